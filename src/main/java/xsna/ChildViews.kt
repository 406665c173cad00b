package xsna

import android.view.View

/**
 * The view with the given id below this one; throws when there is none.
 */
fun View.findChildView(id: Int): View =
    findViewById(id) ?: throw IllegalStateException("No view with id ${resources.getResourceName(id)}")

/**
 * Runs the action with the clicked view on each click of the child view with the given id.
 */
fun View.setChildClickListener(id: Int, action: (View) -> Unit) {
    findChildView(id).setOnClickListener { action(it) }
}
