package shared

import android.view.View

object ViewFinder {
    /** The view with [id] under [root], or null. */
    fun <T : View> find(root: View, id: Int): T? = root.findViewById(id)
}
