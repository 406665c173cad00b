package cq0

import android.view.View
import android.view.ViewGroup

/** Clicks on a view that is an item of its parent: [listener] gets the view, its index in the parent and its id. */
fun View.setOnItemClickListener(listener: (View, Int, Long) -> Unit) {
    setOnClickListener { v -> listener(v, (v.parent as? ViewGroup)?.indexOfChild(v) ?: -1, v.id.toLong()) }
}
