package xsna

/** A topic of a community's discussion board: its id, title and number of comments. */
data class DiscussionItem(val id: Int, val title: String, val comments: Int)
