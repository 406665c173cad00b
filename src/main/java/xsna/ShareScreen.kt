package xsna

/**
 * Marks the screen that carries out a share into the messenger.
 */
interface ShareScreen
