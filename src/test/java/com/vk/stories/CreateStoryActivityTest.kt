/*
 * The tests drive the real camera screen and editors with Robolectric's native graphics against
 * the rule's seeded server, signed in as user 1. Each test starts with two shadow cameras, an
 * RxJava error handler that collects into rxErrors, and the editor's click lock cleared. @After
 * tears down any screen that openCamera built and removes the handler. openCamera goes from a host
 * activity through StoryCameraBuilder.start to the intent that Robolectric records, builds
 * CreateStoryActivity from that intent and returns its laid-out CameraUIView. storyEditor takes a
 * stories photo on such a camera and returns the editor it opens, and server effects are read back
 * from the store's stories, story_uploads and recent_stickers lists.
 */
package com.vk.stories

import android.animation.AnimatorSet
import android.animation.TimeInterpolator
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.media.MediaFormat
import android.os.Environment
import android.os.Looper
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.attachpicker.stickers.StickerSelectorView
import com.vk.cameraui.CameraUI
import com.vk.cameraui.CameraUIView
import com.vk.cameraui.find
import com.vk.cameraui.pickMode
import com.vk.cameraui.swipeCamera
import com.vk.cameraui.takePhoto
import com.vk.cameraui.widgets.ShutterButton
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.clips.ClipsScreenRule.Companion.waitFor
import com.vk.dto.common.id.UserId
import com.vk.dto.stories.model.StoryUploadParams
import com.vk.im.R
import com.vk.navigation.ImRootView
import com.vk.stories.editor.BaseCameraEditorView
import com.vk.stories.editor.PhotoCameraEditorView
import com.vk.stories.editor.VideoCameraEditorView
import com.vk.stories.util.CameraVideoEncoder
import com.vk.storycamera.builder.StoryCameraBuilder
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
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
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration
import java.util.Locale

