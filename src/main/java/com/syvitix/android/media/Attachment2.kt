package com.syvitix.android.media

/**
 * Something attached to a profile item (a link, a place, a document); [url] is where it leads.
 */
open class Attachment2(val url: String?)
