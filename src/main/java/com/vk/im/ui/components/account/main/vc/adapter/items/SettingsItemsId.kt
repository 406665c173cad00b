package com.vk.im.ui.components.account.main.vc.adapter.items

/**
 * The rows of the settings list, each with the numeric id its list item reports.
 */
enum class SettingsItemsId(val id: Int) {
    LOADING(0),
    NAME(1),
    SHARE_LINK(2),
    ADD_ACCOUNT(3),
    DATA(4)
}
