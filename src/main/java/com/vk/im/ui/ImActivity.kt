package com.vk.im.ui

import com.vk.im.share.ShareRequest
import com.vk.navigation.ImNavigationDelegateActivity

/**
 * The messenger's activity that a share into the messenger may come through: it reads what the
 * intent asks to share.
 */
open class ImActivity : ImNavigationDelegateActivity() {

    /** Whether this activity takes shares; only the share activity does. */
    open val isShareEnabled: Boolean = false

    /** What the current intent asks to share: its text and attachments. */
    open fun getShareRequest(): ShareRequest = ShareRequest.from(intent)
}
