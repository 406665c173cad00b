package xsna

import android.content.Context

/** Where Reef runs: the app's context, which its sources register their receivers on. */
class ReefEnvironment(val context: Context)
