/*
 * Holds fixed integer view types, one for each kind of profile content block, numbered 1 to 25
 * with no gaps or repeats, so a list adapter can switch on them.
 */
package xsna

/** The view type of each block of a profile's content list. */
object ProfileContentViewTypes {
    const val PLACE = 1
    const val PHOTOS = 2
    const val PODCASTS = 3
    const val PHOTO_ALBUMS = 4
    const val VIDEOS = 5
    const val ARTICLES = 6
    const val NARRATIVES = 7
    const val VIDEO_ALBUMS = 8
    const val CHAT = 9
    const val DOCUMENTS = 10
    const val MARKET = 11
    const val MIXED_PHOTOS_ALBUMS = 12
    const val MIXED_VIDEOS_ALBUMS = 13
    const val NFTS = 14
    const val EVENTS = 15
    const val CLASSIFIED_CATEGORIES = 16
    const val CLASSIFIEDS = 17
    const val CLIPS = 18
    const val COMMUNITY_ARTICLES = 19
    const val DISCUSSION = 20
    const val MARKET_SERVICE = 21
    const val MARKET_SERVICE_ROW = 22
    const val TEXT_LIVES = 23
    const val MUSIC = 24
    /**
     * PLACEHOLDER holds the last number, so a new type needs a number not used here; a repeat
     * would make two blocks share one view type.
     */
    const val PLACEHOLDER = 25
}
