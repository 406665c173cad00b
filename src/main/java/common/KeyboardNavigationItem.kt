package common

/** A tab of the sticker keyboard's navigation strip. Items are immutable: changes make copies. */
abstract class KeyboardNavigationItem {
    abstract val id: Int

    abstract fun isSelected(): Boolean

    abstract fun withSelected(selected: Boolean): KeyboardNavigationItem
}
