/*
 * Robolectric tests of two views. BottomMenuView turns an inflated menu into tab views and reports
 * clicks to a selection or a reselection listener. FitSystemWindowsFrameLayout passes window
 * insets through a listener into its padding and tells KeyboardController the keyboard height. The
 * second test touches KeyboardController state that outlives a test, so it registers its observer
 * and restores that state in a finally block.
 */
package com.vk.core.view

import android.graphics.Rect
import android.view.MenuItem
import android.view.WindowInsets
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import com.vk.core.vc.KeyboardController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BottomMenuViewTest {

    /**
     * This is a getter, not a stored value: each read builds and sets up a new activity, so each
     * test reads it once.
     */
    private val activity get() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun tabsSelectAndReselect() {
        val menu = BottomMenuView(activity)
        menu.inflateMenu(R.menu.im_bottom_navigation)
        // The menu resource yields three tab children, and tab_dialogs starts selected.
        assertEquals(3, menu.childCount)
        assertEquals(R.id.tab_dialogs, menu.selectedItemId)

        val selected = mutableListOf<Int>()
        val reselected = mutableListOf<Int>()
        var allow = true
        menu.setOnItemSelectedListener(object : BottomMenuView.OnItemSelectedListener {
            override fun onItemSelected(item: MenuItem): Boolean {
                selected += item.itemId
                // Returning false refuses the selection. allow lets the test switch this partway
                // through.
                return allow
            }
        })
        menu.setOnItemReselectedListener(object : BottomMenuView.OnItemReselectedListener {
            override fun onItemReselected(item: MenuItem) {
                reselected += item.itemId
            }
        })

        // A click on the tab view selects it and calls the selected listener, which records
        // tab_settings.
        menu.findViewById<android.view.View>(R.id.tab_settings)!!.performClick()
        assertEquals(R.id.tab_settings, menu.selectedItemId)
        assertTrue(menu.findViewById<android.view.View>(R.id.tab_settings)!!.isSelected)
        assertFalse(menu.findViewById<android.view.View>(R.id.tab_dialogs)!!.isSelected)

        // A click on the tab already selected goes to the reselection listener only. The final
        // selected list shows no second tab_settings entry.
        menu.performItemClick(R.id.tab_settings)
        assertEquals(listOf(R.id.tab_settings), reselected)

        allow = false
        // The selected listener still runs and records tab_dialogs, but its false answer keeps
        // tab_settings selected.
        menu.performItemClick(R.id.tab_dialogs)
        assertEquals("a refused selection keeps the old tab", R.id.tab_settings, menu.selectedItemId)
        assertEquals(listOf(R.id.tab_settings, R.id.tab_dialogs), selected)
    }

    @Test
    fun insetsReachTheListenerAndTheKeyboardState() {
        val layout = FitSystemWindowsFrameLayout(activity)
        var seen: Rect? = null
        layout.setOnWindowInsetsListener(object : FitSystemWindowsFrameLayout.OnWindowInsetsListener {
            override fun onWindowInsets(rect: Rect): Rect? {
                seen = Rect(rect)
                // The listener may change the rect it receives. The layout applies the returned
                // rect as its padding, hence paddingTop 0.
                return rect.apply { top = 0 }
            }
        })
        var opened = 0
        val observer = object : KeyboardController.Observer {
            override fun onKeyboardOpened(keyboardHeight: Int) {
                opened = keyboardHeight
            }

            override fun onKeyboardClosed() {
                opened = -1
            }
        }
        KeyboardController.addObserver(observer)
        try {
            // The bars take 24 at the top and 48 at the bottom, and the keyboard takes 300 at the
            // bottom.
            val insets: WindowInsets = WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 24, 0, 48))
                .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, 300))
                .build().toWindowInsets()!!
            layout.onApplyWindowInsets(insets)
            // The bottom the listener sees is 300, the keyboard inset, not the 48 of the bars.
            assertEquals(Rect(0, 24, 0, 300), seen)
            assertEquals(0, layout.paddingTop)
            assertEquals(300, layout.paddingBottom)
            // The reported keyboard height is 300 - 48 = 252, the keyboard inset less the bottom
            // bar.
            assertEquals(252, opened)
            assertTrue(KeyboardController.isKeyboardOpen())

            val closed: WindowInsets = WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 24, 0, 48))
                .build().toWindowInsets()!!
            // With no ime inset the keyboard counts as closed, so the observer's onKeyboardClosed
            // sets -1.
            layout.onApplyWindowInsets(closed)
            assertEquals(-1, opened)
            assertFalse(KeyboardController.isKeyboardOpen())
        } finally {
            KeyboardController.removeObserver(observer)
            // Resets the keyboard state to closed so that a later test does not start with it
            // open.
            KeyboardController.onKeyboardChanged(0)
        }
    }
}
