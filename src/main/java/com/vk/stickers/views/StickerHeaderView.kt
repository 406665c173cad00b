package com.vk.stickers.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The header row of a group in the sticker keyboard. */
open class StickerHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
