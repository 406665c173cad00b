package base

/**
 * A screen's view as its presenter sees it.
 */
interface BaseView
