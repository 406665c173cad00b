/*
 * Looks up a child view by id, cast unchecked to the caller's type.
 */
package shared

import android.view.View

object Views {
    @Suppress("UNCHECKED_CAST")
    fun <T : View> find(root: View, id: Int): T = root.findViewById<View>(id) as T
}
