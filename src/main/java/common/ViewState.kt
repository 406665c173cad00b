package common

/**
 * What a screen shows, as a value.
 */
interface ViewState
