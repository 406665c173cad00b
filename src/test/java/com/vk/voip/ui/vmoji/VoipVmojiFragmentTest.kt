/*
 * Runs a whole call in Robolectric, with the voip engine shadowed and the API served by a local
 * ApiServer, and checks the vmoji sheet opened from the in-call menu. setUp resets the engine
 * shadow, seeds users, a chat and vmoji avatars, and points both ApiRequest and the engine at that
 * server with user 1's token. callInProgress starts a chat call from a plain activity, launches
 * the intent it produced, and polls until VoipViewModel is InCall. openSheet then opens the menu,
 * taps the vmoji button and waits for the progress view to go away. tearDown hangs up any call
 * still running and closes the server, so the next test starts idle.
 */
package com.vk.voip.ui.vmoji

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import com.vk.api.base.ApiRequest
import com.vk.core.util.AppContextHolder
import com.vk.im.R
import com.vk.im.engine.ImConfig
import com.vk.im.engine.ImEngine
import com.vk.im.ui.bridges.DefaultProviderUI
import com.vk.voip.VoipCallActivity
import com.vk.voip.VoipViewModel
import com.vk.voip.ui.actions.fragments.VoipActionsFragment
import com.vk.voip.ui.vmoji.view.VoipVmojiFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import ru.pelraro.voip2.ShadowVoipEngine
import ru.pelraro.voip2.ShadowVoipEngineAccess
import stubs.ApiServer
import xsna.VmojiState
import java.time.Duration