/**
 * Creating a story, drawn for real: the story camera builder or the messenger's swipe opens the camera screen
 * (CreateStoryActivity) with its mode tabs, a tab switches the mode; the camera's preview runs on its view while
 * the screen is shown (the swiped-away camera is released), and the shutter takes a photo of its latest frame (PING-PONG's
 * records a clip); the save icon shown in the editor puts the photo into the gallery; a story
 * shared from the swipe camera is the user's own, one from a community's camera goes to the community; the
 * editors open without an RxJava error; the photo editor over it leaves at once while nothing was drawn
 * or stuck on, and a sticker picked from the recent ones is reported as used (stickers.addUsage); the
 * video editor's save encodes the clip (CameraVideoEncoder) into a new file of the movies folder.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CreateStoryActivityTest {
    /**
     * SEED gives the server one user and two recent stickers: 501, used 0 times, and 502, used 5
     * times.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    /**
     * Only openCamera sets this, so tests that build editors directly or use the swipe camera
     * leave it null.
     */
    private var screen: ActivityController<CreateStoryActivity>? = null

    private val rxErrors = ArrayList<Throwable>()

    @After
    fun closeCamera() {
        // The lifecycle is unwound in order, pause then stop then destroy, and skipped when no
        // screen was opened.
        screen?.pause()?.stop()?.destroy()
        // RxJava's error handler is global, so it is cleared to keep this test's list from
        // collecting later errors.
        RxJavaPlugins.setErrorHandler(null)
    }

    @Before
    fun cameras() {
        // Id 0 faces back and id 1 faces front, so the screen can find either facing.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        RxJavaPlugins.setErrorHandler { rxErrors.add(it) }
        // The editor's safe clicks lock the next ones for 400 ms of the clock, which each test starts anew.
        Class.forName("com.vk.extensions.ViewExtensions").getDeclaredField("lastSafeClick").apply { isAccessible = true }.setLong(null, 0L)
    }

    /** The camera screen that the story camera builder opens. */
    private fun openCamera(builder: StoryCameraBuilder = StoryCameraBuilder("feed", "posting_block")): CameraUIView {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        builder.start(host)

        // Under Robolectric, start does not open the screen; the intent is taken from the host's
        // record and the screen is built from it here.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(CreateStoryActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(CreateStoryActivity::class.java, intent).setup().also { screen = it }.get()
        return layOut(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as CameraUIView)
    }

    @Test
    fun theStoryCameraBuilderOpensTheCameraScreenWithItsModes() {
        val camera = openCamera()
        val texts = shownTexts(camera)
        // Tab labels are shown upper-cased in the default locale, so the check upper-cases the
        // string resource to match.
        assertTrue(texts.toString(), camera.context.getString(R.string.camera_ui_stories).uppercase(Locale.getDefault()) in texts)

        val presenter = camera.presenter!!
        assertFalse(presenter.isVideoMode())
        val video = camera.context.getString(R.string.camera_ui_story_video).uppercase(Locale.getDefault())
        assertTrue(texts.toString(), video in texts)
        find(camera) { it is TextView && it.text.toString() == video }!!.performClick()
        assertEquals(CameraUI.States.STORY_VIDEO, presenter.getStateAt(presenter.getCurrentStateIndex()))
        assertTrue(presenter.isVideoMode())

        // PING-PONG's shutter records a clip, which the video editor opens.
        pickMode(camera, R.string.camera_ui_pingpong)
        // The first tap starts recording and the second stops it.
        find(camera) { it is ShutterButton }!!.performClick()
        assertTrue(presenter.isRecording())
        find(camera) { it is ShutterButton }!!.performClick()
        assertFalse(presenter.isRecording())
        assertTrue(find(camera) { it is VideoCameraEditorView } != null)
    }

    @Test
    fun theMessengersSwipeRunsTheCameraWhileItIsShown() {
        // rule.launch(null) starts the messenger's activity; its fragment_wrapper is the root that
        // owns the swipe controller.
        val root = rule.launch(null).findViewById<ImRootView>(R.id.fragment_wrapper)
        root.swipeController.swipeToLeft()
        // One second of main-looper time lets the swipe finish before the camera's view is looked
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Child 0 of the root is the camera screen. The next line hands its TextureView a 1080 by
        // 1920 surface by calling the listener directly, and the preview starts on it.
        val preview = (root.getChildAt(0) as CameraUIView).getCamera1View()
        (preview.getChildAt(0) as TextureView).surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 1080, 1920)
        val device = shadowOf(preview.camera!!.camera)
        assertTrue(device.isPreviewing)

        // Back leaves the camera: once the looper is idle, the view has dropped its camera and the
        // device is stopped and released.
        rule.activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(preview.camera == null && !device.isPreviewing && device.isReleased)

        root.swipeController.swipeToLeft()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(shadowOf(preview.camera!!.camera).isPreviewing)
    }

    @Test
    fun aStoryFromTheSwipeCameraIsTheUsersOwnAndOneForACommunityGoesToTheCommunity() {
        // waitFor holds until the server has the first story, so the two stories are stored in
        // order.
        storyEditor(swipeCamera(rule)).onShareClick(true)
        waitFor { rule.server.store().all("stories").isNotEmpty() }
        storyEditor(openCamera(StoryCameraBuilder("group", "group").withAuthor(UserId(-10), "Hikers", null))).onShareClick(true)
        waitFor { rule.server.store().all("stories").size == 2 }

        // Owner ids follow the author: 1 for the signed-in user and -10 for the community. The
        // community's upload carries group id 10, while the user's has none and is read as 0 by
        // optLong.
        assertEquals(listOf(1L, -10L), rule.server.store().all("stories").map { it.getLong("owner_id") })
        assertEquals(listOf(0L, 10L), rule.server.store().all("story_uploads").map { it.optLong("group_id") })
    }

    @Test
    fun theSaveIconShownInTheSwipeCamerasEditorPutsThePhotoIntoTheGallery() {
        val editor = storyEditor(swipeCamera(rule))
        // The editor has two download ids; whichever of them is shown is tapped.
        find(editor) { it.isShown && (it.id == R.id.download || it.id == R.id.download_left) }!!.performClick()
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        waitFor { pictures.listFiles()?.singleOrNull()?.let { it.length() > 0 } == true }
        assertTrue(pictures.listFiles()!!.single().length() > 0)
    }

    /** Takes a photo in the stories mode of [camera]: the editor it opens. */
    private fun storyEditor(camera: CameraUIView): PhotoCameraEditorView {
        // After takePhoto in the stories mode, a second of looper time passes before the editor is
        // looked up; the cast fails the test if none opened.
        takePhoto(camera, R.string.camera_ui_stories)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return find(camera) { it is PhotoCameraEditorView } as PhotoCameraEditorView
    }

    @Test
    fun thePreviewRunsOnItsViewWhileShownAndTheShutterTakesAPhotoOfIt() {
        val camera = openCamera()
        val preview = camera.getCamera1View()
        // The window gives the preview's TextureView its surface.
        (preview.getChildAt(0) as TextureView).surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 1080, 1920)
        val device = shadowOf(preview.camera!!.camera)
        assertTrue(device.isPreviewing)
        // The frame fed below follows the preview size. Width times height bytes of luma are set
        // to 200, then half that again of chroma is set to 128, the neutral value; for 640 by 480
        // that is 307,200 plus 153,600 bytes. Each pixel therefore decodes to a gray of about 200.
        val size = preview.camera!!.parameters.previewSize
        device.invokePreviewCallback(ByteArray(size.width * size.height * 3 / 2) { if (it < size.width * size.height) 200.toByte() else 128.toByte() })

        find(camera) { it is ShutterButton }!!.performClick()
        assertTrue(find(camera) { it is PhotoCameraEditorView } != null)
        // The shutter leaves a single story_photo file in the cache folder; decoding it checks
        // that the fed frame was saved.
        val photo = camera.context.cacheDir.listFiles { f -> f.name.startsWith("story_photo") }!!.single().readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertEquals(size.width, photo.width)
        // The tolerance of 2 around 200 allows for small rounding in the colour conversion.
        assertEquals(200f, Color.red(photo.getPixel(size.width / 2, size.height / 2)).toFloat(), 2f)
        screen!!.pause()
        assertFalse(device.isPreviewing)
    }

    @Test
    fun thePhotoAndVideoEditorsOpenWithoutAnRxJavaError() {
        val camera = openCamera()
        // The video editor gets a cache file whose only content is the text recorded;.
        camera.createEditorForParams(StoryUploadParams(), CameraUI.States.STORY, 0)
        camera.createEditorForFile(File(camera.context.cacheDir, "clip.mp4").apply { writeText("recorded;") }, false, true, StoryUploadParams(), CameraUI.States.STORY_VIDEO, 0)
        waitFor { true }
        // Any error routed to RxJavaPlugins while the editors start lands in rxErrors through the
        // handler set in cameras().
        assertEquals(emptyList<Throwable>(), rxErrors)
    }

    @Test
    fun aStickerPickedFromTheRecentOnesIsReportedAsUsed() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val editor = layOut(PhotoCameraEditorView(activity, Callback(), StoryUploadParams(), PhotoCameraEditorView.ContentType.STORY, -1))
        // Tapping the sticker icon puts a StickerSelectorView into fl_stickers_container, and the
        // grid is its first child.
        editor.findViewById<View>(R.id.iv_stickers).performClick()

        val selector = editor.findViewById<ViewGroup>(R.id.fl_stickers_container).getChildAt(0) as StickerSelectorView
        val grid = selector.getChildAt(0) as RecyclerView
        // Each check lays the selector out again, until the grid has two children.
        waitFor { layOut(selector).let { grid.childCount == 2 } }
        grid.getChildAt(1).performClick()

        waitFor { used(501) > 0 }
        // The seed starts 501 at 0 and 502 at 5, so this check needs the count of 501 raised past
        // that of 502.
        assertTrue(used(501) > used(502))
    }

    private fun used(stickerId: Long): Long =
        rule.server.store().all("recent_stickers").first { it.optLong("sticker_id") == stickerId }.optLong("used")

    @Test
    fun anEmptyEditorClosesOnBackWithoutAsking() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val callback = Callback()
        val editor = layOut(PhotoCameraEditorView(activity, callback, StoryUploadParams(), PhotoCameraEditorView.ContentType.STORY, -1))
        // Only a blank 108 by 192 preview is set, so nothing is drawn or stuck on.
        editor.setPreviewBitmap(Bitmap.createBitmap(108, 192, Bitmap.Config.ARGB_8888))

        // The editor handles back, returning true, and closes through the callback exactly once,
        // with no prompt.
        assertTrue(editor.onBackPressed())
        assertEquals(1, callback.closed)
    }

    @Test
    fun aVideoSavedFromTheVideoEditorIsEncodedIntoTheMoviesFolder() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val video = File(activity.cacheDir, "clip.mp4").apply { writeText("recorded;") }
        // Registers the clip's path with the shadow extractor as one 320 by 240 video/avc track
        // holding the bytes of recorded;, so that the encoder can read it.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.path), MediaFormat.createVideoFormat("video/avc", 320, 240), "recorded;".toByteArray())
        val editor = VideoCameraEditorView(activity, Callback(), StoryUploadParams(), video, false, true, VideoCameraEditorView.ContentType.STORY, -1)
        activity.setContentView(editor)

        editor.onDownloadClick()

        // The save ends in a toast, so the test waits for any toast before checking its text.
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.video_saved), ShadowToast.getTextOfLatestToast())
        assertEquals("recorded;", activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES)!!.listFiles()!!.single().readText())
    }

    /**
     * Editor callback for editors built without a camera screen: it counts closes and keeps the
     * last photo with its params and type, and its panel animations are empty AnimatorSets.
     */
    internal class Callback : BaseCameraEditorView.EditorCallback {
        var closed = 0
        var photo: File? = null
        var uploadParams: StoryUploadParams? = null
        var contentType: CameraUI.ContentType? = null
        override fun onEditorClose() {
            closed++
        }
        override fun onImageLoadFailed() = Unit
        override fun showTopAndBottomPanels() = AnimatorSet()
        override fun hideTopAndBottomPanels() = AnimatorSet()
        override fun createTopPanelAnimation(distance: Float, duration: Long, interpolator: TimeInterpolator) = AnimatorSet()
        override fun createBottomPanelAnimation(distance: Float, duration: Long, interpolator: TimeInterpolator) = AnimatorSet()
        override fun onVideoReady(parameters: CameraVideoEncoder.Parameters, uploadParams: StoryUploadParams, contentType: CameraUI.ContentType, instant: Boolean) = Unit
        override fun onPhotoReady(file: File, uploadParams: StoryUploadParams, contentType: CameraUI.ContentType, instant: Boolean) {
            photo = file
            this.uploadParams = uploadParams
            this.contentType = contentType
        }
    }

    companion object {
        /**
         * Seed for the rule's server: one signed-in user and two recent stickers from product 7,
         * with the use counts that the recent-sticker test compares.
         */
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}
            ],
            "recent_stickers": [
                {"id": 1, "sticker_id": 501, "product_id": 7, "images": [{"url": "http://127.0.0.1:9/501.png", "width": 128}], "used": 0},
                {"id": 2, "sticker_id": 502, "product_id": 7, "images": [{"url": "http://127.0.0.1:9/502.png", "width": 128}], "used": 5}
            ]
        }"""
    }
}
