package xsna

/**
 * A screen of the app's own (as opposed to a part of one), as the UI tracking tells them apart.
 */
interface UiScreen
