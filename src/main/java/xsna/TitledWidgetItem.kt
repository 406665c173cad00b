package xsna

/** A search row shown by its title (an instant page, a recommended widget). */
interface TitledWidgetItem : WidgetItem {
    val title: String?
}
