package com.vk.profile.ui.header

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import profile.R

/** A profile's header row: its cover when it has one, the overlay that darkens the cover as it scrolls away, and its name. */
open class ProfileHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /** The shown cover: the live cover's pager, or the room over the cover behind the list; null without a cover. */
    val groupCover: View?
        get() = listOf(R.id.community_live_cover, R.id.community_cover_space)
            .mapNotNull { findViewById<View>(it) }
            .firstOrNull { it.visibility == VISIBLE }

    val overlay: View?
        get() = findViewById(R.id.community_cover_overlay)

    val profileName: TextView
        get() = findViewById(R.id.profile_name)

    val hasParallax: Boolean
        get() = groupCover != null
}
