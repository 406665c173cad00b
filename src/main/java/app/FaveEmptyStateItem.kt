package app

/** The row that tells the list of bookmarks has none: its texts, how far down it stands, and whether a tag filters it. */
class FaveEmptyStateItem(val title: String, val subtitle: String, val topPadding: Int, val hasTag: Boolean)
