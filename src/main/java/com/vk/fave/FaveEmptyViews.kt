package com.vk.fave

import android.view.View
import com.vk.fave.entities.FaveTag
import com.vk.fave.entities.FaveType
import com.vk.fave.views.FaveAllEmptyState
import app.FaveAllEmptyView
import com.vk.im.R
import com.vk.lists.DefaultEmptyView

/** The empty state of a bookmarks list, told by what the list is filtered to. */
object FaveEmptyViews {

    /** Sets [view] up for a list of [type] and [tag] that holds [count] bookmarks in all; returns it. */
    fun setupEmptyView(view: View, type: FaveType?, tag: FaveTag?, count: Int?): View {
        when (view) {
            is FaveAllEmptyView -> view.state = when {
                (count ?: 0) > 0 -> FaveAllEmptyState.NONE
                tag != null -> FaveAllEmptyState.EMPTY_TAG
                else -> FaveAllEmptyState.EMPTY
            }
            is DefaultEmptyView -> view.text = when {
                tag != null -> view.context.getString(R.string.fave_empty_tag_subtitle, tag.name)
                type != null -> view.context.getString(R.string.fave_empty_type, view.context.getString(typeName(type)))
                else -> view.context.getString(R.string.fave_empty_subtitle)
            }
        }
        return view
    }

    fun bindEmptyView(view: View, type: FaveType?, tag: FaveTag?, count: Int?): View = setupEmptyView(view, type, tag, count)

    private fun typeName(type: FaveType): Int = when (type) {
        FaveType.POST -> R.string.fave_type_posts
        FaveType.VIDEO -> R.string.fave_type_videos
        FaveType.ARTICLE -> R.string.fave_type_articles
        FaveType.LINK -> R.string.fave_type_links
        FaveType.PRODUCT -> R.string.fave_type_products
        FaveType.PODCAST -> R.string.fave_type_podcasts
        FaveType.NARRATIVE -> R.string.fave_type_narratives
    }
}
