/*
 * A horizontal warning banner that states the minimum fragment length in seconds and has a close
 * button. setMinFragmentRange writes the formatted length into the text view. setVisibility(true)
 * fades the banner in and then fades it out with a duration of 3000, so it hides on its own.
 * setVisibility(false) fades it out with a duration of 200 and leaves it gone. The close button
 * runs onClickListener and then hides the banner.
 */
package com.vk.editor.timeline.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.syvitix.android.R
import com.vk.core.extensions.ViewAnimations
import com.vk.core.extensions.setOnClickAction

@SuppressLint("StringFormatMatches")
class FragmentMinLengthWarning @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    var onClickListener: (() -> Unit)? = null

    /**
     * Divides as a float and swaps the point for a comma: 1500 gives "1.5" and then "1,5", and
     * 2000 gives "2,0".
     */
    fun formatSeconds(milliseconds: Long): String {
        return (milliseconds / 1000F).toString().replace(
            ".",
            ","
        )
    }

    fun setMinFragmentRange(milliseconds: Long) {
        findViewById<TextView>(R.id.warning_text)?.text = context.getString(
            R.string.fragment_min_length_warning,
            formatSeconds(milliseconds),
        )
    }

    /**
     * Takes a Boolean, so it overloads View.setVisibility(Int) rather than replacing it.
     */
    fun setVisibility(isVisible: Boolean) {
        if (isVisible) {
            // Stops any running fade so it does not compete with the new one.
            this.clearAnimation()
            ViewAnimations.fadeIn(
                this,
                onEndAction = { ViewAnimations.fadeOut(this, duration = 3000) }
            )
        } else {
            this.clearAnimation()
            ViewAnimations.fadeOut(this, duration = 200, goneOnEnd = true)
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_min_length_warning, this)

        orientation = HORIZONTAL

        setBackgroundColor(
            ContextCompat.getColor(context, R.color.warning_background)
        )
        findViewById<View>(R.id.warning_close)?.let {
            it.setOnClickAction {
                // The listener runs before the banner starts to hide.
                onClickListener?.invoke()
                setVisibility(false)
            }
        }
    }

    companion object
}
