package xsna

/**
 * What the contacts list screen asks its feature to do.
 */
sealed class ViewAction
