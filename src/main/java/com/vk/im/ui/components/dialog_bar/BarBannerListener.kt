package com.vk.im.ui.components.dialog_bar

import com.vk.im.engine.models.dialogs.ConversationBar

/**
 * What the conversation bar banner tells its controller.
 */
interface BarBannerListener {
    fun hideBar()
    fun updateBar(bar: ConversationBar?)
    fun updateBarDeferred(bar: ConversationBar?)
    fun openLink(link: String)
}
