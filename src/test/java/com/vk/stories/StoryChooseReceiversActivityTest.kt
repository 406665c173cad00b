/*
 * Drives the path from the swipe camera through the photo editor's share to
 * StoryChooseReceiversActivity, under ClipsScreenRule with user 1 signed in against a seeded
 * server. open takes a photo in a camera tab, calls the editor's share until an activity start is
 * queued, keeps that intent's upload params and launches the chooser with the same intent. Tests
 * then click receiver or author rows and the send button, and check the params reference read from
 * the intent, the recent contacts the im engine stored and the messages and stories the server
 * holds. The After hook shuts down the chooser that open started.
 */
package com.vk.stories

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.hardware.Camera
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.cameraui.find
import com.vk.cameraui.swipeCamera
import com.vk.cameraui.takePhoto
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.rowTexts
import com.vk.clips.ClipsScreenRule.Companion.waitFor
import com.vk.dto.stories.model.CommonUploadParams
import com.vk.im.R
import com.vk.im.engine.ImEngine
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.commands.contacts.ContactsUpdateCmd
import com.vk.media.entities.StoryMultiData
import com.vk.stories.editor.PhotoCameraEditorView
import com.vk.stories.view.StoryChooseRecyclerPaginatedView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCamera
import xsna.ImEnvironment

