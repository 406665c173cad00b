package xsna

import photolist.PhotoListView

/**
 * The "Liked" photos screen, as its presenter drives it.
 */
interface FeedLikesPhotoView : PhotoListView<FeedLikesPhotoPresenter> {
    /** How many photos the screen holds now. */
    fun getPhotoCount(): Int
}
