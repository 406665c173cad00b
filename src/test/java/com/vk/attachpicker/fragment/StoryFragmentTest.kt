package com.vk.attachpicker.fragment

import android.Manifest
import android.app.Activity
import android.os.SystemClock
import android.view.View
import androidx.core.os.bundleOf
import com.vk.attachpicker.PhotoVideoAttachActivity
import com.vk.cameraui.CameraUI
import com.vk.core.extensions.isFastClick
import com.vk.clips.ClipsScreenRule
import com.vk.dto.stories.entities.StoryCameraTarget
import com.vk.im.R
import com.vk.stories.CreateStoryActivity
import galleryui.GalleryParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The attach picker's story tab: a tap opens the story camera for the chat, and a cancelled camera leaves the tab. */
@RunWith(RobolectricTestRunner::class)
class StoryFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(signedIn = 1)

    @Test
    fun opensTheStoryCameraForTheChatAndLeavesTheTabWhenCancelled() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(PhotoVideoAttachActivity::class.java, PhotoVideoAttachActivity.intent(app, GalleryParams())).setup().get()
        val story = StoryFragment().apply { arguments = bundleOf("peer_id" to 5L) }
        activity.supportFragmentManager.beginTransaction().replace(R.id.gallery_content, story).addToBackStack(null).commit()
        activity.supportFragmentManager.executePendingTransactions()
        assertEquals(View.VISIBLE, story.requireView().findViewById<View>(R.id.first_image).visibility)
        assertEquals(View.VISIBLE, story.requireView().findViewById<View>(R.id.second_image).visibility)

        // The app-wide tap throttle keeps an earlier test's last tap, taken on the same restarted
        // uptime clock: a tap of our own and the throttle's interval later, the next one goes through.
        isFastClick()
        SystemClock.sleep(400)
        story.onTap()

        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CreateStoryActivity::class.java.name, camera.intent.component!!.className)
        assertEquals(5, camera.intent.getIntExtra("dialog_id", 0))
        assertEquals(StoryCameraTarget.IM.ordinal, camera.intent.getIntExtra("story_target", -1))
        assertEquals(1, camera.intent.getIntExtra("publish_from_id", 0))
        val states = camera.intent.getStringExtra("allowed_states")!!.split(",")
        assertTrue(CameraUI.States.STORY.name in states)

        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null)
        activity.supportFragmentManager.executePendingTransactions()
        assertFalse(story.isAdded)
    }
}
