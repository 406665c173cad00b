/*
 * Sets a lambda as the view's long-click listener; returning true consumes the click.
 */
package xsna

import android.view.View

fun View.setOnLongClick(action: (View) -> Boolean) {
    setOnLongClickListener { action(it) }
}
