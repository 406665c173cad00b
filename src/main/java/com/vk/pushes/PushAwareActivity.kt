package com.vk.pushes

import android.content.Context
import androidx.appcompat.app.AppCompatActivity

/** A screen of the app: the base the push-opened and sharing screens start from. */
open class PushAwareActivity : AppCompatActivity() {
    fun getContext(): Context = this
}
