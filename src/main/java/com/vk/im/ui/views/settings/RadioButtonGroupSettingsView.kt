/*
 * Keeps one RadioButtonSettingsView child checked at a time and reports the checked id to a single
 * OnCheckedListener. addView registers each such child and attaches the shared
 * checkedChangeListener to it. A tap or a checkButton call both pass through that listener, which
 * records checkedId, unchecks the other buttons and then notifies.
 */
package com.vk.im.ui.views.settings

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

class RadioButtonGroupSettingsView : LinearLayout {
    /**
     * Holds only direct children passed through addView, so a button nested inside another layout
     * is not tracked.
     */
    private val buttons = ArrayList<RadioButtonSettingsView>()
    /**
     * Stays -1 until some child is checked, and only this class assigns it.
     */
    var checkedId = -1
        private set
    private var onCheckedListener: OnCheckedListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        if (child is RadioButtonSettingsView) {
            buttons.add(child)
            child.onCheckedChangeListener = checkedChangeListener
            if (child.isChecked) {
                // If a checked child is added after an earlier checked one, the later child wins,
                // because checkButton unchecks every other button.
                checkButton(child)
            }
        }
    }

    /**
     * For buttons registered by addView, setting isChecked goes through
     * RadioButtonSettingsView.setChecked, which reports to checkedChangeListener with fromUser
     * false. The OnCheckedListener therefore also hears about checks made from code.
     */
    fun checkButton(button: RadioButtonSettingsView) {
        checkedId = button.id
        for (other in buttons) {
            other.isChecked = other === button
        }
    }

    /**
     * Reads the state from the buttons rather than from checkedId, and returns the first checked
     * button or null.
     */
    val checkedView: RadioButtonSettingsView?
        get() {
            for (i in buttons) {
                if (i.isChecked) {
                    return i
                }
            }
            return null
        }

    private val checkedChangeListener: RadioButtonSettingsView.OnCheckedChangeListener = object : RadioButtonSettingsView.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: RadioButtonSettingsView, isChecked: Boolean, fromUser: Boolean) {
            // Uncheck events are ignored, so only the button being checked updates checkedId and
            // notifies.
            if (isChecked) {
                checkedId = buttonView.id
                for (button in buttons) {
                    if (buttonView != button) {
                        button.isChecked = false
                    }
                }
                onCheckedListener?.onChecked(buttonView.id, fromUser)
            }
        }
    }

    interface OnCheckedListener {
        fun onChecked(id: Int, fromUser: Boolean)
    }

    fun setOnCheckedChangeListener(listener: OnCheckedListener) {
        onCheckedListener = listener
    }
}
