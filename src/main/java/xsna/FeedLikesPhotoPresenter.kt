package xsna

import photolist.PhotoListPresenter

/**
 * Loads the photos the user liked, for the "Liked" photos screen (FeedLikesPhotoFragment).
 */
interface FeedLikesPhotoPresenter : PhotoListPresenter
