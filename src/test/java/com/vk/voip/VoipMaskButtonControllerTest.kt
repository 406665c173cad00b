/*
 * Runs the call screen under Robolectric against a local API server seeded with two masks, one per
 * catalog, and checks the masks panel of a video call and of an audio call. setUp resets the
 * shadowed voice engine and points ApiRequest at the server with user 1's token. It also grants
 * audio and camera permissions, turns the masks toggle on and initializes ImEngine if it isn't
 * yet. call() places a call to user 2, waits until the server has stored a call message, feeds the
 * peer's accept back through VoipWrapper and waits for InCall. The tests then drive views and read
 * VoipViewModel and the server's voip_messages; tearDown hangs up and releases the activity and
 * the server.
 */
package com.vk.voip

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.vk.api.base.ApiRequest
import com.vk.cameraui.widgets.MasksWrap
import com.vk.core.util.AppContextHolder
import com.vk.im.R
import com.vk.im.engine.ImConfig
import com.vk.im.engine.ImEngine
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features
import org.json.JSONObject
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
import org.robolectric.annotation.Config
import ru.pelraro.voip2.ShadowVoipEngine
import ru.pelraro.voip2.ShadowVoipEngineAccess
import stubs.ApiServer
import java.time.Duration

/**
 * The video call screen's masks button: it opens the panel with the call's masks catalog
 * (masks.get, type voip), and the picked mask goes to the call, its id to the peer; an audio call
 * shows no masks button nor list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["ru.pelraro.voip2"], shadows = [ShadowVoipEngine::class])
class VoipMaskButtonControllerTest {
    private lateinit var server: ApiServer
    /**
     * Nullable so tearDown can still run when a test fails before call() has built the activity;
     * call() sets it through also.
     */
    private var controller: ActivityController<VoipCallActivity>? = null

    @Before
    fun setUp() {
        // The engine shadow is reached through its type, not an instance, so its recorded state
        // outlives a test; it is cleared first.
        ShadowVoipEngineAccess.reset()
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        ApiRequest.accessToken = server.store().tokenFor(1)
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.context = app
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        FeatureManager.reset()
        // Turns the masks feature on for every test here; the audio test resets the manager again,
        // which drops it.
        FeatureManager.applyToggles(2049, hashMapOf(Features.Type.FEATURE_VOIP_MASKS.key to JSONObject().put("enabled", true)), hashMapOf())
        // ImEngine is obtained through getInstance and may already be set up by an earlier test,
        // so init is only attempted when it reports itself uninitialized.
        if (!ImEngine.getInstance().isInitialized()) {
            ImEngine.getInstance().init(ImConfig(app, currentUserId = 1, dbName = null))
        }
    }

    @After
    fun tearDown() {
        // Ends the call so VoipViewModel's state doesn't carry into the next test; the two seconds
        // of looper time let work posted by hanging up run before the activity is destroyed.
        VoipViewModel.declineOrHang()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        controller?.pause()?.stop()?.destroy()
        // Clearing the token and closing the server keep the next test from sending requests to
        // this one.
        ApiRequest.accessToken = null
        server.close()
    }

    private fun call(video: Boolean): VoipCallActivity {
        // A call to user 2 from the chat source; EXTRA_VIDEO decides between a video and an audio
        // call, and with it whether the mask container is shown.
        val intent = Intent(VoipCallActivity.ACTION_CALL).setPackage(RuntimeEnvironment.getApplication().packageName)
            .putExtra(VoipCallActivity.EXTRA_PEER_ID, 2).putExtra(VoipCallActivity.EXTRA_SOURCE, "chat").putExtra(VoipCallActivity.EXTRA_VIDEO, video)
        val activity = Robolectric.buildActivity(VoipCallActivity::class.java, intent).setup().also { controller = it }.get()
        // The accept is fed in only after the server has stored the outgoing call message, so it
        // answers a call that has already been placed.
        waitFor { server.store().all("voip_messages").isNotEmpty() }
        // The peer's accept arrives as an incoming message from user 2; the fixed session and
        // message hash are enough because each test places one call.
        VoipWrapper.readIncomingMessage(JSONObject("""{"type": "accept", "user_id": 2, "sessionGuid": "session-2", "msg_hash": "m1"}"""), "test")
        waitFor { VoipViewModel.state == VoipViewModel.State.InCall }
        return activity
    }

    private fun waitFor(what: () -> Boolean) {
        // Polls for up to 10 seconds, advancing the paused main looper 60 ms and sleeping 20 ms
        // per round so background threads can progress; at the deadline it returns without failing
        // and leaves the failure to the caller's assertion.
        val deadline = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))
            Thread.sleep(20)
        }
        // Runs whatever the work that met the condition posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The MasksWrap is the first child of masks_wrap_container; the casts throw if the container
     * or its child is of another type.
     */
    private fun masks(view: View): MasksWrap = view.findViewById<View>(R.id.masks_wrap_container).let { (it as android.view.ViewGroup).getChildAt(0) as MasksWrap }

    private fun names(masks: MasksWrap): List<String> {
        // The list is measured exactly 1080 wide and at most 1920 tall and laid out by hand so the
        // RecyclerView creates its item views; children that aren't TextViews are skipped.
        val list = masks.masksView.getPagindatedView().recyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).mapNotNull { (list.getChildAt(it) as? TextView)?.text?.toString() }
    }

    @Test
    fun thePickedMaskOfTheCallsCatalogGoesToTheCall() {
        val activity = call(video = true)
        // VISIBLE here, GONE in the audio test: the mask container follows the call's video flag.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fl_mask_container).visibility)

        activity.findViewById<View>(R.id.btn_masks).performClick()
        val masks = masks(activity.findViewById(R.id.voip_call_view))
        assertEquals(View.VISIBLE, masks.masksView.visibility)
        // Opening the panel hides the call controls.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.voip_controls).visibility)
        // The catalog loads asynchronously, so the test waits for items; only Call bunny, from
        // catalog voip, appears and Cat ears from catalog stories does not.
        waitFor { names(masks).isNotEmpty() }
        assertEquals(listOf("Call bunny"), names(masks))

        // Tapping the first item picks the mask: masksUsed turns true and a call message
        // containing the mask id 21 in quotes reaches voip_messages.
        masks.masksView.getPagindatedView().recyclerView.getChildAt(0).performClick()
        waitFor { VoipViewModel.masksUsed }
        assertTrue(VoipViewModel.masksUsed)
        waitFor { server.store().all("voip_messages").any { it.getString("message").contains("\"21\"") } }
        assertTrue(server.store().all("voip_messages").any { it.getString("message").contains("\"21\"") })
    }

    @Test
    fun anAudioCallShowsNoMasksButtonNorList() {
        // Drops the masks toggle set in setUp before the audio call starts.
        FeatureManager.reset()
        val activity = call(video = false)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fl_mask_container).visibility)
        // isShown is false when the list or any ancestor is hidden, so it covers a hidden panel as
        // well as a hidden list.
        assertFalse(masks(activity.findViewById(R.id.voip_call_view)).masksView.isShown)
    }

    companion object {
        /**
         * Both masks share owner, section, version and the Popular section and differ only in
         * catalog, so the catalog filter alone decides which one the call lists.
         */
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna"}, {"id": 2, "first_name": "Boris", "last_name": "Petrov"}],
            "mask_sections": [{"id": 1, "title": "Popular"}],
            "masks": [
                {"id": 11, "owner_id": 2, "name": "Cat ears", "catalog": "stories", "section_id": 1, "version": 1, "file": "cat-ears-mask"},
                {"id": 21, "owner_id": 2, "name": "Call bunny", "catalog": "voip", "section_id": 1, "version": 1, "file": "bunny"}
            ]
        }"""
    }
}
