package com.vk.channels.impl.channel_screen.footer

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import kotlin.jvm.internal.DefaultConstructorMarker
import xsna.FooterButton

/**
 * One button of a channel screen's footer, showing its button's text.
 */
class FooterButtonView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * The constructor with default arguments: bit 2 of [mask] drops [attrs], bit 4 resets
     * [defStyleAttr] to 0.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, mask: Int, marker: DefaultConstructorMarker?) :
        this(context, if (mask and 2 != 0) null else attrs, if (mask and 4 != 0) 0 else defStyleAttr)

    var footerButton: FooterButton? = null
        set(value) {
            field = value
            text = value?.text ?: ""
        }

    init {
        gravity = Gravity.CENTER
        maxLines = 1
    }
}
