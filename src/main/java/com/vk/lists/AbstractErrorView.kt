package com.vk.lists

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The error state of a list: shows what went wrong and lets the user retry. */
abstract class AbstractErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), ErrorView {

    abstract override fun setRetryClickListener(listener: OnRetryClickListener?)
}
