package xsna

/**
 * One row of a search list; its item type picks the holder (0 a found or recent profile, 1 a
 * profile suggestion, 4 an instant page, 5 a recommended widget).
 */
interface WidgetItem {
    fun getItemType(): Int
}
