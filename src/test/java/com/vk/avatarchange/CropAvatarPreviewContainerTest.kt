/*
 * Checks which preview CropAvatarPreviewContainer places in itself depending on the avatar preview
 * feature toggle, and what each preview draws or holds. setUp resets FeatureManager before each
 * test, and setPreviewToggle then applies only the avatar preview toggle. With the toggle off, the
 * bordered preview clips the avatar to the border shape. With it on, the framed preview shows the
 * bitmap in an ImageView with the given matrix. render draws the container into a 100 by 100
 * bitmap for pixel checks.
 */
package com.vk.avatarchange

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import com.vk.avatar.api.border.AvatarBorderType
import com.vk.core.util.AppContextHolder
import com.vk.core.util.Screen
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CropAvatarPreviewContainerTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppContextHolder.context = context
        FeatureManager.reset()
        FeatureManager.loadVersion()
    }

    private fun setPreviewToggle(enabled: Boolean) {
        // Applies a toggle set under the loaded version plus one, holding just the preview feature
        // with its enabled flag.
        FeatureManager.applyToggles(
            FeatureManager.loadVersion() + 1,
            hashMapOf(Features.Type.FEATURE_AVATAR_PREVIEW.key to JSONObject().put("enabled", enabled)),
            hashMapOf()
        )
    }

    private fun redBitmap() = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }

    /**
     * Measures and lays out at exactly 100 by 100 before drawing; a view that was never laid out
     * has zero size and draws nothing.
     */
    private fun render(view: View): Bitmap {
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 100, 100)
        return Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    @Test
    fun borderedPreviewShowsTheCroppedAvatarWithinItsBorderShape() {
        setPreviewToggle(false)
        val container = CropAvatarPreviewContainer(context, null)
        val preview = container.view
        assertTrue(preview is CropAvatarBorderedPreview)
        // The chosen preview is the container's first child.
        assertSame(preview, container.getChildAt(0))

        container.setAvatarBitmap(redBitmap(), AvatarBorderType.CIRCLE)
        // An identity matrix maps the 100 by 100 bitmap onto the view pixel for pixel, so colours
        // can be checked by coordinate.
        container.setMatrix(Matrix())
        val circle = render(container)
        assertEquals(Color.RED, circle.getPixel(50, 50))
        // a corner is outside the circle
        assertEquals(0, Color.alpha(circle.getPixel(2, 2)))
        // inside the circle near its right edge
        assertEquals(Color.RED, circle.getPixel(95, 50))

        // Same size of bitmap and the same matrix, with only the border shape changed, so the
        // difference at (95, 50) comes from the shape alone.
        container.setAvatarBitmap(redBitmap(), AvatarBorderType.HEXAGON)
        val hexagon = render(container)
        assertEquals(Color.RED, hexagon.getPixel(50, 50))
        // the hexagon's right side lies further in than the circle's edge
        assertEquals(0, Color.alpha(hexagon.getPixel(95, 50)))
    }

    @Test
    fun withThePreviewToggleOnTheFramedImagePreviewIsUsed() {
        setPreviewToggle(true)
        val container = CropAvatarPreviewContainer(context, null)
        val frame = container.view as CropAvatarPreviewFrame
        val bitmap = redBitmap()
        container.setAvatarBitmap(bitmap, AvatarBorderType.HEXAGON)
        // A translation rather than the identity, so the equality check shows that this very
        // matrix reached the ImageView.
        val matrix = Matrix().apply { setTranslate(5f, 5f) }
        container.setMatrix(matrix)
        render(container)

        // The ImageView shows the very bitmap passed in.
        assertSame(bitmap, (frame.imageView.drawable as BitmapDrawable).bitmap)
        assertEquals(matrix, frame.imageView.imageMatrix)
        val margins = frame.imageView.layoutParams as ViewGroup.MarginLayoutParams
        // Left and bottom margins are both two dp, converted by Screen.dp for the device density.
        assertEquals(Screen.dp(2), margins.leftMargin)
        assertEquals(Screen.dp(2), margins.bottomMargin)
    }
}
