/*
 * Lays out items as a plain LinearLayoutManager but overrides both requestChildRectangleOnScreen
 * overloads, and both ignore all of their arguments.
 */
package com.vk.profile.ui.community

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

// Never scrolls the list to bring a child's rectangle on screen
internal class ShowDetailsDialogLayoutManager(context: Context) : LinearLayoutManager(context) {
    /**
     * Returning false reports to the caller that no scrolling took place.
     */
    override fun requestChildRectangleOnScreen(recyclerView: RecyclerView, view: View, rect: Rect, z: Boolean): Boolean {
        return false
    }

    /**
     * The overload with the extra z2 flag is overridden as well, so neither entry point reaches
     * the default scrolling logic.
     */
    override fun requestChildRectangleOnScreen(recyclerView: RecyclerView, view: View, rect: Rect, z: Boolean, z2: Boolean): Boolean {
        return false
    }
}
