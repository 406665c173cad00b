package com.vk.fave.views

import android.content.Context
import android.util.AttributeSet
import com.vk.im.R
import com.vk.lists.DefaultEmptyView

/** The note a bookmarks list shows while it has none; FaveEmptyViews words it for the list's kind and tag. */
class FaveEmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : DefaultEmptyView(context, attrs) {
    init {
        setText(R.string.fave_empty_subtitle)
    }
}
