package com.vk.fave.views

import android.content.Context
import android.util.AttributeSet
import app.FaveAllEmptyView

/** The empty state of the list of all bookmarks as its list frame holds it, in the list's place. */
class FaveAllContentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FaveAllEmptyView(context, attrs)
