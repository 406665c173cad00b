package common

/** The services menu's list as its presenter drives it. */
interface SearchMenuView {
    fun setSelectedPosition(position: Int)

    fun showItems(items: List<WidgetItem>)

    fun updateItems(position: Int, items: List<WidgetItem>)
}
