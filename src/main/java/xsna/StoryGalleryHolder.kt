package xsna

/** The screen that holds the posting item's story gallery. */
interface StoryGalleryHolder
