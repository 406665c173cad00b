package routing

/** What a mini app's screen opens: the app, the page to show (empty for the app's own) and where it was opened from. */
class RouterData(val appId: Long, val url: String, val ref: String?)