/**
 * Choosing who gets what the swipe camera's editor sends. A story: the user's chats come from messages.getConversations, the picked ones
 * go into the story's upload params with "my story" and get the sent story in their dialogs, and a community the user manages can be the
 * author instead. A photo of the PHOTO tab goes to the picked chat alone.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoryChooseReceiversActivityTest {
    /**
     * Seeds the server from SEED and signs in as user 1; rule.activity is the screen whose started
     * intents open reads.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    private var controller: ActivityController<StoryChooseReceiversActivity>? = null
    private var params: CommonUploadParams? = null

    @Before
    fun cameras() {
        // Camera 0 is registered as back-facing before each test so the swipe camera has a device.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
    }

    @After
    fun tearDown() {
        // Safe calls because a test that fails before open leaves no controller.
        controller?.pause()?.stop()?.destroy()
    }

    /** The screen that the send icon opens in the editor of a photo taken in the [tab] mode of the camera swiped in from the dialogs list. */
    private fun open(tab: Int = R.string.camera_ui_stories): StoryChooseReceiversActivity {
        val camera = swipeCamera(rule)
        takePhoto(camera, tab)
        // The send icon's share (onShareClick(false)) goes on once the editor holds the photo.
        val editor = find(camera) { it is PhotoCameraEditorView } as PhotoCameraEditorView
        // The share is retried each round, since it does nothing until the editor holds the photo;
        // peek leaves the intent queued for the next line to take.
        waitFor { editor.onShareClick(false); shadowOf(rule.activity).peekNextStartedActivity() != null }
        val intent = shadowOf(rule.activity).nextStartedActivity
        // Null when the "story" extra is missing, which later params!! calls would fail on.
        params = intent.getParcelableExtra<StoryMultiData>("story")?.commonUploadParams
        // setup runs create, start and resume before the chooser is returned.
        controller = Robolectric.buildActivity(StoryChooseReceiversActivity::class.java, intent).setup()
        return controller!!.get()
    }

    /**
     * layOut gives the list a layout pass so view holders exist for rowTexts and
     * findViewHolderForAdapterPosition.
     */
    private fun StoryChooseReceiversActivity.receivers(): RecyclerView =
        layOut(findViewById<StoryChooseRecyclerPaginatedView>(R.id.list).recyclerView)

    private fun StoryChooseReceiversActivity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /** The author row at [picked], and only it, is selected and draws the selected colour. */
    private fun assertPicked(authors: RecyclerView, picked: Int) {
        layOut(authors)
        // background.current resolves the row's state drawable to the one drawn now: the selected
        // colour when picked, transparent otherwise.
        val selectedColor = authors.context.getColor(R.color.story_owner_selected)
        for (i in 0 until authors.childCount) {
            val row = authors.getChildAt(i)
            val isPicked = authors.getChildAdapterPosition(row) == picked
            assertEquals(isPicked, row.isSelected)
            assertEquals(if (isPicked) selectedColor else Color.TRANSPARENT, (row.background.current as ColorDrawable).color)
        }
    }

    /**
     * Reads the value kept under ContactsUpdateCmd.KEY through a blocking engine command; the test
     * later splits it by commas into ids.
     */
    private fun recentContacts(): String? = ImEngine.getInstance().submitBlocking(null, object : BaseImEngineCmd<String?>() {
        override fun onExecute(env: ImEnvironment): String? = env.storage().getValue(ContactsUpdateCmd.KEY)
    })

    @Test
    fun sendsTheStoryToMyStoryAndThePickedFriendAndChat() {
        val activity = open()
        // Seeded user 2 and chat 1 are the two titled rows; the counter reads 1 before any pick
        // and 3 after picking adapter positions 1 and 2.
        waitFor { rowTexts(activity.receivers(), R.id.title).size == 2 }
        assertEquals(listOf("Boris Petrov", "Team chat"), rowTexts(activity.receivers(), R.id.title))
        assertEquals("My story", activity.text(R.id.author_title))
        assertEquals("1", activity.text(R.id.tv_counter))

        activity.receivers().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        activity.receivers().findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals("3", activity.text(R.id.tv_counter))

        activity.findViewById<View>(R.id.fl_send).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The picked user 2 and the chat's peer id end up in receiverIds, with my story still on.
        assertEquals(setOf(2, 2000000001), params!!.receiverIds.toSet())
        assertTrue(params!!.isAddToMyStory)
        assertEquals(0, params!!.ownerId)
        waitFor { recentContacts() != null }
        assertEquals(setOf("2", "2000000001"), recentContacts()!!.split(",").toSet())
        // The saved story reaches both dialogs as a message with it attached.
        waitFor { rule.server.store().all("messages").size == 4 }
        val story = rule.server.store().all("stories").single().getLong("id")
        assertEquals(1L, rule.server.store().all("stories").single().getLong("owner_id"))
        // drop(2) skips the two seeded messages before matching the story attachment.
        assertEquals(listOf(2L, 2000000001L), rule.server.store().all("messages").drop(2)
            .filter { it.getJSONArray("attachments").getJSONObject(0).getJSONObject("story").getLong("id") == story }.map { it.getLong("peer_id") }.sorted())
    }

    @Test
    fun aManagedCommunityPublishesTheStoryWithoutMessages() {
        val activity = open()
        // The author picker shows once managed communities load; group 5 lists user 1 as an admin.
        waitFor { activity.findViewById<View>(R.id.selected_author_layout).visibility == View.VISIBLE }
        assertEquals("Me", activity.text(R.id.selected_author))

        val authors = layOut(activity.findViewById<RecyclerView>(R.id.author_list))
        assertEquals(listOf("Me", "Tea club"), rowTexts(authors, R.id.title))
        authors.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor { true }
        assertEquals("Tea club", activity.text(R.id.selected_author))
        // With the community as author, no chat rows are offered and the author title changes.
        assertEquals(emptyList<String>(), rowTexts(activity.receivers(), R.id.title))
        assertEquals("Community story", activity.text(R.id.author_title))
        assertPicked(authors, 1)

        // Picking "Me" back moves the mark to its row; the community is picked again to publish.
        authors.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { true }
        assertEquals("Me", activity.text(R.id.selected_author))
        assertPicked(authors, 0)
        authors.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor { true }

        activity.findViewById<View>(R.id.fl_send).performClick()
        assertTrue(activity.isFinishing)
        // ownerId carries the group id 5 and no receivers; the server stores the story under owner
        // -5 with no new messages.
        assertEquals(5, params!!.ownerId)
        assertEquals(emptyList<Int>(), params!!.receiverIds)
        // The stand-in stores the story of the upload that named group_id 5 as the community's.
        waitFor { rule.server.store().all("stories").isNotEmpty() }
        assertEquals("5", rule.server.store().all("story_uploads").single().getString("group_id"))
        assertEquals(-5L, rule.server.store().all("stories").single().getLong("owner_id"))
    }

    @Test
    fun aPhotoFromThePhotoTabGoesToThePickedChatOnly() {
        val activity = open(R.string.camera_ui_photo)
        waitFor { rowTexts(activity.receivers(), R.id.title).size == 2 }
        activity.receivers().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("1", activity.text(R.id.tv_counter))

        activity.findViewById<View>(R.id.fl_send).performClick()
        assertTrue(activity.isFinishing)
        // Two seeded messages plus the one new photo message to user 2, sent as a doc, with no
        // story stored.
        waitFor { rule.server.store().all("messages").size == 3 }
        val message = rule.server.store().all("messages").last()
        assertEquals(2L, message.getLong("peer_id"))
        assertEquals("doc", message.getJSONArray("attachments").getJSONObject(0).getString("type"))
        assertTrue(rule.server.store().all("stories").isEmpty())
    }

    companion object {
        /**
         * User 1 administers group 5 and shares chat 1 with user 2; the two seeded messages are
         * why later counts start at 2.
         */
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"},
                      {"id": 2, "first_name": "Boris", "last_name": "Petrov"}],
            "groups": [{"id": 5, "name": "Tea club", "admin_ids": [1]}],
            "chats": [{"id": 1, "title": "Team chat", "members": [1, 2]}],
            "messages": [{"id": 1, "from_id": 1, "peer_id": 2000000001, "text": "Hi all", "date": 300},
                         {"id": 2, "from_id": 2, "peer_id": 1, "text": "Hello", "date": 200}]
        }"""
    }
}
