/*
 * Signs a user in against a local API server seeded with three widgets, shows the settings sheet
 * over a fresh activity and drives it through the main looper. The list shows the server's widget
 * records. A switch toggled in edit mode writes is_enabled back to the server's store, which the
 * test reads directly. Closing the server before the sheet is shown makes the load fail.
 */
package com.vk.superapp.widget_settings

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ApiServer

/**
 * The widget settings sheet, shown over the messenger's activity as WidgetSettingsFragment.show
 * does: it lists the home widgets of superApp.get from the API stand-in; in edit mode the user
 * turns them on and off (superApp.updateWidgetSettings), except a widget that can't be removed.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetSettingsFragmentTest {
    private lateinit var server: ApiServer
    /**
     * This stays null until show runs, so tearDown skips an activity that was never built.
     */
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    /**
     * Polls for up to 10 seconds, idling the looper between 20 ms sleeps. On timeout it returns,
     * which leaves the failure to the assertion that follows.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // One more idle after the condition holds runs any work posted in the same pass that made
        // the condition true.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun show(): View {
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java)
        controller = c
        val activity = c.setup().get()
        WidgetSettingsFragment.show(activity)
        var fragment: WidgetSettingsFragment? = null
        // The sheet is looked up by its tag, and it counts as shown only once its view exists.
        waitFor { fragment = activity.supportFragmentManager.findFragmentByTag("_WidgetSettingsFragment") as? WidgetSettingsFragment; fragment?.view != null }
        return fragment!!.requireView()
    }

    private fun rows(list: RecyclerView): List<View> {
        // A RecyclerView creates its row views only during layout, so the list is measured and
        // laid out at 1080 by 1920 before its children are read; all three rows fit in that size.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.title() = findViewById<TextView>(R.id.widget_settings_item_title).text.toString()
    private fun View.switch() = findViewById<SwitchCompat>(R.id.widget_settings_item_switch)

    /**
     * Reads the setting from the server's store instead of the UI, to see what was actually
     * written.
     */
    private fun enabledInStore(uid: String) =
        server.store().all("widgets").first { it.getString("uid") == uid }.getJSONObject("settings").getBoolean("is_enabled")

    @Test
    fun listsTheWidgetsAndTurnsThemOnAndOffInEditMode() {
        val view = show()
        val list = view.findViewById<RecyclerView>(R.id.recycler)
        // The rows arrive only after the load finishes, so the test waits for the adapter count.
        waitFor { list.adapter?.itemCount == 3 }
        var shown = rows(list)
        assertEquals(listOf("Coupons", "Weather", "VK Pay"), shown.map { it.title() })
        // The checked states follow the is_enabled values in the seed.
        assertEquals(listOf(true, false, true), shown.map { it.switch().isChecked })
        // Outside edit mode nothing can be switched.
        assertEquals(listOf(false, false, false), shown.map { it.switch().isEnabled })

        // The edit button turns edit mode on.
        view.findViewById<View>(R.id.edit_button).performClick()
        shown = rows(list)
        // A widget that can't be removed stays locked.
        assertEquals(listOf(true, true, false), shown.map { it.switch().isEnabled })

        // Tapping the Weather switch, which is off, asks to turn that widget on.
        shown[1].switch().performClick()
        waitFor { enabledInStore("weather") }
        assertTrue(enabledInStore("weather"))
        // The change touches only the widget whose switch was tapped.
        assertTrue(enabledInStore("coupon1"))
        // the stand-in stores a change before its answer reaches the list
        waitFor { rows(list).map { it.switch().isChecked } == listOf(true, true, true) }
        assertEquals(listOf(true, true, true), rows(list).map { it.switch().isChecked })
    }

    @Test
    fun aFailedLoadShowsThePlaceholder() {
        // With the server closed, the load request fails.
        server.close()
        val view = show()
        val placeholder = view.findViewById<View>(R.id.placeholder)
        waitFor { placeholder.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, placeholder.visibility)
        // On failure the list is hidden but keeps its space, while the loading indicator is
        // removed from the layout.
        assertEquals(View.INVISIBLE, view.findViewById<View>(R.id.recycler).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.loading).visibility)
    }

    companion object {
        /**
         * Three widgets in list order: coupon1 is on, weather is off, and vkpay is on and cannot
         * be removed, which makes it the one locked in edit mode.
         */
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
            "widgets": [
                {"uid": "coupon1", "type": "coupon", "settings": {"is_enabled": true, "is_unremovable": false}, "payload": {"title": "Coupons"}},
                {"uid": "weather", "type": "weather", "settings": {"is_enabled": false, "is_unremovable": false}, "payload": {"title": "Weather"}},
                {"uid": "vkpay", "type": "vkpay", "settings": {"is_enabled": true, "is_unremovable": true}, "payload": {"title": "VK Pay"}}
            ]
        }"""
    }
}
