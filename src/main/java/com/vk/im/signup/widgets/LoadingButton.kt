/*
 * Frame layout that inflates a text label and a progress wheel and shows one of them at a time.
 * The loading property is the only switch: setting it swaps which child is visible and toggles
 * clickability. Text and text color are read once from XML attributes during construction, and no
 * public member changes them afterward.
 */
package com.vk.im.signup.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.signup.resources.R
import com.pnikosis.materialishprogress.ProgressWheel
import com.vk.extensions.hide
import com.vk.extensions.inflate
import com.vk.extensions.show

class LoadingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val textView: TextView
    private val progressWheel: ProgressWheel

    private var text: CharSequence = ""

    /**
     * The setter touches both child views, so it must not run before init assigns them; the first
     * call is at the end of init.
     */
    var loading: Boolean = false
        set(value) {
            field = value
            if (value) {
                progressWheel.show()
                textView.hide()
                // Taps are ignored while the wheel is shown and are accepted again once loading is
                // set back to false.
                isClickable = false
            } else {
                progressWheel.hide()
                textView.show()
                isClickable = true
            }
        }

    private var textColor: Int = Color.WHITE

    init {
        val root = inflate(R.layout.layout_loader_button, true)
        textView = root.findViewById(R.id.textView)
        progressWheel = root.findViewById(R.id.progress)

        // A view created in code has no attributes, so text stays empty and the color stays white.
        attrs?.let {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.LoadingButton)
            text = ta.getText(R.styleable.LoadingButton_android_text)
            textColor = ta.getColor(R.styleable.LoadingButton_android_textColor, Color.WHITE)
            // The typed array has to be recycled once its values are read.
            ta.recycle()
        }

        textView.text = text
        textView.setTextColor(textColor)
        // Runs the setter once so the wheel starts hidden and the view clickable; the field
        // default alone would not change the views.
        loading = false
    }
}
