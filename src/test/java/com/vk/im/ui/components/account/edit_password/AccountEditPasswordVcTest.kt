/*
 * Builds AccountEditPasswordVc inside a Robolectric activity, with a callback that records saves
 * and counts cancels, and drives its three password fields. Each step types text, then idle runs
 * the main-looper work due within 300 ms before the save item and status texts are read. setUp
 * sets vc.minLength to 6 before any typing.
 */
package com.vk.im.ui.components.account.edit_password

import android.os.Looper
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.vk.core.util.AppContextHolder
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The change-password form: save is offered only for a filled old password and a long enough new
 * one typed twice alike.
 */
@RunWith(RobolectricTestRunner::class)
class AccountEditPasswordVcTest {
    /**
     * Each save as an old and new password pair, in order.
     */
    private val saved = ArrayList<Pair<String, String>>()
    /**
     * Counts onCancel calls.
     */
    private var cancelled = 0
    private lateinit var vc: AccountEditPasswordVc

    @Before
    fun setUp() {
        AppContextHolder.context = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val container = FrameLayout(activity)
        activity.setContentView(container)
        vc = AccountEditPasswordVc(LayoutInflater.from(activity), container, object : AccountEditPasswordVc.Callback {
            override fun onSave(oldPassword: String, newPassword: String) {
                saved.add(oldPassword to newPassword)
            }

            override fun onCancel() {
                cancelled++
            }
        })
        // The controller's view is put into the activity's content, so its views are attached and
        // laid out.
        container.addView(vc.view)
        // The length rule the first status text names.
        vc.minLength = 6
    }

    private fun text(id: Int) = vc.view.findViewById<EditText>(id)
    private fun toolbar() = vc.view.findViewById<Toolbar>(R.id.toolbar)
    /**
     * Saving is offered when the toolbar menu's save item is visible.
     */
    private fun saveVisible() = toolbar().menu.findItem(R.id.save).isVisible
    /**
     * Advances Robolectric's main-looper clock by 300 ms and runs the tasks due by then.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))

    @Test
    fun saveNeedsAllRulesAndHandsOnThePasswords() {
        assertFalse(saveVisible())
        text(R.id.old_password).setText("old-secret")
        // 3 characters, fewer than the 6 required.
        text(R.id.new_password).setText("abc")
        idle()
        assertFalse(saveVisible())
        assertEquals("The password must be at least 6 characters long", vc.view.findViewById<TextView>(R.id.new_password_status).text.toString())

        text(R.id.new_password).setText("new-secret")
        // One character short of the new password, so the two differ though both are long enough.
        text(R.id.repeat_password).setText("new-secre")
        idle()
        assertFalse(saveVisible())
        assertEquals("The passwords do not match", vc.view.findViewById<TextView>(R.id.repeat_password_status).text.toString())

        text(R.id.repeat_password).setText("new-secret")
        idle()
        assertTrue(saveVisible())
        // A matching repeat clears the mismatch status.
        assertEquals("", vc.view.findViewById<TextView>(R.id.repeat_password_status).text.toString())

        // Runs the save action as a menu tap would; the callback gets the old and new passwords,
        // not the repeat.
        toolbar().menu.performIdentifierAction(R.id.save, 0)
        assertEquals(listOf("old-secret" to "new-secret"), saved)
    }

    @Test
    fun backClearsATypedFormAndLeavesAnEmptyOne() {
        text(R.id.old_password).setText("old-secret")
        idle()
        // The navigation button is the toolbar's first ImageButton child.
        val nav = (0 until toolbar().childCount).map { toolbar().getChildAt(it) }.first { it is android.widget.ImageButton }
        // With text typed, back clears the form and does not cancel.
        nav.performClick()
        assertEquals("", text(R.id.old_password).text.toString())
        assertEquals(0, cancelled)

        // A second back, on the now empty form, cancels once.
        nav.performClick()
        assertEquals(1, cancelled)
    }
}
