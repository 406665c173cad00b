package xsna

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Inflates the layout into this view group (attached) or for it (not attached).
 */
fun ViewGroup.inflate(layoutId: Int, attachToRoot: Boolean): View =
    LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)

/**
 * The view with the given id below this one; throws when there is none.
 */
fun View.findView(id: Int): View =
    findViewById(id) ?: throw IllegalStateException("No view with id ${resources.getResourceName(id)}")

/** The view of type [T] with the given id below this one; throws when there is none. */
@JvmName("findTypedView")
fun <T : View> View.findView(id: Int): T =
    findViewById(id) ?: throw IllegalStateException("No view with id ${resources.getResourceName(id)}")
