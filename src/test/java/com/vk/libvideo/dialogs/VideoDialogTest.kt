/*
 * Opens videos through the video bridge's launcher on a host activity backed by a seeded local API
 * server and checks the full-screen VideoDialog. The tests cover playback binding, close, the
 * fallback to a separate player activity, the add, like, share and More buttons, and the settings
 * sheet. open() returns both the host and the dialog, so tests can read the host's fragment
 * manager and its started activities. addButtonTexts() walks a catalog: it opens each video, reads
 * and may tap its add button, then closes the dialog and releases the player before the next one.
 */
package com.vk.libvideo.dialogs

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.core.view.descendants
import androidx.recyclerview.widget.RecyclerView
import com.syvitix.android.media.VideoAutoPlayerFactory
import com.vk.bridges.AuthBridgeProvider
import com.vk.bridges.videoBridge
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.current
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.core.dialogs.bottomsheet.BottomSheet
import com.vk.dto.common.VideoFile
import com.vk.dto.common.id.UserId
import com.vk.im.auth.ImAuthFragment
import com.vk.libvideo.R
import com.vk.libvideo.ui.VideoView
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.video.ui.catalog.VideoCatalogFragment
import autoplay.AutoPlayManager
import xsna.ListRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The full-screen video dialog, as the program opens a video over a screen: through the video bridge's launcher; its
 * buttons add, like and share the video, and its More lists the video's actions.
 */
@RunWith(RobolectricTestRunner::class)
class VideoDialogTest {
    /**
     * Inserts three videos owned by -7 (ids 5, 8 and 9) into the base seed by placing them in
     * front of its "users" key, and signs in user 1.
     */
    @get:Rule
    val rule = ClipsScreenRule(ClipsScreenRule.SEED.replace("\"users\"", "\"videos\": [{\"id\": 5, \"owner_id\": -7}, {\"id\": 8, \"owner_id\": -7}, {\"id\": 9, \"owner_id\": -7}], \"users\""), signedIn = 1)

    /**
     * This in-memory copy carries can_add and can_repost, while the stored row holds only id and
     * owner.
     */
    private val video = VideoFile(JSONObject("""{"id": 5, "owner_id": -7, "title": "Cats", "duration": 120, "can_add": 1, "can_repost": 1,
        "width": 1280, "height": 720, "files": {"mp4_240": "http://127.0.0.1/240.mp4"}}"""))

    @After
    fun release() = VideoAutoPlayerFactory.getInstance().release(video)

    private fun open(): Pair<ImNavigationDelegateActivity, VideoDialog> {
        val host = rule.launch(Intent(RuntimeEnvironment.getApplication(), ImNavigationDelegateActivity::class.java))
        videoBridge().launcher().openVideo(host, video, "videos_user")
        rule.settle { host.supportFragmentManager.findFragmentByTag("VideoDialog")?.view != null }
        return host to host.supportFragmentManager.findFragmentByTag("VideoDialog") as VideoDialog
    }

    @Test
    fun aLaunchedVideoOpensInTheDialogWhosePlayerViewPlaysIt() {
        val (_, dialog) = open()
        val view = dialog.requireView().findViewById<VideoView>(R.id.video_dialog_video_view)
        val autoPlay = AutoPlayManager.getInstance().getAutoPlay(video)!!

        assertEquals(video, view.videoFile)
        // Once the view exists, the player must already be attached to this dialog's inner video
        // view and playing.
        assertTrue(autoPlay.isAttachedTo(view.videoView))
        assertTrue(autoPlay.isPlaying())
        assertEquals("Cats", dialog.requireView().findViewById<TextView>(R.id.title).text.toString())
    }

