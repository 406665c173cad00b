package com.vk.stories

import android.animation.AnimatorSet
import android.animation.TimeInterpolator
import android.app.Activity
import android.graphics.Bitmap
import android.view.ViewGroup
import com.vk.cameraui.CameraUI
import com.vk.cameraui.CameraUIView
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.dto.stories.model.StoryUploadParams
import com.vk.im.R
import com.vk.stories.editor.BaseCameraEditorView
import com.vk.stories.editor.PhotoCameraEditorView
import com.vk.stories.util.CameraVideoEncoder
import com.vk.storycamera.builder.StoryCameraBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Locale

/**
 * Creating a story: the story camera builder opens the camera screen (CreateStoryActivity) with its
 * mode tabs; the photo editor over it leaves at once while nothing was drawn or stuck on.
 */
@RunWith(RobolectricTestRunner::class)
class CreateStoryActivityTest {
    @get:Rule
    val rule = ClipsScreenRule(signedIn = 1)

    @Test
    fun theStoryCameraBuilderOpensTheCameraScreenWithItsModes() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        StoryCameraBuilder("feed", "posting_block").start(host)

        val intent = shadowOf(host).nextStartedActivity
        assertEquals(CreateStoryActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(CreateStoryActivity::class.java, intent).setup().get()
        val camera = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        assertTrue(camera is CameraUIView)
        val texts = shownTexts(layOut(camera))
        assertTrue(texts.toString(), activity.getString(R.string.camera_ui_stories).uppercase(Locale.getDefault()) in texts)
    }

    @Test
    fun anEmptyEditorClosesOnBackWithoutAsking() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val callback = Callback()
        val editor = layOut(PhotoCameraEditorView(activity, callback, StoryUploadParams(), PhotoCameraEditorView.ContentType.STORY, -1))
        editor.setPreviewBitmap(Bitmap.createBitmap(108, 192, Bitmap.Config.ARGB_8888))

        assertTrue(editor.onBackPressed())
        assertEquals(1, callback.closed)
    }

    private class Callback : BaseCameraEditorView.EditorCallback {
        var closed = 0
        override fun onEditorClose() {
            closed++
        }
        override fun onImageLoadFailed() = Unit
        override fun showTopAndBottomPanels() = AnimatorSet()
        override fun hideTopAndBottomPanels() = AnimatorSet()
        override fun createTopPanelAnimation(distance: Float, duration: Long, interpolator: TimeInterpolator) = AnimatorSet()
        override fun createBottomPanelAnimation(distance: Float, duration: Long, interpolator: TimeInterpolator) = AnimatorSet()
        override fun onVideoReady(parameters: CameraVideoEncoder.Parameters, uploadParams: StoryUploadParams, contentType: CameraUI.ContentType, instant: Boolean) = Unit
        override fun onPhotoReady(file: File, uploadParams: StoryUploadParams, contentType: CameraUI.ContentType, instant: Boolean) = Unit
    }
}
