package xsna

import com.vk.newsfeed.contracts.entries.EntriesListView

/**
 * The screen of the posts the user commented on: a feed list whose presenter also reads how the
 * list is to be shown.
 */
interface CommentsPostListView : EntriesListView {
    fun getListConfig(): ListConfig
}
