/*
 * Keeps at most one CheckableView child checked and reports the checked id to an
 * OnCheckedListener, in the same way as RadioButtonGroupSettingsView but for any CheckableView.
 * addView registers direct CheckableView children and attaches the shared listener to them. When a
 * child reports being checked, the listener records checkedId, runs updateChecked and then
 * notifies.
 */
package com.vk.im.ui.views.settings

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import checkable.CheckableView

class RadioSettingsViewGroup : LinearLayout {
    private val buttons = ArrayList<CheckableView>()
    /**
     * Stays -1 until a child is checked, and only this class assigns it.
     */
    var checkedId = -1
        private set
    private var onCheckedListener: OnCheckedListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    private val checkedChangeListener: CheckableView.CheckedChangeListener = object : CheckableView.CheckedChangeListener {
        override fun onCheckedChanged(view: View, isChecked: Boolean, fromUser: Boolean) {
            if (isChecked) {
                checkedId = view.id
                updateChecked(view)
                onCheckedListener?.onChecked(checkedId, fromUser)
            }
        }
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        if (child is CheckableView) {
            buttons.add(child)
            child.setOnCheckedChangeListener(checkedChangeListener)
            // A pre-checked child added later replaces any earlier selection. This path sets the
            // state directly and does not call onCheckedListener itself.
            if (child.isChecked) {
                checkedId = child.id
                updateChecked(child)
            }
        }
    }

    /**
     * Sets every registered button, including v, to whether it is v by identity, so views that
     * were never registered are left untouched.
     */
    private fun updateChecked(v: View) {
        for (button in buttons) {
            button.isChecked = v === button
        }
    }

    interface OnCheckedListener {
        fun onChecked(id: Int, fromUser: Boolean)
    }

    fun setOnCheckedChangeListener(listener: OnCheckedListener) {
        onCheckedListener = listener
    }
}
