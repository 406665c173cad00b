package xsna

/**
 * A one-off effect that the host fragment hands to every component of the screen, for one
 * component's state or action to reach the others.
 */
interface ComponentEffect
