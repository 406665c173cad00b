/*
 * Lays out an empty list's title above an action button in a vertical column; its owner sets the
 * texts, the button's visibility and listener, and the gap between the two through the setters.
 */
package xsna

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/** An empty list's title, and below it a button for what can be done about it. */
class ActionEmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val titleView = TextView(context)
    private val actionButton = Button(context)

    init {
        orientation = VERTICAL
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(actionButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun setActionText(text: CharSequence?) {
        actionButton.text = text
    }

    fun setActionButtonVisible(visible: Boolean) {
        // GONE, so a hidden button leaves no space below the title.
        actionButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setActionListener(listener: View.OnClickListener?) {
        actionButton.setOnClickListener(listener)
    }

    fun setSpaceBetweenViews(space: Int) {
        (actionButton.layoutParams as LayoutParams).topMargin = space
        // The margin is changed on the existing layout params, so a new layout pass is requested
        // for it to take effect.
        actionButton.requestLayout()
    }
}
