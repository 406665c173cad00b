package shared

import android.view.View

object ViewFinder {
    /** The view with [id] under [root], or null. */
    fun <T : View> find(root: View, id: Int): T? = root.findViewById(id)

    /** The view with [id] under [root], with [onClick] as its click listener; null if absent. */
    fun findWithClick(root: View, id: Int, onClick: (View) -> Unit): View? =
        root.findViewById<View>(id)?.apply { setOnClickListener { onClick(it) } }
}
