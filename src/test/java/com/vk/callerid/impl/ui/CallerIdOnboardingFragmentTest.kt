/*
 * Runs the caller ID onboarding screen and two of its status views inside a Robolectric messenger
 * activity, with a user signed in against a local stub API server. setUp starts the server, points
 * ApiRequest at it, signs user 1 in and registers the multi-process preferences provider, so the
 * caller ID settings read and written below reach a live provider. openActivity keeps the
 * activity's controller so tearDown can wind the activity down before the server closes. waitFor
 * pumps the main looper until the onboarding fragment becomes current, so the test does not assume
 * it is attached as soon as setup returns.
 */
package com.vk.callerid.impl.ui

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.callerid.impl.R
import com.vk.callerid.impl.permissions.CallerIdPermissions
import com.vk.callerid.impl.ui.status.CallerIdMissingPermissionsView
import com.vk.callerid.impl.ui.status.CallerIdStatusDisabledView
import com.vk.callerid.provider.MultiProcessPreferencesProvider
import com.vk.core.fragments.BaseFragment
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.After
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSettings
import stubs.ApiServer
import xsna.CallerIdSettings
import xsna.InfoItemView

/**
 * The caller ID's onboarding screen, opened through its builder in the messenger's activity, and
 * the views of its status screen: turning the caller ID on, and the list of missing permissions.
 */
@RunWith(RobolectricTestRunner::class)
class CallerIdOnboardingFragmentTest {
    /**
     * Created fresh in setUp for every test and closed in tearDown.
     */
    private lateinit var server: ApiServer
    /**
     * Stays null when a test opens no activity, and tearDown's safe calls then skip the lifecycle
     * steps.
     */
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Seeds the stub with a single user whose id 1 matches the token and AuthResult built
        // below.
        server = ApiServer.start("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}]}""")
        // ApiRequest.host is set before signing in, so requests made during sign-in already go to
        // the stub.
        ApiRequest.host = server.url()
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        // Listeners are told only after signIn has stored the account, so anything they load sees
        // user 1.
        ImAuthListeners.notifySucceeded(result)
        // The authority is the package name plus a fixed suffix, and the provider is registered
        // under exactly that string.
        Robolectric.buildContentProvider(MultiProcessPreferencesProvider::class.java)
            .create("${app.packageName}.com.vk.callerid.multi.process.preferences.provider")
    }

    @After
    fun tearDown() {
        // Follows the lifecycle order pause, stop, destroy. The server closes afterwards, so it is
        // still up while the activity is torn down.
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    /**
     * Polls for up to 10,000 ms. Every round idles the main looper and sleeps 20 ms, giving
     * background work time to post its results. A timeout returns silently, so the caller's cast
     * or assert is what fails.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // One last idle flushes work posted between the final check and the exit.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A null intent opens the activity with its default content.
     */
    private fun openActivity(intent: android.content.Intent? = null): ImNavigationDelegateActivity {
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent)
        controller = c
        // setup() takes the activity through create, start and resume, so its views exist once
        // this returns.
        return c.setup().get()
    }

    @Test
    fun onboardingShowsBothRowsAndItsTitleAsksForTheCallerIdPermissions() {
        val activity = openActivity(CallerIdOnboardingFragment.CallerIdOnboardingScreen().createIntent(app))
        var current: BaseFragment? = null
        // The lambda also stores the current fragment, so the value seen when the wait ends can be
        // cast below without looking it up again.
        waitFor { current = activity.navigationDelegate.getCurrentFragment(); current is CallerIdOnboardingFragment }
        val fragment = current as CallerIdOnboardingFragment

        // Casts every child of itemsContainer to InfoItemView, so any other kind of row makes the
        // test throw instead of being skipped.
        val rows = (0 until fragment.itemsContainer.childCount).map { (fragment.itemsContainer.getChildAt(it) as InfoItemView).title.text.toString() }
        assertEquals(listOf(app.getString(R.string.caller_id_onboarding_item_1_title), app.getString(R.string.caller_id_onboarding_item_2_title)), rows)

        fragment.titleView.performClick()
        val asked = shadowOf(activity).lastRequestedPermission
        // The list comparison also checks order: phone state first, then call log.
        assertEquals(listOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG), asked.requestedPermissions.toList())
        assertEquals(CallerIdPermissions.REQUEST_CODE, asked.requestCode)
    }

    @Test
    fun enableButtonTurnsCallerIdOnBeforeTheCallbackRuns() {
        val activity = openActivity()
        val view = CallerIdStatusDisabledView(activity)
        // Precondition: the caller ID starts off, so the true read after the click shows the click
        // changed it.
        assertFalse(CallerIdSettings(app).isCallerIdEnabled())
        var seenByCallback: Boolean? = null
        // The callback captures the setting at the moment it runs. Seeing true there shows the
        // setting is written before the callback is invoked.
        view.setOnEnabledCallback { seenByCallback = CallerIdSettings(app).isCallerIdEnabled() }
        view.findViewById<View>(R.id.module_status_disabled_enable_button).performClick()
        assertTrue(CallerIdSettings(app).isCallerIdEnabled())
        assertEquals(true, seenByCallback)
    }

    @Test
    fun missingPermissionsListFollowsTheStateAndHidesWhenAllAreGranted() {
        val activity = openActivity()
        // No permission is granted in setUp, and overlays are denied here, so every one of the
        // four rows has something to ask for.
        ShadowSettings.setCanDrawOverlays(false)
        val view = CallerIdMissingPermissionsView(activity)
        // Attaching the view and idling the looper lets it lay out and run any work it posted
        // before its rows are read.
        activity.setContentView(view)
        shadowOf(Looper.getMainLooper()).idle()
        fun shown(id: Int) = view.findViewById<TextView>(id).visibility == View.VISIBLE
        assertEquals(View.VISIBLE, view.visibility)
        assertEquals(listOf(true, true, true, true), listOf(R.id.caller_id_missing_permissions_item_1, R.id.caller_id_missing_permissions_item_2, R.id.caller_id_missing_permissions_item_3, R.id.caller_id_missing_permissions_item_4).map(::shown))

        // identity granted: only the incoming-call rows stay
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG)
        // No looper idle follows refresh, so the test expects the view to update its rows within
        // refresh itself.
        CallerIdPermissions.refresh()
        assertEquals(listOf(false, false, true, true), listOf(R.id.caller_id_missing_permissions_item_1, R.id.caller_id_missing_permissions_item_2, R.id.caller_id_missing_permissions_item_3, R.id.caller_id_missing_permissions_item_4).map(::shown))

        // Once overlays are allowed as well nothing is missing, and the whole view, not just its
        // rows, is hidden.
        ShadowSettings.setCanDrawOverlays(true)
        CallerIdPermissions.refresh()
        assertEquals(View.GONE, view.visibility)
    }
}