/**
 * The call's vmoji sheet, opened from the in-call menu during a chat's call: it lists the user's
 * vmoji from the API stand-in, marks the one the call uses, and puts the picked one on the call.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["ru.pelraro.voip2"], shadows = [ShadowVoipEngine::class])
class VoipVmojiFragmentTest {
    private lateinit var server: ApiServer
    /**
     * Kept so tearDown can pause, stop and destroy the call activity. It is null when a test never
     * started a call.
     */
    private var controller: ActivityController<VoipCallActivity>? = null

    @Before
    fun setUp() {
        ShadowVoipEngineAccess.reset()
        server = ApiServer.start(
            """{"users": [{"id": 1, "first_name": "Anna"}, {"id": 2, "first_name": "Boris"}],
               "chats": [{"id": 1, "title": "Weekend hike", "members": [1, 2]}],
               "vmoji_avatars": [{"id": 7, "user_id": 1, "name": "Cat"}, {"id": 8, "user_id": 2, "name": "Owl"},
                                 {"id": 9, "user_id": 1, "name": "Robot"}]}"""
        )
        // Hands the engine shadow the same store the server reads, so both work from one set of
        // users and chats.
        ShadowVoipEngineAccess.useApi(server.store())
        ApiRequest.host = server.url()
        ApiRequest.accessToken = server.store().tokenFor(1)
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.context = app
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // ImEngine.getInstance() returns one shared instance that outlives a single test, so it is
        // initialized only when it is not yet set up.
        if (!ImEngine.getInstance().isInitialized()) {
            ImEngine.getInstance().init(ImConfig(app, currentUserId = 1, dbName = null))
        }
    }

    @After
    fun tearDown() {
        // Hangs up a call a test left running, then idles two seconds of clock time so its
        // teardown runs before the activity is destroyed and the server closes.
        if (VoipViewModel.isCallActive()) VoipViewModel.declineOrHang()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        controller?.pause()?.stop()?.destroy()
        // accessToken is global on ApiRequest, so it is cleared here and does not carry over into
        // the next test.
        ApiRequest.accessToken = null
        server.close()
    }

    private fun callInProgress(): VoipCallActivity {
        val chat = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The call activity is started through the chat activity, which Robolectric only records.
        // The activity is then built from shadowOf(chat).nextStartedActivity.
        DefaultProviderUI(RuntimeEnvironment.getApplication()).getCallsBridge().startCall(chat, 2000000001, "chat", false)
        val c = Robolectric.buildActivity(VoipCallActivity::class.java, shadowOf(chat).nextStartedActivity).setup()
        controller = c
        waitFor { VoipViewModel.state == VoipViewModel.State.InCall }
        return c.get()
    }

    /**
     * Each round idles the main looper 60 ms and sleeps a real 20 ms so other threads can
     * progress, for up to 10 seconds. On timeout it returns silently, so the caller's next
     * assertion is what fails.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))
            Thread.sleep(20)
        }
    }

    /**
     * Looks the sheet up by the tag BroadcastConfigFragment. It returns null once the sheet has
     * been dismissed, which the first test relies on.
     */
    private fun sheet(activity: VoipCallActivity) =
        activity.supportFragmentManager.findFragmentByTag("BroadcastConfigFragment") as VoipVmojiFragment?

    /** Opens the sheet from the in-call menu's vmoji button and waits until it has loaded. */
    private fun openSheet(activity: VoipCallActivity): View {
        VoipActionsFragment.show(activity.supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        val menu = activity.supportFragmentManager.findFragmentByTag("VoipActionsFragment") as VoipActionsFragment
        menu.requireView().findViewById<Button>(R.id.voip_actions_vmoji).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val view = sheet(activity)!!.requireView()
        // The list loads asynchronously. The sheet counts as loaded once the progress view is no
        // longer visible, whether it then shows the list, the error or the empty state.
        waitFor { view.findViewById<View>(R.id.voip_vmoji_progress).visibility != View.VISIBLE }
        return view
    }

    private fun rows(view: View): List<RadioButton> {
        val list = view.findViewById<LinearLayout>(R.id.voip_vmoji_list)
        // Every child of the list is cast to RadioButton, so any other child type fails the test
        // here.
        return List(list.childCount) { list.getChildAt(it) as RadioButton }
    }

    @Test
    fun theMenuOpensTheUsersVmojiAndThePickedOneGoesOnTheCall() {
        val activity = callInProgress()
        val view = openSheet(activity)
        // Only user 1's avatars appear (7 and 9, not user 2's 8), after a leading no-vmoji row
        // that starts checked.
        assertEquals(listOf("No vmoji", "Cat", "Robot"), rows(view).map { it.text.toString() })
        assertEquals(listOf(true, false, false), rows(view).map { it.isChecked })

        // Index 2 is avatar 9. Picking it is expected to enable the call's vmoji with id "9" and
        // close the sheet.
        rows(view)[2].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(VmojiState(isEnabled = true, avatarId = "9"), VoipViewModel.vmoji)
        assertNull(sheet(activity))

        // Reopening loads the list again, and now the row of the vmoji the call uses is the
        // checked one.
        val again = openSheet(activity)
        assertEquals(listOf(false, false, true), rows(again).map { it.isChecked })
    }

    @Test
    fun theCallsEndTakesTheVmojiOff() {
        val activity = callInProgress()
        // Index 1 is avatar 7, the first real row after the no-vmoji row.
        rows(openSheet(activity))[1].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("7", VoipViewModel.vmoji.avatarId)

        // Hanging up is expected to reset the vmoji state to disabled with no avatar once the
        // model is Idle.
        VoipViewModel.declineOrHang()
        waitFor { VoipViewModel.state == VoipViewModel.State.Idle }
        assertEquals(VmojiState(isEnabled = false, avatarId = null), VoipViewModel.vmoji)
    }

    @Test
    fun aFailedLoadOffersARetryThatLoadsTheList() {
        val activity = callInProgress()
        // With no token the load fails, so the sheet is expected to show its error view and hide
        // the list.
        ApiRequest.accessToken = null
        val view = openSheet(activity)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.voip_vmoji_error).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.voip_vmoji_list).visibility)

        // The token is restored before the retry so the second load can succeed.
        ApiRequest.accessToken = server.store().tokenFor(1)
        view.findViewById<Button>(R.id.voip_vmoji_retry).performClick()
        waitFor { view.findViewById<View>(R.id.voip_vmoji_list).visibility == View.VISIBLE }
        assertEquals(View.GONE, view.findViewById<View>(R.id.voip_vmoji_error).visibility)
        assertEquals(listOf("No vmoji", "Cat", "Robot"), rows(view).map { it.text.toString() })
    }

    @Test
    fun aUserWithoutVmojiIsToldSo() {
        // User 2's only avatar (8) is removed, so the sheet shows its empty state with no rows at
        // all, not even the no-vmoji row.
        ApiRequest.accessToken = server.store().tokenFor(2)
        server.store().remove("vmoji_avatars", 8)
        val view = openSheet(callInProgress())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.voip_vmoji_empty).visibility)
        assertEquals(0, rows(view).size)
    }
}
