package xsna

/**
 * What the contacts list feature tells its screen once.
 */
sealed class ViewEvent
