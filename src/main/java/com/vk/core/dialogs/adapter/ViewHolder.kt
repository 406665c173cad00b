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
}
