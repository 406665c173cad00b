/*
 * Wraps an AppCompatRadioButton in a clickable FrameLayout so that the whole row takes the tap,
 * and adds Checkable and theming on top of it. The inner button is not clickable, so performClick
 * forwards each click to it, and the change comes back through CheckedChangeListener with fromUser
 * true. setChecked detaches that inner listener and reports the change itself with fromUser false.
 * RadioButtonGroupSettingsView uses this to tell taps from changes made in code.
 */
package com.vk.im.ui.views.settings

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.Checkable
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatRadioButton

import com.vk.im.ui.R

import com.vk.core.extensions.ContextExt
import com.vk.core.util.Screen

import theme.Themable
import com.vk.core.ui.themes.ThemeHelper

class RadioButtonSettingsView : FrameLayout, Checkable, Themable {

    private val themeHelper = ThemeHelper
    private val button: AppCompatRadioButton
    private val textColor: Int
    /**
     * The group views assign this in addView, and it receives both user and programmatic changes.
     */
    var onCheckedChangeListener: OnCheckedChangeListener? = null
    private val checkedListener = CheckedChangeListener()

    companion object {
        // Horizontal padding for the inner button, computed once for the whole class.
        private val padding = Screen.dp(12)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        button = AppCompatRadioButton(context)
        button.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        button.setPadding(padding, 0, padding, 0)
        // Touches must land on the outer frame, whose performClick drives this button.
        button.isClickable = false
        val array: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.RadioButtonSettingsView, defStyleAttr, defStyleRes)
        button.setTextSize(array.getDimension(R.styleable.RadioButtonSettingsView_rbsv_textSize, 16f))
        button.setTextColor(array.getColor(R.styleable.RadioButtonSettingsView_rbsv_textColor, ContextExt.getAttrColor(context, R.attr.im_text_primary)))
        button.setText(array.getString(R.styleable.RadioButtonSettingsView_rbsv_text))
        // Holds an attribute id, not a color, for applyTheme to resolve. Falls back to
        // R.attr.im_text_primary when attrs is null or the lookup returns null.
        textColor = attrs?.let { ThemeHelper.getAttrResId(it, "rbsv_textColor") } ?: R.attr.im_text_primary
        // Runs after every read from array, because a recycled TypedArray can no longer be used.
        array.recycle()
        isClickable = true
        addView(button)
        button.setOnCheckedChangeListener(checkedListener)
    }

    /**
     * Applies the helper to the button, then resolves textColor, which holds an attribute id, into
     * an actual color.
     */
    override fun applyTheme() {
        themeHelper.applyTo(button)
        button.setTextColor(ThemeHelper.resolveColor(textColor))
    }

    fun setText(text: String) {
        button.text = text
    }

    /**
     * Takes pixels, unlike the constructor's text-size call.
     */
    fun setTextSize(textSizePx: Int) {
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx.toFloat())
    }

    override fun isChecked(): Boolean = button.isChecked

    override fun toggle() {
        button.isChecked = !button.isChecked
        onCheckedChangeListener?.onCheckedChanged(this, button.isChecked, false)
    }

    /**
     * Clicking a RadioButton only ever checks it and never unchecks it, so an unchecked button
     * becomes checked and CheckedChangeListener reports fromUser true. The super call then runs
     * this view's own click handling.
     */
    override fun performClick(): Boolean {
        button.performClick()
        return super.performClick()
    }

    interface OnCheckedChangeListener {
        fun onCheckedChanged(buttonView: RadioButtonSettingsView, isChecked: Boolean, fromUser: Boolean)
    }

    inner class CheckedChangeListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            onCheckedChangeListener?.onCheckedChanged(this@RadioButtonSettingsView, isChecked, true)
        }
    }

    /**
     * Detaching the inner listener first means the change is reported once, and labelled fromUser
     * false. The report is sent even when checked matches the current state.
     */
    override fun setChecked(checked: Boolean) {
        button.setOnCheckedChangeListener(null)
        button.isChecked = checked
        onCheckedChangeListener?.onCheckedChanged(this, button.isChecked, false)
        button.setOnCheckedChangeListener(checkedListener)
    }
}
