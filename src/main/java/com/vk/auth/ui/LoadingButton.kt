/*
 * Frame that inflates a layout holding an AuthTextView and a ProgressWheel and switches between
 * them through the loading property. Construction reads text and textColor from attributes,
 * colours both the label and the wheel from that one resource, and ends with loading off.
 */
package com.vk.auth.ui

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.content.res.AppCompatResources
import com.pnikosis.materialishprogress.ProgressWheel
import com.vk.auth.core.R

class LoadingButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr) {

    private val textView: AuthTextView
    private val progressWheel: ProgressWheel

    private var textColorRes: Int

    /**
     * True shows the wheel, hides the label with INVISIBLE so the frame keeps its size, and turns
     * off clicks; false reverses all three.
     */
    var loading: Boolean = false
        set(value) {
            field = value
            if (field) {
                progressWheel.visibility = View.VISIBLE
                textView.visibility = View.INVISIBLE
                isClickable = false
            } else {
                progressWheel.visibility = View.INVISIBLE
                textView.visibility = View.VISIBLE
                isClickable = true
            }
        }

    var text: CharSequence? = ""
        set(value) {
            field = value
            textView.text = value
        }

    init {
        val v = LayoutInflater.from(context).inflate(R.layout.auth_layout_loader_button, this, true)
        textView = v.findViewById(R.id.textView)
        progressWheel = v.findViewById(R.id.progress)

        textColorRes = -1

        attrs?.let {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.LoadingButton)
            // Assigning through the text setter also pushes the value into textView.
            text = ta.getText(R.styleable.LoadingButton_android_text)
            textColorRes = ta.getResourceId(R.styleable.LoadingButton_android_textColor, -1)
            ta.recycle()
        }

        textView.text = text
        textView.setTextColorStateList(textColorRes)

        val color: ColorStateList = AppCompatResources.getColorStateList(context, textColorRes)
        // The wheel takes a single colour, so the enabled-state colour is picked from the state
        // list, falling back to the list's default colour.
        val colorInt = color.getColorForState(intArrayOf(android.R.attr.state_enabled), color.defaultColor)
        progressWheel.setBarColor(colorInt)
        // Goes through the setter so visibility and clickability start in the idle state.
        loading = false
    }

    /**
     * Updates only the label; the text property keeps its previous value.
     */
    fun setText(text: String) {
        textView.text = text
    }
}
