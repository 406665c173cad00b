/*
 * Lets a ContextMenuCreator handle context-menu requests from any descendant. The default
 * CoordinatorLayout handling is used only when no creator is set.
 */
package com.vk.photogallery

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.vk.photoviewer.ContextMenuCreator

class CoordinatorLayoutWithContextMenuDelegate @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    i: Int = 0
) : CoordinatorLayout(context, set, i) {
    /**
     * While null, both overrides defer to the superclass.
     */
    var contextMenuCreator: ContextMenuCreator? = null

    override fun showContextMenuForChild(originalView: View): Boolean {
        // The positionless request passes -1f for both coordinates. A false from the creator is
        // returned as it is, because only a null creator falls through to super.
        return contextMenuCreator?.showContextMenu(originalView, -1f, -1f)
            ?: super.showContextMenuForChild(originalView)
    }

    override fun showContextMenuForChild(originalView: View, x: Float, y: Float): Boolean {
        return contextMenuCreator?.showContextMenu(originalView, x, y)
            ?: super.showContextMenuForChild(originalView, x, y)
    }
}
