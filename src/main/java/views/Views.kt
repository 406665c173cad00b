package views

import android.view.View

object Views {
    /** The view [id] under [root], with [onClick] as its click listener; null when there is none. */
    fun findWithClick(root: View, id: Int, onClick: (View) -> Unit): View? =
        root.findViewById<View>(id)?.apply { setOnClickListener { onClick(it) } }
}
