package com.vk.im.ui.views.settings

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

/**
 * A settings row: a title (android:title) and a switch. A tap on the row turns the switch; the
 * listener is told whether a change came from the user or from [setChecked].
 */
class SwitchSettingsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface OnCheckListener {
        fun onCheckedChanged(view: SwitchSettingsView, checkedState: Boolean, fromUser: Boolean)
    }

    private val titleView = TextView(context)
    private val switchView = Switch(context)
    private var listener: OnCheckListener? = null
    private var fromUser = true

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.title))
        titleView.text = a.getText(0)
        a.recycle()
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(switchView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        switchView.isClickable = false
        switchView.setOnCheckedChangeListener { _, checked -> listener?.onCheckedChanged(this, checked, fromUser) }
        setOnClickListener { switchView.toggle() }
    }

    fun setOnCheckListener(listener: OnCheckListener?) {
        this.listener = listener
    }

    fun isChecked(): Boolean = switchView.isChecked

    /**
     * Sets the switch; the listener hears of it as a change not made by the user.
     */
    fun setChecked(checked: Boolean) {
        fromUser = false
        try {
            switchView.isChecked = checked
        } finally {
            fromUser = true
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        switchView.isEnabled = enabled
        titleView.isEnabled = enabled
    }
}
