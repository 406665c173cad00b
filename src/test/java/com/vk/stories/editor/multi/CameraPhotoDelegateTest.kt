/*
 * Builds a PhotoCameraEditorView on a plain activity with a red preview photo, adds stickers, and
 * checks the bitmaps that CameraPhotoDelegate produces. Those bitmaps are written to the public
 * Pictures folder, passed to the Callback, or returned. Native graphics mode gives real pixels,
 * and the qualifiers give a 360 by 640 dp screen at xxhdpi, three pixels per dp, which makes 1080
 * by 1920 pixels. Saves and shares finish asynchronously, so their results are awaited through
 * waitFor or saved.
 */
package com.vk.stories.editor.multi

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.ExifInterface
import android.os.Environment
import com.vk.attachpicker.stickers.ImageSticker
import com.vk.attachpicker.stickers.text.TextSticker
import com.vk.attachpicker.stickers.text.TextStickerStyle
import com.vk.cameraui.CameraUI
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.waitFor
import com.vk.dto.camera.CameraEditorContentType
import com.vk.dto.stories.model.StoryUploadParams
import com.vk.media.MediaSizes
import com.vk.media.entities.StoryEntity
import com.vk.stories.CreateStoryActivityTest.Callback
import com.vk.stories.StoryLayout
import com.vk.stories.editor.PhotoCameraEditorView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The photo editor renders a story through CameraPhotoDelegate: a save writes the photo with its
 * layers (the stickers) to the gallery's folder, a share hands the rendered story on with its draft; the
 * layers are drawn once per story, and a render keeps the size it is asked for.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class CameraPhotoDelegateTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    @Test
    fun savingAPhotoWritesItWithItsStickerToTheGallery() {
        val editor = editor(PhotoCameraEditorView.ContentType.STORY)
        addSticker(editor)

        // The download runs asynchronously: saved waits for the file before it is decoded, and the
        // toast text is checked once the toast appears.
        editor.onDownloadClick()

        assertStory(decode(saved()))
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Photo saved", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun sharingHandsTheRenderedStoryOnWithItsDraft() {
        val callback = Callback()
        val editor = editor(PhotoCameraEditorView.ContentType.STORY, callback)
        addSticker(editor)

        // Sharing hands the photo and the upload params to the callback; the draft payload records
        // the 1080 width and gives the image sticker the type sticker.
        editor.onShareClick(false)

        waitFor { callback.photo != null }
        assertEquals(CameraUI.ContentType.STORY, callback.contentType)
        assertStory(decode(callback.photo!!))
        val draft = JSONObject(callback.uploadParams!!.draftPayload)
        assertEquals(1080, draft.getInt("width"))
        assertEquals("sticker", draft.getJSONArray("stickers").getJSONObject(0).getString("type"))
    }

    @Test
    fun aSavedCameraPhotoCarriesTheTextsOnIt() {
        val editor = editor(PhotoCameraEditorView.ContentType.PHOTO)
        // The text sticker goes on a PHOTO editor, and the delegate below is built with MEDIA
        // content.
        editor.stickersView.addSticker(TextSticker(600, "Hello", TextStickerStyle.createDefault()))
        val delegate = CameraPhotoDelegate(editor, CameraEditorContentType.MEDIA, StoryLayout(editor, null))

        delegate.saveStory(StoryEntity(StoryEntity.Photo(null, photo())))

        // The saved file's EXIF image description carries the text sticker's text.
        assertEquals("Hello", ExifInterface(saved().absolutePath).getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION))
    }

    @Test
    fun theLayersAreDrawnOnceAndEachRenderKeepsItsSize() {
        val editor = editor(PhotoCameraEditorView.ContentType.STORY)
        addSticker(editor)
        val delegate = CameraPhotoDelegate(editor, CameraEditorContentType.STORY, StoryLayout(editor, null))
        val story = StoryEntity(StoryEntity.Photo(null, photo()))

        // The default story frame has the screen's aspect: 1080 by 1920 here; 0.5 gives 1080 by 2160.
        assertEquals(listOf(1080, 1920), delegate.createSize().let { listOf(it.width(), it.height()) })
        assertEquals(listOf(1080, 2160), delegate.createSize(0.5f).let { listOf(it.width(), it.height()) })

        // The first render draws the layers and keeps them on the story entity.
        val first = delegate.renderBitmap(story, MediaSizes.Size(1080, 1920))!!
        val layers = story.layersBitmap()
        assertNotNull(layers)
        assertStory(first)

        val second = delegate.renderBitmap(story, MediaSizes.Size(540, 960))!!
        // The second render, at half size, reuses the same layers bitmap object and keeps the 540
        // by 960 size it was asked for.
        assertSame(layers, story.layersBitmap())
        assertEquals(listOf(540, 960), listOf(second.width, second.height))
        // 1000 by 1000 into a 1080 by 1920 frame is stretched, not cropped.
        assertEquals(listOf(1080, 1920), delegate.compositeBitmap(photo(1000, 1000), MediaSizes.Size(1080, 1920)).let { listOf(it.width, it.height) })
    }

    @Test
    fun withoutLayersTheRenderIsThePhotoAndWithoutAPhotoThereIsNoStory() {
        val editor = editor(PhotoCameraEditorView.ContentType.STORY)
        val delegate = CameraPhotoDelegate(editor, CameraEditorContentType.STORY, StoryLayout(editor, null))
        val story = StoryEntity(StoryEntity.Photo(null, photo()))

        // Without stickers no layers bitmap is made, and the centre of the render is the red
        // photo.
        val render = delegate.renderBitmap(story, MediaSizes.Size(1080, 1920))!!
        assertNull(story.layersBitmap())
        assertTrue(isRed(render.getPixel(540, 960)))

        // An entity with no photo gives neither a render nor a share.
        assertNull(delegate.renderBitmap(StoryEntity(null), MediaSizes.Size(1080, 1920)))
        assertNull(delegate.processForStoryShare(StoryEntity(null), StoryUploadParams()))
    }

    private fun editor(contentType: PhotoCameraEditorView.ContentType, callback: Callback = Callback()): PhotoCameraEditorView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val editor = layOut(PhotoCameraEditorView(activity, callback, StoryUploadParams(), contentType, -1))
        editor.setPreviewBitmap(photo())
        return editor
    }

    /**
     * Defaults to 540 by 960, half the story frame each way, so a 1080 by 1920 story shows the
     * photo scaled up.
     */
    private fun photo(width: Int = 540, height: Int = 960): Bitmap =
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }

    /** A blue sticker, 200 wide, in the middle of the editor. */
    private fun addSticker(editor: PhotoCameraEditorView) {
        // Solid blue, so the story's middle pixel can be told apart from the red photo.
        val blue = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        editor.stickersView.addSticker(ImageSticker(blue, 200, "7"))
    }

    /** A 1080 by 1920 story: the red photo with the blue sticker in its middle. */
    private fun assertStory(story: Bitmap) {
        assertEquals(listOf(1080, 1920), listOf(story.width, story.height))
        // The corner pixel at (20, 20) lies outside the sticker and must stay red.
        assertTrue(isRed(story.getPixel(20, 20)))
        val middle = story.getPixel(540, 960)
        // Thresholds rather than exact colours allow for blending; on failure the message gives
        // the middle pixel in hex.
        assertTrue(Integer.toHexString(middle), Color.blue(middle) > 200 && Color.red(middle) < 60)
    }

    /** The one picture saved to the gallery's folder, once it is there. */
    private fun saved(): File {
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // Waits until the folder holds exactly one non-empty file; single then throws if a second
        // picture appeared.
        waitFor { pictures.listFiles()?.singleOrNull()?.let { it.length() > 0 } == true }
        return pictures.listFiles()!!.single()
    }

    /**
     * Decodes the whole file's bytes, so the saved picture is checked as it was written.
     */
    private fun decode(file: File): Bitmap = file.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    /**
     * Thresholds rather than equality allow for small shifts in the colour.
     */
    private fun isRed(color: Int) = Color.red(color) > 200 && Color.blue(color) < 60

    companion object {
        /**
         * Only user 1 is seeded, matching the rule's signedIn id.
         */
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}
            ]
        }"""
    }
}
