/*
 * Starts PhotoEditorActivity with a "file" extra in a 400 × 800 dp mdpi window and native
 * graphics, so decoding and drawing are real. A 300 × 200 solid red PNG is rotated and saved. The
 * result must be a different file whose decoded width is 1280 and whose centre is still red. A
 * missing extra, a file that is not a picture, and Cancel each finish the editor, and the last two
 * are checked for RESULT_CANCELED.
 */
package com.vk.attachpicker

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.view.View
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The photo editor, started from its manifest entry with a photo file: Done hands back the edited
 * photo as a new file; a missing or unreadable photo and Cancel end without a result.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-mdpi")
class PhotoEditorActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * With a null file, no "file" extra is put at all.
     */
    private fun start(file: File?): PhotoEditorActivity {
        val intent = Intent(app, PhotoEditorActivity::class.java)
        if (file != null) intent.putExtra("file", file)
        val activity = Robolectric.buildActivity(PhotoEditorActivity::class.java, intent).setup().get()
        // lets the first frames lay the crop frame out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return activity
    }

    /**
     * Writes a 300 × 200 solid red PNG to the cache, replacing any previous photo.png.
     */
    private fun photo(): File {
        val bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.RED)
        val file = File(app.cacheDir, "photo.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    @Test
    fun editsAPhotoAndHandsBackTheEditedFile() {
        val source = photo()
        val activity = start(source)
        activity.findViewById<View>(R.id.photo_editor_rotate).performClick()
        activity.findViewById<View>(R.id.photo_editor_done).performClick()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val edited = shadowOf(activity).resultIntent.getSerializableExtra("file") as File
        // The edited photo is a new file, not the source written over.
        assertNotEquals(source, edited)
        val decoded = edited.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }!!
        // the crop frame is saved at the editor's output width, in the photo's colour
        assertEquals(1280, decoded.width)
        val middle = decoded.getPixel(decoded.width / 2, decoded.height / 2)
        // Margins instead of an exact Color.RED allow for small colour shifts from scaling and
        // encoding.
        assertTrue(Color.red(middle) > 200 && Color.green(middle) < 50 && Color.blue(middle) < 50)
    }

    @Test
    fun endsWithoutAResultWhenThePhotoIsMissingUnreadableOrCancelled() {
        // For the missing photo, only finishing is checked, not the result code.
        assertTrue(start(null).isFinishing)

        // The file exists but its text does not decode as an image.
        val notAPhoto = File(app.cacheDir, "note.txt").apply { writeText("not a picture") }
        val unreadable = start(notAPhoto)
        assertTrue(unreadable.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unreadable).resultCode)

        val cancelled = start(photo())
        cancelled.findViewById<View>(R.id.photo_editor_cancel).performClick()
        assertTrue(cancelled.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).resultCode)
    }
}
