package com.vk.profile.ui.header.cover

import android.content.Context
import android.util.AttributeSet
import com.vk.profile.ui.header.ProfileHeaderView

/** The header of a page that can have a cover: its toolbar fades in as the cover scrolls away. */
class CoverHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ProfileHeaderView(context, attrs)
