package t53

/** What the stream's info sheet shows, and whether its texts can be edited. */
data class StreamInfoConfig(val title: String, val subtitle: String, val isEditable: Boolean)
