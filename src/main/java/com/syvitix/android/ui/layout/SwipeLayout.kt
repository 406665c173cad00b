/*
 * Adds three animatable values to the swipe container, each a property whose setter pushes the
 * value out: volume to the callback when it is a player overlay callback, alpha to each control
 * and overlay view, and alpha to the background drawable. The companion's Property objects let
 * animators drive these values by reference. A drag maps its fraction onto the background alpha.
 */
package com.syvitix.android.ui.layout

import android.content.Context
import android.util.AttributeSet
import android.util.FloatProperty
import android.util.IntProperty
import android.util.Property
import android.view.View
import com.vk.video.PlayerOverlayController

/**
 * The full-screen player's swipe container. Its animatable parts: the video's [volume] (handed to
 * the player screen), the alpha of the controls and overlays ([videoViewsAlpha]) and of its own
 * black background ([backgroundAlpha], 0 to 255); a drag fades the background.
 */
class SwipeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AbstractSwipeLayout(context, attrs, defStyle) {

    var volume: Float = 1f
        set(value) {
            // Reaches the player only when the navigation callback is a PlayerOverlayCallback;
            // otherwise it is just stored.
            field = value
            (navigationCallback as? PlayerOverlayController.PlayerOverlayCallback)?.setVolume(value)
        }

    var videoViewsAlpha: Float = 1f
        set(value) {
            field = value
            (controlViews.keys + overlayViews.keys).forEach { it.alpha = value }
        }

    var backgroundAlpha: Int = 255
        set(value) {
            field = value
            // Without a background drawable the value is only stored and nothing fades.
            background?.alpha = value
        }

    override fun onDragged(fraction: Float) {
        // Fraction 0 gives 255 and 0.4 gives 153; clamping keeps a drag past a full height at 0
        // instead of going negative.
        backgroundAlpha = ((1f - fraction.coerceIn(0f, 1f)) * 255).toInt()
    }

    companion object {
        /**
         * Plain view alpha fades the whole layout, unlike VIDEO_VIEWS_ALPHA, which touches only
         * the registered views.
         */
        @JvmField
        val ALPHA: Property<View, Float> = View.ALPHA

        @JvmField
        val VOLUME: Property<SwipeLayout, Float> = object : FloatProperty<SwipeLayout>("volume") {
            override fun setValue(layout: SwipeLayout, value: Float) {
                layout.volume = value
            }

            override fun get(layout: SwipeLayout): Float = layout.volume
        }

        @JvmField
        val VIDEO_VIEWS_ALPHA: Property<SwipeLayout, Float> = object : FloatProperty<SwipeLayout>("videoViewsAlpha") {
            override fun setValue(layout: SwipeLayout, value: Float) {
                layout.videoViewsAlpha = value
            }

            override fun get(layout: SwipeLayout): Float = layout.videoViewsAlpha
        }

        @JvmField
        val BACKGROUND_ALPHA: Property<SwipeLayout, Int> = object : IntProperty<SwipeLayout>("backgroundAlpha") {
            override fun setValue(layout: SwipeLayout, value: Int) {
                layout.backgroundAlpha = value
            }

            override fun get(layout: SwipeLayout): Int = layout.backgroundAlpha
        }
    }
}
