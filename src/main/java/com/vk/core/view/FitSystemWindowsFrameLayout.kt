package com.vk.core.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.WindowInsets
import android.widget.FrameLayout
import androidx.core.view.WindowInsetsCompat
import com.vk.core.vc.KeyboardController
import kotlin.math.max

/**
 * A frame that pads itself by the system window insets. A listener may change the insets before
 * they are applied; the keyboard's height is reported to KeyboardController.
 */
open class FitSystemWindowsFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnWindowInsetsListener {
        /**
         * Returns the insets to apply as padding, or null when nothing is left to apply.
         */
        fun onWindowInsets(rect: Rect): Rect?
    }

    private var onWindowInsetsListener: OnWindowInsetsListener? = null

    init {
        fitsSystemWindows = true
    }

    fun disableInsets() {
        fitsSystemWindows = false
        setPadding(0, 0, 0, 0)
    }

    fun enableInsets() {
        fitsSystemWindows = true
        requestApplyInsets()
    }

    fun setOnWindowInsetsListener(listener: OnWindowInsetsListener?) {
        onWindowInsetsListener = listener
        requestApplyInsets()
    }

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        val compat = WindowInsetsCompat.toWindowInsetsCompat(insets, this)
        val bars = compat.getInsets(WindowInsetsCompat.Type.systemBars())
        val ime = compat.getInsets(WindowInsetsCompat.Type.ime())
        KeyboardController.onKeyboardChanged(ime.bottom - bars.bottom)

        val rect = Rect(bars.left, bars.top, bars.right, max(bars.bottom, ime.bottom))
        val listener = onWindowInsetsListener
        val toApply = if (listener != null) listener.onWindowInsets(rect) else rect
        if (toApply != null) {
            setPadding(toApply.left, toApply.top, toApply.right, toApply.bottom)
        } else {
            setPadding(0, 0, 0, 0)
        }
        return WindowInsetsCompat.CONSUMED.toWindowInsets() ?: insets
    }
}
