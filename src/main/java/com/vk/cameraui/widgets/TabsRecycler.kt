package com.vk.cameraui.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** The camera screen's strip of mode tabs. */
class TabsRecycler @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    /** One mode's tab, by its label. */
    class TabItem(val text: String)
}
