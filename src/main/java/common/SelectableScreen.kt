package common

/** A screen of a host's tabs or pages, told when it becomes the selected one. */
interface SelectableScreen {
    fun onScreenSelected()
}
