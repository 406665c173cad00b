package com.vk.im.ui.components.dialog_business_notify

/**
 * What the business notify banner tells its controller.
 */
interface BusinessNotifyBannerListener {
    fun setBusinessNotifyVisible(visible: Boolean)
}
