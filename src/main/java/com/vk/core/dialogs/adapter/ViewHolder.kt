package com.vk.core.dialogs.adapter

import android.util.SparseArray
import android.view.View

/** The views of one list item that its binder looks up by id. */
class ViewHolder {
    private val views = SparseArray<View>()

    fun addView(view: View) {
        views.put(view.id, view)
    }

    fun getView(id: Int): View? = views.get(id)

    fun add(view: View) = addView(view)

    fun setView(view: View) = addView(view)

    /** The view added under [id]; asking for one that was never added is a binder's mistake. */
    fun get(id: Int): View = checkNotNull(views.get(id)) { "no view added with id $id" }
}
