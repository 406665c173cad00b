/*
 * Checks that a child's context menu request is handed to the layout's contextMenuCreator,
 * together with the child and the touch point.
 */
package com.vk.photogallery

import android.view.View
import com.vk.photoviewer.ContextMenuCreator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CoordinatorLayoutWithContextMenuDelegateTest {
    @Test
    fun aChildsContextMenuGoesToTheCreatorWithItsTouchPoint() {
        val layout = CoordinatorLayoutWithContextMenuDelegate(RuntimeEnvironment.getApplication())
        val child = View(RuntimeEnvironment.getApplication())
        layout.addView(child)
        val asked = ArrayList<Triple<View, Float, Float>>()
        layout.contextMenuCreator = ContextMenuCreator { view, x, y -> asked.add(Triple(view, x, y)) }

        assertTrue(child.showContextMenu(10f, 20f))
        // Without a touch point, the creator gets -1, -1 as the coordinates, and both calls report
        // the menu as shown.
        assertTrue(child.showContextMenu())
        assertEquals(listOf(Triple(child, 10f, 20f), Triple(child, -1f, -1f)), asked)
    }
}
