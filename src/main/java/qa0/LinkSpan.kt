package qa0

import android.app.Activity
import android.content.Context
import android.text.style.CharacterStyle
import android.view.View

/** A span of a text that reacts to a tap (and a long tap) on it. */
abstract class LinkSpan : CharacterStyle() {
    /** Whether a tap on it is taken and shown highlighted. */
    var isActive = true

    abstract fun onClick(activity: Activity?, view: View?)

    open fun onLongClick(context: Context, view: View?) = Unit
}
