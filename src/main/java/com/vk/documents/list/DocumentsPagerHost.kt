package com.vk.documents.list

/**
 * A screen that shows documents lists as pages (the documents screen's tabs): while a list's
 * dialog is open, swiping to the other pages is locked.
 */
interface DocumentsPagerHost {
    fun setPagerScrollEnabled(enabled: Boolean)
}
