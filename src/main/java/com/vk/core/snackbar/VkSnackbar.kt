package com.vk.core.snackbar

import android.content.Context
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.vk.core.ui.floating_view.FloatingViewGesturesHelper

/**
 * The app's short message over a screen: a text with an icon, shown for a while. It is shown as
 * a toast of its text.
 */
class VkSnackbar private constructor(private val context: Context, val message: CharSequence?, val durationMs: Long) {

    private var toast: Toast? = null

    fun show() {
        toast = Toast.makeText(context, message ?: "", if (durationMs > SHORT_MS) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).also { it.show() }
        shown = toast
    }

    fun dismiss() {
        toast?.cancel()
    }

    class Builder(val context: Context) {
        private var durationMs = SHORT_MS
        private var message: CharSequence? = null
        var iconRes: Int = 0
            private set
        var iconTint: Int = 0
            private set

        fun setDuration(durationMs: Long) = apply { this.durationMs = durationMs }

        fun setIcon(@DrawableRes iconRes: Int) = apply { this.iconRes = iconRes }

        fun setIconTint(@ColorInt tint: Int) = apply { this.iconTint = tint }

        fun setIconColor(@ColorInt color: Int) = setIconTint(color)

        fun setMessage(message: CharSequence?) = apply { this.message = message }

        fun setMessage(@StringRes messageRes: Int) = setMessage(context.getString(messageRes))

        /** The action button's text and what a tap on it does. */
        var buttonText: CharSequence? = null
            private set
        var buttonAction: (() -> Unit)? = null
            private set

        fun setButton(@StringRes textRes: Int, action: () -> Unit) = apply {
            buttonText = context.getString(textRes)
            buttonAction = action
        }

        /** The space around the snackbar, in pixels. */
        var margin: Int = 0
            private set

        /** A button that is given the shown snackbar, to dismiss it. */
        fun setAction(@StringRes textRes: Int, action: (VkSnackbar) -> Unit) = apply {
            buttonText = context.getString(textRes)
            buttonAction = { shown?.let(action) }
        }

        private var shown: VkSnackbar? = null

        fun setMargin(margin: Int) = apply { this.margin = margin }

        /** The most lines the message takes. */
        var maxLines: Int = Int.MAX_VALUE
            private set

        fun setMaxLines(maxLines: Int) = apply { this.maxLines = maxLines }

        /** Which way the snackbar can be swiped off. */
        var swipeDirection: FloatingViewGesturesHelper.SwipeDirection = FloatingViewGesturesHelper.SwipeDirection.Vertical
            private set

        fun setSwipeDirection(direction: FloatingViewGesturesHelper.SwipeDirection) = apply { this.swipeDirection = direction }

        /** An icon drawn by the app rather than taken from its resources (a loaded picture). */
        var iconDrawable: android.graphics.drawable.Drawable? = null
            private set

        fun setIcon(icon: android.graphics.drawable.Drawable) = apply { this.iconDrawable = icon }

        fun build(): VkSnackbar = VkSnackbar(context, message, durationMs)

        /** A snackbar shown over the given screen. */
        fun build(@Suppress("UNUSED_PARAMETER") fragment: androidx.fragment.app.Fragment): VkSnackbar = build()

        fun show(): VkSnackbar = build().also { shown = it; it.show() }
    }

    companion object {
        private const val SHORT_MS = 2000L
        private var shown: Toast? = null

        /** Takes the shown snackbar off the screen of [window]. */
        @JvmStatic
        fun dismissAll(@Suppress("UNUSED_PARAMETER") window: android.view.Window) {
            shown?.cancel()
            shown = null
        }
    }
}
