package com.vk.im.ui.components.common

/**
 * Источник, из которого передаются события о смене фильтра
 */
enum class DialogsFilterChangeSource {
    /**
     * Which control triggered a filter change, so the list-menu case is split by whether the
     * dialog list was empty.
     */
    SELECTOR, // переключение фильтра через выпадающий список
    BOTTOM_NAVIGATION, // переключение фильтра через боттом навигейшен меню
    LIST_WITH_ITEMS, // переключение фильтра при клике на меню в списке диалогов, когда там есть диалоги
    LIST_EMPTY // переключение фильтра при клике на меню в списке диалогов, когда там нет диалогов
}
