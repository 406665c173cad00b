/*
 * Checks PhotosGridView inside an activity, with native graphics so that a real PNG can be written
 * and decoded. The tests cover each tile's rounded look, placeholder colour, the URL stored in its
 * tag and the image it loads. They also cover tap indices, compact one-row mode versus two rows of
 * at most six tiles, binding before any measure pass, reloading one photo, reset and clearing the
 * placeholder colours. grid attaches the view and measures it, 304 px wide by default.
 */
package com.vk.profile.view

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import com.vk.dto.common.Image
import com.vk.dto.common.ImageSize
import com.vk.dto.photo.Photo
import com.vk.im.R
import com.vk.imageloader.view.VKImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The profile's photo strip: rounded tiles loaded at the size the screen needs, a row or two. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotosGridViewTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val root = FrameLayout(activity).also { activity.setContentView(it) }

    /**
     * Writes an 8 x 8 red PNG into the cache directory and returns its file URI, so the image
     * loader has a real file to read.
     */
    private fun png(): String {
        val file = File.createTempFile("photo", ".png", activity.cacheDir)
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.toURI().toString()
    }

    /** A photo with a small and a large size; a 200-pixel request takes the large one. */
    private fun photo(id: Int, large: String = "file:///none/$id-604.jpg") =
        Photo(Image(listOf(ImageSize("file:///none/$id-130.jpg", 130, 87), ImageSize(large, 604, 403))), id)

    private fun grid(): PhotosGridView {
        val grid = PhotosGridView(activity)
        root.addView(grid)
        return measure(grid)
    }

    /**
     * The width is exact and the height unspecified, so the grid picks its own height for the
     * given width.
     */
    private fun measure(grid: PhotosGridView, width: Int = 304): PhotosGridView {
        grid.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        grid.layout(0, 0, width, grid.measuredHeight)
        return grid
    }

    private fun tile(grid: PhotosGridView, i: Int) = grid.getChildAt(i) as VKImageView

    @Test
    fun photosLoadIntoRoundedTilesAndATapReportsItsIndex() {
        val url = png()
        val grid = grid()
        grid.setPhotos(listOf(photo(1, url), photo(2)))
        assertEquals(2, grid.childCount)
        val first = tile(grid, 0)
        assertEquals("Photo", first.contentDescription)
        assertTrue(first.clipToOutline)
        assertEquals(activity.getColor(R.color.placeholder_color), (first.background as ColorDrawable).color)
        // The tag holds the URL being loaded: the 604-wide size that this photo was given.
        assertEquals(url, first.tag)
        val end = System.currentTimeMillis() + 5_000
        // Loading is asynchronous. The loop polls for up to 5 seconds, idling the main looper so
        // the result can reach the view.
        while (first.drawable == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertNotNull(first.drawable)

        var tapped = -1
        grid.setClickListener { tapped = it }
        tile(grid, 1).performClick()
        assertEquals(1, tapped)
        // Once the listener is null, a tap reports nothing, and tapped keeps the earlier value of
        // 1.
        grid.setClickListener(null)
        tile(grid, 0).performClick()
        assertEquals(1, tapped)
    }

    @Test
    fun aRowOfPhotosIsCompactAndMoreMakeTwoRowsOfAtMostSix() {
        val grid = grid()
        grid.setPhotos(listOf(photo(1), photo(2), photo(3)))
        assertTrue(grid.useCompactMode)
        // Three photos use compact mode, which measures 100 px high at width 304.
        assertEquals(100, measure(grid).measuredHeight)

        // leaving compact mode lays the grid out anew at its width, two rows of square tiles
        grid.setPhotos((1..8).map { photo(it) })
        assertFalse(grid.useCompactMode)
        assertEquals(6, grid.childCount)
        // At width 304, the numbers fit three 100-px tiles with two 2-px gaps (3 x 100 + 2 x 2 =
        // 304). Tile 5 is in the second row and third column: top 100 + 2 = 102, left 2 x 102 =
        // 204. The height is 2 x 100 + 2 = 202.
        assertEquals(202, grid.measuredHeight)
        assertEquals(102, tile(grid, 5).top)
        assertEquals(204, tile(grid, 5).left)

        grid.setPhotos(listOf(photo(9)))
        assertTrue(grid.useCompactMode)
        assertEquals(1, grid.childCount)
        // Going back to one photo restores compact mode and binds the large size of photo 9.
        assertEquals("file:///none/9-604.jpg", tile(grid, 0).tag)
    }

    @Test
    fun beforeItIsMeasuredTheGridStillBindsItsPhotos() {
        val grid = PhotosGridView(activity)
        // The grid was never measured, yet it still creates and binds all four tiles in
        // non-compact mode.
        grid.setPhotos((1..4).map { photo(it) })
        assertFalse(grid.useCompactMode)
        assertEquals(4, grid.childCount)
        assertEquals("file:///none/4-604.jpg", tile(grid, 3).tag)
    }

    @Test
    fun updatingAPhotoReloadsOnlyItsTileAndResetClearsAll() {
        val grid = grid()
        grid.setPhotos(listOf(photo(1), photo(2)))
        // Reset clears every tile's tag.
        grid.resetImages()
        assertNull(tile(grid, 0).tag)
        assertNull(tile(grid, 1).tag)
        grid.updatePhoto(photo(2))
        assertNull(tile(grid, 0).tag)
        assertEquals("file:///none/2-604.jpg", tile(grid, 1).tag)
        // a photo the grid does not hold changes nothing
        grid.updatePhoto(photo(7))
        assertNull(tile(grid, 0).tag)

        grid.clearPlaceholderColors()
        // After clearing, each tile's background colour is 0.
        assertEquals(0, (tile(grid, 1).background as ColorDrawable).color)
    }
}