    @Test
    fun theCloseButtonDismissesTheDialogAndPausesTheVideo() {
        val (host, dialog) = open()
        val autoPlay = AutoPlayManager.getInstance().getAutoPlay(video)!!
        val view = dialog.requireView().findViewById<VideoView>(R.id.video_dialog_video_view)

        dialog.requireView().findViewById<android.view.View>(R.id.video_action_close).performClick()
        rule.settle { host.supportFragmentManager.findFragmentByTag("VideoDialog") == null }

        // Closing through the button marks the dialog as closed by the user, and its player is
        // paused and detached, not just hidden.
        assertTrue(dialog.isClosedByUser)
        assertFalse(autoPlay.isPlaying())
        assertFalse(autoPlay.isAttachedTo(view.videoView))
    }

    @Test
    fun aVideoThatCantPlayInPlaceOpensInThePlayerActivityInstead() {
        val host = rule.launch(Intent(RuntimeEnvironment.getApplication(), ImNavigationDelegateActivity::class.java))
        val restricted = VideoFile(JSONObject("""{"id": 6, "owner_id": -7, "title": "No", "restriction": {"title": "no"}}"""))
        // No settle follows: the restricted video never gets a dialog, and openVideo starts the
        // player activity at once.
        videoBridge().launcher().openVideo(host, restricted, "videos_user")

        assertNull(host.supportFragmentManager.findFragmentByTag("VideoDialog"))
        assertEquals(com.vk.video.VideoActivity::class.java.name, org.robolectric.Shadows.shadowOf(host).nextStartedActivity.component!!.className)
    }

    @Test
    fun theAddButtonStoresTheVideoInTheUsersVideosAndTakesItOutAgain() {
        val (_, dialog) = open()
        val add = dialog.requireView().findViewById<View>(R.id.video_dialog_bottom_panel).findViewById<TextView>(R.id.add)
        add.performClick()
        rule.settle { add.text.toString() == "Added" }

        assertEquals("Added", add.text.toString())
        // There is exactly one library row, holding viewer 1 and the owner -7.
        assertEquals(listOf(1L to -7L), rule.server.store().all("video_library").map { it.getLong("user_id") to it.getLong("owner_id") })
        // A fresh list request for user 1's videos must return video 5 flagged as added, so the
        // added state is kept on the server and not only in the button.
        val mine = ListRequest.videos().param("owner_id", 1L).executeSync()
        assertEquals(listOf(5 to true), mine.map { it.videoId to it.addedToLibrary })
        add.performClick()
        // The second tap removes the row, and the label goes back to its default text.
        rule.settle { rule.server.store().all("video_library").isEmpty() && add.text.toString() != "Added" }
        assertEquals("Add to my videos", add.text.toString())
    }

    @Test
    fun likeLikesTheVideoAndTakesTheLikeBackAndShareOpensTheChooser() {
        val (host, dialog) = open()
        val panel = dialog.requireView().findViewById<View>(R.id.video_dialog_bottom_panel)
        val like = panel.findViewById<TextView>(R.id.like)
        like.performClick()
        rule.settle { like.isActivated }
        // With no likes before, one tap shows "1 likes" and stores user_likes 1 on video 5; a
        // second tap undoes both.
        assertEquals("1 likes", like.text.toString())
        assertEquals(1, rule.server.store().byId("videos", 5)!!.getJSONObject("likes").getInt("user_likes"))
        like.performClick()
        rule.settle { !like.isActivated }
        assertEquals("0 likes", like.text.toString())

        val share = panel.findViewById<View>(R.id.share)
        assertEquals(View.VISIBLE, share.visibility)
        share.performClick()
        // Share starts a chooser intent at once, with no settle.
        assertEquals(Intent.ACTION_CHOOSER, org.robolectric.Shadows.shadowOf(host).nextStartedActivity.action)
    }

