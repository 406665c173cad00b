package common

import com.vk.stickers.keyboard.navigation.KeyboardNavigationButton

/** A fixed button of the strip (emoji, recent, favorites, settings...); its id is the button's. */
data class KeyboardNavigationButtonItem(
    val button: KeyboardNavigationButton,
    val selected: Boolean = false,
) : KeyboardNavigationItem() {
    override val id: Int
        get() = button.id

    override fun isSelected(): Boolean = selected

    override fun withSelected(selected: Boolean) = copy(selected = selected)
}
