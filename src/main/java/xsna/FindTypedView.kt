package xsna

import android.view.View

/**
 * The view with the given id below this one, typed as the caller needs; throws when there is
 * none.
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> View.findTypedView(id: Int): T =
    findViewById<View>(id) as? T ?: throw IllegalStateException("No view with id ${resources.getResourceName(id)}")
