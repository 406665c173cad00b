/*
 * Compound view that inflates a caption and two image buttons into a vertical LinearLayout. The
 * regular and small buttons get the same background, icon and click callback. The styled small
 * flag decides which one is visible, and the other is set to GONE.
 */
package com.vk.voip

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.extensions.setClickListener
import com.vk.im.R

class VoipTextButton : LinearLayout {
    private val textView: TextView
    private val button: ImageButton
    private val smallButton: ImageButton

    /**
     * Invoked when either button is clicked, and read at click time, so it can be set after
     * construction. While it is null, clicks do nothing.
     */
    var onButtonClickCallback: (() -> Unit)? = null

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        orientation = LinearLayout.VERTICAL

        LayoutInflater.from(getContext()).inflate(R.layout.voip_button_with_text, this, true)
        textView = findViewById(R.id.tv)
        button = findViewById(R.id.btn)
        smallButton = findViewById(R.id.btn_small)

        button.setClickListener { onButtonClickCallback?.invoke() }
        smallButton.setClickListener { onButtonClickCallback?.invoke() }

        // Attributes are read by index in the VoipButton styleable: 0 is the background, 1 the
        // text, 2 the small flag (default false) and 3 the icon. They are held in locals because
        // the array must not be used after recycle().
        val arr = context!!.obtainStyledAttributes(attrs, R.styleable.VoipButton, defStyle, 0)
        val text = arr.getString(1)
        val background = arr.getDrawable(0)
        val isSmall = arr.getBoolean(2, false)
        val icon = arr.getDrawable(3)
        arr.recycle()

        textView.text = text

        button.visibility = if (isSmall) View.GONE else View.VISIBLE
        button.background = background
        button.setImageDrawable(icon)

        smallButton.visibility = if (isSmall) View.VISIBLE else View.GONE
        smallButton.background = background
        smallButton.setImageDrawable(icon)
    }

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
}