    @Test
    fun moreOnAnotherUsersVideoOffersShareAndAReportThatReachesTheServer() {
        val (_, dialog) = open()
        dialog.requireView().findViewById<View>(R.id.video_action_more).performClick()
        // More shows a platform AlertDialog that lists Share and Report for a video the viewer
        // does not own.
        val sheet = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertEquals(listOf("Share", "Report"), (0 until sheet.listView.adapter.count).map { sheet.listView.adapter.getItem(it).toString() })
        org.robolectric.Shadows.shadowOf(sheet).clickOnItem(1)
        // Picking Report opens a second list of reasons, and its first item sends reason 0 for
        // video 5.
        org.robolectric.Shadows.shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).clickOnItem(0)
        rule.settle { rule.server.store().all("video_reports").isNotEmpty() }
        assertEquals(listOf(5L to 0), rule.server.store().all("video_reports").map { it.getLong("video_id") to it.getInt("reason") })
    }

    /** Opens [ownerId]'s [count] videos, each in the dialog: the add button's texts; those that [tap] picks are tapped and answered. */
    private fun addButtonTexts(ownerId: Long, count: Int = 2, tap: (VideoFile) -> Boolean = { false }): List<String> {
        val list = rule.open<VideoCatalogFragment>(VideoCatalogFragment.Builder().setOwnerId(UserId(ownerId)).createIntent(RuntimeEnvironment.getApplication()))
        // Exactly count items are required; any other number makes settle time out, and the
        // caller's assertion then fails.
        rule.settle { list.items.size == count }
        return (0 until count).map { i ->
            layOut(list.recycler).getChildAt(i).performClick()
            val dialogs = list.requireActivity().supportFragmentManager
            rule.settle { dialogs.findFragmentByTag("VideoDialog")?.view != null }
            val dialog = dialogs.findFragmentByTag("VideoDialog") as VideoDialog
            val add = dialog.requireView().findViewById<View>(R.id.video_dialog_bottom_panel).findViewById<TextView>(R.id.add)
            val text = add.text.toString()
            // Waits for the label to change, so the server's answer has arrived before the dialog
            // closes.
            if (tap(list.items[i])) add.performClick().also { rule.settle { add.text.toString() != text } }
            dialog.requireView().findViewById<View>(R.id.video_action_close).performClick()
            // The dialog must be gone before the next click, or the next lookup could find this
            // one.
            rule.settle { dialogs.findFragmentByTag("VideoDialog") == null }
            VideoAutoPlayerFactory.getInstance().release(list.items[i])
            // Returns the text read before any tap.
            text
        }
    }

    @Test
    fun anotherUsersVideosShowAddedOnlyWhenTheViewersOwnLibraryHoldsThem() {
        // User 2 holds videos 8 and 9, and user 1 holds 9. Viewer 1 listing user 2's two videos
        // should see 8 as not added and 9 as added, so only the viewer's own rows count.
        for ((user, id) in listOf(2 to 8, 2 to 9, 1 to 9)) {
            rule.server.store().add("video_library", JSONObject().put("user_id", user).put("owner_id", -7).put("video_id", id))
        }
        assertEquals(listOf("Add to my videos", "Added"), addButtonTexts(2))
    }

    @Test
    fun theNextSignedInUserSeesAndChangesHisOwnStateOfTheVideosTheLastOneOpened() {
        val store = rule.server.store()
        // Gives user 2 a login so the loop can sign in as either user.
        store.byId("users", 2)!!.put("login", "boris@example.org").put("password", "boris-pass")
        // Boris's video 11 and a community's 13 are in Anna's videos, Anna's video 12 in Boris's.
        for ((user, owner, id) in listOf(Triple(1, 2, 11), Triple(2, 1, 12), Triple(1, -7, 13))) {
            store.add("videos", JSONObject().put("id", id).put("owner_id", owner).put("can_add", 1))
            store.add("video_library", JSONObject().put("user_id", user).put("owner_id", owner).put("video_id", id))
        }
        // For each user in turn: sign out, sign in through the auth form, wait until the current
        // screen is no longer the auth fragment, then list user 1's three videos. The first user
        // only reads labels, while the second taps every video not owned by user 2.
        for ((login, shown) in listOf("anna" to listOf("Added", "Add to my videos", "Added"), "boris" to listOf("Add to my videos", "Added", "Add to my videos"))) {
            AuthBridgeProvider.get().logout("test", true)
            val start = rule.launch(Intent(RuntimeEnvironment.getApplication(), ImNavigationDelegateActivity::class.java))
            start.findViewById<EditText>(R.id.im_auth_login)!!.setText("$login@example.org")
            start.findViewById<EditText>(R.id.im_auth_password)!!.setText("$login-pass")
            start.findViewById<View>(R.id.im_auth_sign_in)!!.performClick()
            rule.settle { start.current().let { it != null && it !is ImAuthFragment } }
            // The expected labels follow videos 11, 12 and 13. User 1 holds 11 and 13 and user 2
            // holds only 12, so the second pass sees the opposite of the first, and nothing from
            // the first session carries over.
            assertEquals(shown, addButtonTexts(1, 3) { login == "boris" && it.ownerId.value != 2L })
        }
        // The second user's taps removed 12 from his library and added 13, leaving 11 and 13 for
        // user 1 and 13 for user 2.
        assertEquals(listOf(1L to 11L, 1L to 13L, 2L to 13L), store.all("video_library").map { it.getLong("user_id") to it.getLong("video_id") })
        // The taps change only library rows; the list of videos stays the same.
        assertEquals(listOf(5L, 8L, 9L, 11L, 12L, 13L), store.all("videos").map { it.getLong("id") })
    }

    private fun openSettings(host: ImNavigationDelegateActivity, view: VideoView): ViewGroup {
        // Taps the view tagged "settings" inside the player view, waits until the settings sheet
        // has its dialog and returns that dialog's window decor view.
        view.findViewWithTag<View>("settings").performClick()
        rule.settle { (host.supportFragmentManager.findFragmentByTag("video_playback_settings") as? BottomSheet)?.dialog != null }
        return (host.supportFragmentManager.findFragmentByTag("video_playback_settings") as BottomSheet).dialog!!.window!!.decorView as ViewGroup
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theSettingsSheetDrawsItsEnabledRowsLightOnItsDarkBackground() {
        val (host, dialog) = open()
        val decor = layOut(openSettings(host, dialog.requireView().findViewById(R.id.video_dialog_video_view)))
        val screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        // The white fill means any dark pixel must come from the sheet's own background.
        Canvas(screen).apply { drawColor(Color.WHITE) }.also { decor.draw(it) }
        // Only the speed row is enabled here.
        val rows = decor.descendants.filterIsInstance<RecyclerView>().single().children.filter { it.isEnabled }.toList()
        assertEquals(listOf("Playback speed"), rows.map { it.findViewById<TextView>(R.id.action_title).text.toString() })
        for (part in rows.flatMap { listOf(it.findViewById<View>(R.id.action_icon), it.findViewById(R.id.action_title), it.findViewById(R.id.action_subtitle)) }) {
            val at = Rect(0, 0, part.width, part.height).also { decor.offsetDescendantRectToMyCoords(part, it) }
            // Each pixel's brightness is the mean of its red, green and blue channels (0 to 255),
            // taken over the part's bounds in decor coordinates.
            val light = (at.left until at.right).flatMap { x -> (at.top until at.bottom).map { y -> screen.getPixel(x, y).let { Color.red(it) + Color.green(it) + Color.blue(it) } / 3 } }
            // Each part must contain dark pixels below 100 and light pixels above 160. On failure
            // the message prints the part's id name and the range found.
            assertTrue("${part.resources.getResourceEntryName(part.id)} ${light.minOrNull()}..${light.maxOrNull()}", light.min() < 100 && light.max() > 160)
        }
    }

    @Test
    fun theSettingsButtonOpensTheSheetAndAPickedSpeedReachesThePlayer() {
        val (host, dialog) = open()
        val view = dialog.requireView().findViewById<VideoView>(R.id.video_dialog_video_view)
        val list = layOut(openSettings(host, view).descendants.filterIsInstance<RecyclerView>().single())

        // Row 2 is playback speed, and picking it opens a list dialog of speeds.
        list.getChildAt(2).performClick()
        rule.settle { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 5, 0)
        assertEquals(1.5f, view.getCallback()!!.player!!.playbackSpeed)
    }
}
