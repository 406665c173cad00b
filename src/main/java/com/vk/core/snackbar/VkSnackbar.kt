package com.vk.core.snackbar

import android.content.Context
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * The app's short message over a screen: a text with an icon, shown for a while. It is shown as
 * a toast of its text.
 */
class VkSnackbar private constructor(private val context: Context, val message: CharSequence?, val durationMs: Long) {

    fun show() {
        Toast.makeText(context, message ?: "", if (durationMs > SHORT_MS) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    class Builder(private val context: Context) {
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

        fun build(): VkSnackbar = VkSnackbar(context, message, durationMs)

        fun show(): VkSnackbar = build().also { it.show() }
    }

    private companion object {
        const val SHORT_MS = 2000L
    }
}
