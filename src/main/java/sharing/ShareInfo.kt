package sharing

/** What is shared: a link and the title that goes with it. */
data class ShareInfo(val link: String, val title: String)
