package common

/**
 * Marks a fragment as a screen of its own (not a page inside another screen).
 */
interface ScreenMarker
