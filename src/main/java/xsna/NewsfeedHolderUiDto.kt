package xsna

/**
 * An item of the feed's list as the feed screen's state holds it: one holder's data.
 */
interface NewsfeedHolderUiDto
