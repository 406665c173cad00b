package xsna

/** A row of the search-everything list; its item type picks the delegate or holder that shows it. */
interface ListItem : WidgetItem
