package xsna

import android.content.Context

/** The scope whose dependencies a screen takes: the application's, which outlives each screen. */
object ScopeHelper {
    @JvmStatic
    fun of(context: Context): Context = context.applicationContext
}
