/*
 * Lays out a snackbar's message and action side by side. When the message passes two lines, or the
 * action is wider than 172dp, it stacks the action under the message instead. onMeasure measures
 * once in the row layout and checks those limits. If a limit is passed, it sets isStacked, which
 * rewrites orientation, gravity, paddings and the action's margin, and then measures again.
 * Nothing sets isStacked back to false, so once the view is stacked it stays stacked.
 */
package com.vk.core.dialogs.snackbar

import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.vk.core.extensions.setMarginStart
import com.vk.core.extensions.setPaddingEnd
import com.vk.core.util.Screen

@Suppress("ProtectedInFinal", "CanBeParameter")
class VkSnackbarContentLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {
    private val tvMessage: TextView
    private val btnAction: TextView

    init {
        LinearLayout.inflate(context, R.layout.vk_snackbar_content, this)
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        // Both views come from the layout inflated above, and the !! fails during construction if
        // either id is missing.
        tvMessage = findViewById<TextView>(R.id.tv_message)!!
        btnAction = findViewById<TextView>(R.id.btn_action)!!
    }

    /**
     * Derived from orientation rather than stored, so vertical orientation means stacked.
     */
    private var isStacked: Boolean
        get() = orientation == LinearLayout.VERTICAL
        set(stacked){
            orientation = if(stacked) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
            gravity = if(stacked) Gravity.START else Gravity.CENTER_VERTICAL or Gravity.START

            val hasAction = btnAction.visibility == View.VISIBLE
            if (stacked) {
                val textLp = tvMessage.layoutParams
                textLp.width = ViewGroup.LayoutParams.MATCH_PARENT
                textLp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                tvMessage.layoutParams = textLp

                // Sets the action's start margin to -16dp, the negative of the side padding.
                btnAction.setMarginStart(-sidePadding)

                // Without an action the bottom padding is 13dp. With an action it is 6dp on the
                // layout plus 2dp below the message text.
                val paddingBottom = if (!hasAction) {
                    verticalPadding
                } else {
                    tvMessage.setPaddingRelative(0, 0, 0, extraPaddingBottomStacked)
                    stackedPadding
                }
                // In stacked mode the start padding is 0, the top is 13dp and the end is 16dp.
                setPaddingRelative(0, verticalPadding, sidePadding, paddingBottom)
            } else {
                // In row mode only the end padding changes, and only when there is no action.
                if (!hasAction) {
                    setPaddingEnd(sidePadding)
                }
            }
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (!isStacked) {
            val tvLayout = tvMessage.layout
            // Put the action below the message when the text is too long or the action too wide
            if (tvLayout.lineCount > 2 || btnAction.measuredWidth > maxActionWidth) {
                this.isStacked = true
                // Measures again because the first pass used the row orientation and the old
                // paddings.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        }
    }

    private companion object {
        /**
         * Converted to pixels once through Screen.dp and shared by every instance.
         */
        private val sidePadding = Screen.dp(16)
        private val verticalPadding = Screen.dp(13)
        private val stackedPadding = Screen.dp(6)
        private val extraPaddingBottomStacked = Screen.dp(2)
        private val maxActionWidth = Screen.dp(172)
    }
}
