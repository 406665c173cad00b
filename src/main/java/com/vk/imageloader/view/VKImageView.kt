package com.vk.imageloader.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView

/** The app's image view. */
open class VKImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    /** Shows a picture of the app's resources. */
    fun load(@DrawableRes res: Int) {
        setImageResource(res)
    }
}
