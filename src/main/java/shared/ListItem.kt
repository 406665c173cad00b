package shared

/**
 * An item of a list that a screen shows.
 */
interface ListItem
