package navigation

/** A screen that can stand as one tab of a host screen's pager. */
interface TabScreen
