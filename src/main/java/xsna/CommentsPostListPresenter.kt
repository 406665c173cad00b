package xsna

import com.vk.newsfeed.contracts.entries.EntriesListPresenter

/**
 * Loads the posts the user commented on (newsfeed.getComments) for a CommentsPostListView.
 */
interface CommentsPostListPresenter : EntriesListPresenter
