/*
 * Tests ReactionAssetDrawable's stages and SvgDrawable's rendering, using native graphics so that
 * drawn pixels can be read back. The chat helper builds a real laid-out screen: a 28 by 28 host
 * view for the reaction, under a full-size BigReactionAnimationsView layer. After applyAssets,
 * startBigAnimation puts the drawable in BIG_ANIMATION, and once the main looper runs it moves to
 * ANIMATION with the small animation. finishBigAnimation then brings the still image. The callback
 * from setBigCallback fires at each of these ends, unless resetToStatic has dropped it.
 */
package com.vk.im.reactions.impl.repo

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.vk.im.reactions.api.BigReactionAnimationsView
import com.vk.media.qrcode.core.ui.SvgDrawable
import com.vk.rlottie.RLottieDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * A reaction's image in a chat: its still SVG image, its small animation, and the big animation
 * played over the chat when the reaction is set.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReactionAssetDrawableTest {
    /**
     * One circle of radius 10 centred in a 24 by 24 view box, so it covers 2 to 22 on each axis;
     * its fill is the colour the pixel checks expect.
     */
    private val heart = """<svg xmlns="http://www.w3.org/2000/svg" viewBox="0 0 24 24"><g fill="#ff3347"><circle cx="12" cy="12" r="10"/></g></svg>"""

    /**
     * Draws into a fresh transparent ARGB bitmap; the drawable draws within its own bounds, so
     * callers set them first.
     */
    private fun pixels(drawable: android.graphics.drawable.Drawable, width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * Runs the queued main looper tasks; the end of the big animation arrives through them, as the
     * tests show.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A chat: the message row with the reaction at (100, 200), under the layer of big animations. */
    private fun chat(): Pair<View, BigReactionAnimationsView> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = FrameLayout(activity)
        val host = View(activity)
        val layer = BigReactionAnimationsView(activity)
        // The host's 28 by 28 box at (100, 200) puts the reaction's centre at (114, 214) in root
        // coordinates.
        root.addView(host, FrameLayout.LayoutParams(28, 28).apply { leftMargin = 100; topMargin = 200 })
        root.addView(layer, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        activity.setContentView(root)
        // An explicit 480 by 800 measure and layout give the views real positions without a draw
        // pass.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        return host to layer
    }

    @Test
    fun setReactionPlaysTheBigAnimationOverTheChatThenTheSmallOneOnceThenTheStillImage() {
        val (host, layer) = chat()
        val still = SvgDrawable(heart, 28, 28, SvgDrawable.Mode.FIT_XY)
        val small = RLottieDrawable()
        val big = RLottieDrawable()
        // The 84 by 84 here is the size the big animation gets later.
        val reaction = ReactionAssetDrawable(84, 84)
        reaction.setBounds(0, 0, 28, 28)
        reaction.attachHostView(host)
        reaction.bindAnimationsView(layer)

        reaction.applyAssets(ReactionAssetsLoader.Assets(still, small, big))
        // applyAssets sizes the still and small drawables to the reaction's bounds and attaches
        // the small one to the host view; no drawable is current until a stage picks one.
        assertEquals(Rect(0, 0, 28, 28), still.bounds)
        assertEquals(Rect(0, 0, 28, 28), small.bounds)
        assertSame(host, small.attachedView)
        assertNull(reaction.currentDrawable)

        var finished = 0
        // The callback is set only after the start, and it still fires below, so it is read when
        // the animation ends, not when it starts.
        reaction.startBigAnimation()
        reaction.setBigCallback { finished++ }
        assertEquals(ReactionAssetDrawable.Stage.BIG_ANIMATION, reaction.stage)
        // The layer, not the reaction, becomes the big animation's drawable callback, so its
        // frames invalidate the layer over the chat.
        assertSame(layer, big.callback)
        // 84 x 84, centred on the reaction's centre (114, 214) in the layer
        assertEquals(Rect(72, 172, 156, 256), big.bounds)

        // After idling, the callback has fired once, the big animation is detached from the layer,
        // and the small animation is current with repeatCount 1.
        idle()
        assertEquals(1, finished)
        assertNull(big.callback)
        assertEquals(ReactionAssetDrawable.Stage.ANIMATION, reaction.stage)
        assertSame(small, reaction.currentDrawable)
        assertEquals(1, small.repeatCount)

        reaction.setBigCallback { finished++ }
        // Finishing from the ANIMATION stage fires the new callback and switches to the still SVG;
        // pixel (14, 14) is inside the circle.
        reaction.finishBigAnimation()
        assertEquals(2, finished)
        assertSame(still, reaction.currentDrawable)
        assertEquals(Color.parseColor("#ff3347"), pixels(reaction, 28, 28).getPixel(14, 14))

        // a reset drops the waiting callback unheard
        reaction.setBigCallback { finished++ }
        reaction.resetToStatic()
        reaction.finishBigAnimation()
        // Still 2: the callback set before the reset never ran.
        assertEquals(2, finished)
    }

    @Test
    fun withoutABigAnimationOrAChatTheSmallAnimationFollowsAtOnce() {
        // No host and no layer are attached, and the assets have no big animation.
        val reaction = ReactionAssetDrawable(84, 84)
        val small = RLottieDrawable()
        reaction.applyAssets(ReactionAssetsLoader.Assets(null, small, null))
        var finished = 0
        reaction.setBigCallback { finished++ }
        reaction.startBigAnimation()
        // The stage is still BIG_ANIMATION until the looper runs; only then do the callback and
        // the small animation follow.
        assertEquals(ReactionAssetDrawable.Stage.BIG_ANIMATION, reaction.stage)
        idle()
        assertEquals(1, finished)
        assertSame(small, reaction.currentDrawable)
    }

    @Test
    fun svgImagesAreStretchedOrTiledAndBrokenTextIsRefused() {
        // FIT_XY stretches the 24-wide view box to 48, so the circle spans x 4 to 44; (5, 12)
        // falls inside, and the corner stays transparent.
        val stretched = pixels(SvgDrawable(heart, 48, 24, SvgDrawable.Mode.FIT_XY).apply { setBounds(0, 0, 48, 24) }, 48, 24)
        assertEquals(Color.parseColor("#ff3347"), stretched.getPixel(24, 12))
        assertEquals(Color.parseColor("#ff3347"), stretched.getPixel(5, 12))
        assertEquals(0, Color.alpha(stretched.getPixel(0, 0)))

        // TILED draws 24 by 24 copies side by side, centred at x 12 and 36; x 24 lies in the gap
        // between the circles, which end at 22 and start again at 26.
        val tiled = pixels(SvgDrawable(heart, 48, 24, SvgDrawable.Mode.TILED).apply { setBounds(0, 0, 48, 24) }, 48, 24)
        assertEquals(Color.parseColor("#ff3347"), tiled.getPixel(12, 12))
        assertEquals(Color.parseColor("#ff3347"), tiled.getPixel(36, 12))
        assertEquals(0, Color.alpha(tiled.getPixel(24, 12)))
        // The intrinsic width is the width given to the constructor, not the view box's 24.
        assertEquals(48, SvgDrawable(heart, 48, 24, SvgDrawable.Mode.TILED).intrinsicWidth)

        // Each text must make the constructor throw IllegalArgumentException; acceptance throws
        // AssertionError and any other exception escapes, so either fails the test.
        for (broken in listOf("<html/>", "", "<svg><path d=\"M0 0 L\"")) {
            try {
                SvgDrawable(broken, 10, 10, SvgDrawable.Mode.FIT_XY)
                throw AssertionError("accepted: $broken")
            } catch (expected: IllegalArgumentException) {
            }
        }
    }
}
