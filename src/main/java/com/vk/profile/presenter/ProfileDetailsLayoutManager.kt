package com.vk.profile.presenter

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

// Keeps the details list from scrolling when a child requests to be shown on screen
class ProfileDetailsLayoutManager(
    context: Context
) : LinearLayoutManager(context) {

    /**
     * Both overloads return false, so no child request ever scrolls the list, whichever variant
     * RecyclerView calls.
     */
    override fun requestChildRectangleOnScreen(recyclerView: RecyclerView, view: View, rect: Rect, immediate: Boolean): Boolean {
        return false
    }

    override fun requestChildRectangleOnScreen(
        recyclerView: RecyclerView,
        view: View,
        rect: Rect,
        immediate: Boolean,
        focusedChildVisible: Boolean
    ): Boolean {
        return false
    }
}
