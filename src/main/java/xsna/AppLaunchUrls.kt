package xsna

/** Where a mini app opens: the page to show and the link it was opened from, if any. */
data class AppLaunchUrls(val viewUrl: String, val originalUrl: String?)
