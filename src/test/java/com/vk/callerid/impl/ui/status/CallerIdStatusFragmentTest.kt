/*
 * Checks that the caller ID status fragment shows the state view that matches the permissions,
 * that the menu can turn the caller ID off, and that the permission hint dialog works. Each test
 * first calls grant to set the three inputs the screen depends on: the phone identity permissions,
 * the call-screening role and overlay drawing. openStatus then launches the onboarding and opens
 * the status fragment over it. shown reports which of the three state views is visible, and
 * findText searches a dialog's view tree to reach rows and buttons by their text. The stub server
 * answers caller_id_status with "allowed" for every test here.
 */
package com.vk.callerid.impl.ui.status

import android.Manifest
import android.app.role.RoleManager
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.callerid.impl.R
import com.vk.callerid.impl.ui.CallerIdOnboardingFragment
import com.vk.callerid.provider.MultiProcessPreferencesProvider
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import stubs.ApiServer
import xsna.AppRouter
import xsna.CallerIdSettings

/**
 * The caller ID's status screen, opened through its builder over the onboarding in the messenger's
 * activity: one view a state (initial, granted, disabled), the permission hint and turning off.
 */
@RunWith(RobolectricTestRunner::class)
class CallerIdStatusFragmentTest {
    private lateinit var server: ApiServer
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Unlike the onboarding test, the stub also serves a caller_id_status answer of "allowed".
        server = ApiServer.start("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}], "caller_id_status": {"status": "allowed"}}""")
        ApiRequest.host = server.url()
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
        Robolectric.buildContentProvider(MultiProcessPreferencesProvider::class.java)
            .create("${app.packageName}.com.vk.callerid.multi.process.preferences.provider")
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    /**
     * Runs the main-looper tasks that are due now, without advancing the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * A false argument grants nothing, but it also revokes nothing granted earlier. The overlay
     * value is written in both cases, so false does turn overlays off.
     */
    private fun grant(identity: Boolean, role: Boolean, overlay: Boolean) {
        if (identity) shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG)
        // Adds the call-screening role to the shadow RoleManager as one the app already holds.
        if (role) shadowOf(app.getSystemService(RoleManager::class.java)).addHeldRole(RoleManager.ROLE_CALL_SCREENING)
        ShadowSettings.setCanDrawOverlays(overlay)
    }

    /** Opens the onboarding, then the status screen over it, as the caller ID's flow does. */
    private fun openStatus(): Pair<ImNavigationDelegateActivity, CallerIdStatusFragment> {
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, CallerIdOnboardingFragment.CallerIdOnboardingScreen().createIntent(app))
        controller = c
        val activity = c.setup().get()
        idle()
        // Checks that the onboarding is present before the status screen opens. This lets the
        // later null check show that the status screen replaced it, rather than that it never
        // appeared.
        assertNotNull(activity.navigationDelegate.findFragment(CallerIdOnboardingFragment::class.java))
        CallerIdStatusFragment.Builder().open(activity)
        idle()
        // The cast throws if some other fragment is current after the open.
        return activity to activity.navigationDelegate.getCurrentFragment() as CallerIdStatusFragment
    }

    /**
     * Lists the visible state views in the fixed order initial, granted, disabled. The tests
     * expect exactly one of them.
     */
    private fun shown(fragment: CallerIdStatusFragment) = listOf(R.id.caller_id_status_initial_view, R.id.caller_id_status_granted_view, R.id.caller_id_status_disabled_view)
        .filter { fragment.requireView().findViewById<View>(it).visibility == View.VISIBLE }

    /**
     * Depth-first search that returns the first TextView whose whole text equals the given string,
     * or null when none does.
     */
    private fun findText(root: View, text: String): TextView? = when {
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { findText(root.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun statusReplacesTheOnboardingAndFollowsThePermissions() {
        grant(identity = false, role = false, overlay = false)
        val (activity, fragment) = openStatus()
        // The onboarding is gone from the navigation stack and is recorded as shown.
        assertNull(activity.navigationDelegate.findFragment(CallerIdOnboardingFragment::class.java))
        assertTrue(AppRouter.get().settings().callerId().isOnboardingShown())
        assertEquals(listOf(R.id.caller_id_status_initial_view), shown(fragment))
        val more = fragment.requireView().findViewById<Toolbar>(R.id.caller_id_status_toolbar).menu.findItem(R.id.caller_id_status_more)
        // Nothing is granted yet, so the more item that leads to turning off stays hidden.
        assertFalse(more.isVisible)

        // granted in the system's settings while the app was away
        controller!!.pause().stop()
        // Permissions change while the activity is stopped, and no refresh call is made. The
        // switch to the granted view after resume shows the fragment re-reads the permissions when
        // it comes back.
        grant(identity = true, role = true, overlay = true)
        controller!!.start().resume()
        idle()
        // This is the same fragment instance as before the stop, not a newly created one.
        assertEquals(listOf(R.id.caller_id_status_granted_view), shown(fragment))
        assertTrue(more.isVisible)
    }

    @Test
    fun turningOffAfterConfirmingShowsTheDisabledViewAndTurningOnAgainTheGrantedOne() {
        grant(identity = true, role = true, overlay = true)
        val (_, fragment) = openStatus()
        val toolbar = fragment.requireView().findViewById<Toolbar>(R.id.caller_id_status_toolbar)
        // Triggers the more item as if it were tapped. The menu it opens is the latest dialog
        // below.
        toolbar.menu.performIdentifierAction(R.id.caller_id_status_more, 0)
        idle()
        // The !! fails the test when the dismiss row is missing from the opened menu.
        findText(ShadowDialog.getLatestDialog().window!!.decorView, app.getString(R.string.caller_id_status_dismiss_onboarding_item))!!.performClick()
        idle()
        // After the row is tapped, the latest dialog is the confirmation, which must be an
        // AlertDialog for the positive button to be found.
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf(R.id.caller_id_status_disabled_view), shown(fragment))
        // Turning off writes the setting as well as switching the view.
        assertFalse(CallerIdSettings(app).isCallerIdEnabled())

        // The enable button sits inside the disabled view that is now showing, and tapping it
        // leads straight back to the granted view.
        fragment.requireView().findViewById<View>(R.id.module_status_disabled_enable_button).performClick()
        idle()
        assertEquals(listOf(R.id.caller_id_status_granted_view), shown(fragment))
        assertTrue(CallerIdSettings(app).isCallerIdEnabled())
    }

    @Test
    fun hintAsksForTheOneThingMissingAndItsButtonRequestsTheRole() {
        // Only the call-screening role is missing, so the hint has a single thing to ask for.
        grant(identity = true, role = false, overlay = true)
        val (activity, fragment) = openStatus()
        assertEquals(listOf(R.id.caller_id_status_initial_view), shown(fragment))
        // The hint dialog is already the latest dialog once openStatus returns, with no tap needed
        // to show it.
        val hint = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(findText(hint, app.getString(R.string.caller_id_hint_request_role)) != null)
        findText(hint, app.getString(R.string.caller_id_status_request_roll_allow_button))!!.performClick()
        idle()
        // The allow button starts the system role request for a result, rather than as a plain
        // activity.
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, shadowOf(activity).nextStartedActivityForResult.intent.action)
    }
}
