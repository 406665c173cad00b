package listitems

/** A row of the services menu's list. */
interface ListItem {
    /** The kind of row, which picks its view. */
    val viewType: Int
}

/** A row that the menu's presenter builds from a menu resource or the apps lists. */
interface SearchMenuItem : ListItem
