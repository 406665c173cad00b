/*
 * Checks how the granted status view turns the stub server's caller_id_status answer into its
 * title, description, action button, progress, missing-permissions block and toast. open starts a
 * fresh server serving the given status JSON, signs user 1 in, and attaches a new view to a new
 * activity. It stores the server and controller so they can be closed later, either by tearDown or
 * by the test itself. waitForText pumps the main looper until a TextView shows the expected text
 * and then asserts it, so a timeout fails as a text mismatch.
 */
package com.vk.callerid.impl.ui.status

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.callerid.impl.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import stubs.ApiServer

/** The granted status view: the lookup status from callerId.getStatus, joined with the permissions. */
@RunWith(RobolectricTestRunner::class)
class CallerIdStatusGrantedViewTest {
    private var server: ApiServer? = null
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server?.close()
    }

    private fun open(status: String): CallerIdStatusGrantedView {
        // The status argument is inserted as raw JSON, so it must itself be a valid JSON value.
        val s = ApiServer.start("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}], "caller_id_status": $status}""")
        server = s
        ApiRequest.host = s.url()
        val result = AuthResult(s.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java)
        controller = c
        val view = CallerIdStatusGrantedView(c.setup().get())
        c.get().setContentView(view)
        return view
    }

    private fun waitForText(view: CallerIdStatusGrantedView, id: Int, text: String) {
        // Waits up to 10 seconds, idling the looper and sleeping 20 ms per round.
        val end = System.currentTimeMillis() + 10_000
        while (view.findViewById<TextView>(id).text.toString() != text && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(text, view.findViewById<TextView>(id).text.toString())
    }

    @Test
    fun cooldownShowsTheTimeLeftAndTheMissingPermissions() {
        ShadowSettings.setCanDrawOverlays(false)
        // A wait of 90 seconds is formatted as minutes and seconds, 1 min 30 s, so the description
        // below reads "01:30".
        val view = open("""{"status": "cooldown", "wait_seconds": 90}""")
        waitForText(view, R.id.caller_id_status_granted_title, app.getString(R.string.caller_id_status_unavailable_title))
        assertEquals(app.getString(R.string.caller_id_status_unavailable_description, "01:30"), view.findViewById<TextView>(R.id.caller_id_status_granted_description).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.caller_id_status_granted_action).visibility)
        // The progress indicator is hidden once the status has been shown.
        assertEquals(View.GONE, view.findViewById<View>(R.id.caller_id_status_granted_progress).visibility)
        // Neither the phone permissions nor overlay drawing are granted, so the
        // missing-permissions block shows alongside the cooldown.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.caller_id_status_granted_missing_permissions).visibility)
        // A cooldown shows no toast.
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun forbiddenAndAnEndedCooldownAreRestrictedButOnlyForbiddenToasts() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG)
        // Phone permissions and overlays are both granted, which the test expects to hide the
        // missing-permissions block.
        ShadowSettings.setCanDrawOverlays(true)
        val view = open("""{"status": "forbidden"}""")
        waitForText(view, R.id.caller_id_status_granted_title, app.getString(R.string.caller_id_status_restricted_title))
        assertEquals(app.getString(R.string.caller_id_status_restricted_toast), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, view.findViewById<View>(R.id.caller_id_status_granted_missing_permissions).visibility)
        // Closes the first activity and server by hand, because the second open overwrites both
        // fields and tearDown would then close only the second pair.
        controller?.pause()?.stop()?.destroy()
        server?.close()

        // Clears the recorded toasts, so the null check below covers only the second view.
        ShadowToast.reset()
        // A cooldown with 0 seconds left shows the restricted description, not the unavailable one
        // with "00:00", and unlike forbidden it shows no toast.
        val ended = open("""{"status": "cooldown", "wait_seconds": 0}""")
        waitForText(ended, R.id.caller_id_status_granted_description, app.getString(R.string.caller_id_status_restricted_description))
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun anUnknownStatusFailsToUnavailableWithNoWait() {
        // A status the view does not recognize is shown as unavailable with a zero wait, "00:00",
        // together with the unavailable action label.
        val view = open("""{"status": "unknown"}""")
        waitForText(view, R.id.caller_id_status_granted_description, app.getString(R.string.caller_id_status_unavailable_description, "00:00"))
        assertEquals(app.getString(R.string.caller_id_status_unavailable_action), view.findViewById<TextView>(R.id.caller_id_status_granted_action).text.toString())
    }
}
