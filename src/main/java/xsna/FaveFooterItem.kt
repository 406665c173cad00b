package xsna

/** The list's closing row; [visible] while there are bookmarks to close. */
class FaveFooterItem(val visible: Boolean)
