/*
 * Lists the entries of the message attachment picker's submenu; each constant carries the string
 * resource id that supplies its visible label on screen.
 */
package com.vk.im.ui.components.msg_send.picker

enum class SubMenu(val nameResId: Int) {
    DOCUMENT(com.vk.im.ui.R.string.vkim_picker_menu_item_doc),
    LOCATION(com.vk.im.ui.R.string.vkim_picker_menu_item_place),
    MONEY(com.vk.im.ui.R.string.vkim_picker_menu_item_money),
    POLL(com.vk.im.ui.R.string.vkim_picker_menu_item_poll),
    AUDIO(com.vk.im.ui.R.string.vkim_picker_menu_item_audio),
    OTHER_DOCUMENT(com.vk.im.ui.R.string.vkim_picker_menu_item_files),
    PHOTO(com.vk.im.ui.R.string.vkim_picker_menu_item_gallery)
}
