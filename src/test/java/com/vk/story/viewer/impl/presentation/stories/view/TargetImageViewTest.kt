/*
 * Each test builds a TargetImageView from an attribute set and gives its slots file URIs of 8x8
 * single-colour PNGs. It lays the view out at 100x100 and redraws it into a bitmap until the
 * images have arrived, then reads single pixels. NATIVE graphics mode runs real drawing, so
 * getPixel returns the colours actually painted.
 */
package com.vk.story.viewer.impl.presentation.stories.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The story receiver's picture: up to four avatars loaded by their urls, composed in a circle
 * (two side by side, three with one on the left, four in quarters), a slot without a picture on
 * the placeholder, and the selection ring with its badge when selected.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TargetImageViewTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Writes an 8x8 bitmap filled with one colour as a PNG in the cache directory and returns its
     * file URI, so no slot load needs the network.
     */
    private fun png(color: Int): String {
        val file = File.createTempFile("avatar", ".png", context.cacheDir)
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.toURI().toString()
    }

    /**
     * avatarCount is set before any slot is loaded, and slot i gets the i-th url. A null url
     * leaves that slot without a picture.
     */
    private fun view(selected: Boolean, round: Boolean, count: Int, urls: List<String?>): TargetImageView {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.tiv_selected, selected.toString())
            .addAttribute(R.attr.tiv_round, round.toString())
            .build()
        val view = TargetImageView(context, attrs)
        view.avatarCount = count
        urls.forEachIndexed { i, url -> view.loadSlotImage(i, url) }
        // Exact 100 px specs fix the size, so the probe points at 30 and 70 fall in known halves
        // and quarters.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 100, 100)
        return view
    }

    /**
     * Redraws every 20 ms after idling the main looper until at least `loaded` of the four probe
     * points show a COLORS colour, or until 5 s pass. It returns the last frame either way.
     */
    private fun render(view: TargetImageView, loaded: Int): Bitmap {
        val end = System.currentTimeMillis() + 5_000
        var out: Bitmap
        do {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(out))
        } while (listOf(30 to 30, 70 to 70, 30 to 70, 70 to 30).count { (x, y) -> out.getPixel(x, y) in COLORS } < loaded &&
            System.currentTimeMillis() < end)
        return out
    }

    @Test
    fun composesTheAvatarsInACircleWithTheSelectionBadge() {
        val two = view(selected = true, round = true, count = 2, urls = listOf(png(Color.RED), png(Color.BLUE)))
        // With two avatars side by side, all four probe points lie in a coloured half, so all 4
        // are awaited.
        val picture = render(two, 4)
        // A round view keeps no padding.
        assertEquals(0, two.paddingLeft)
        assertEquals(Color.RED, picture.getPixel(30, 50))
        assertEquals(Color.BLUE, picture.getPixel(70, 50))
        // outside the circle nothing, the badge in the bottom-right corner
        assertEquals(0, Color.alpha(picture.getPixel(3, 3)))
        assertEquals(0xFF2688EB.toInt(), picture.getPixel(90, 84))

        val four = view(false, false, 4, listOf(png(Color.RED), png(Color.BLUE), png(Color.GREEN), png(Color.YELLOW)))
        val quarters = render(four, 4)
        // not round: room for the ring around the picture
        assertEquals(2 * com.vk.core.util.Screen.dp(2), four.paddingLeft)
        // The pixels read are, in order, top-left, bottom-left, top-right and bottom-right. So the
        // slots fill the left column top to bottom, then the right column.
        assertEquals(listOf(Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW),
            listOf(quarters.getPixel(30, 30), quarters.getPixel(30, 70), quarters.getPixel(70, 30), quarters.getPixel(70, 70)))
    }

    @Test
    fun aSlotWithoutAPictureShowsThePlaceholder() {
        val three = view(false, true, 3, listOf(png(Color.RED), png(Color.BLUE), null))
        // Only 3 probe points can turn a COLORS colour, because the empty slot's placeholder
        // colour is not in that set.
        val picture = render(three, 3)
        // With three avatars, the first fills the left half, the second the top-right quarter and
        // the empty third the bottom-right quarter.
        assertEquals(Color.RED, picture.getPixel(30, 50))
        assertEquals(Color.BLUE, picture.getPixel(70, 30))
        assertEquals(0xFFE1E3E6.toInt(), picture.getPixel(70, 70))
    }

    private companion object {
        val COLORS = setOf(Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW)
    }
}
