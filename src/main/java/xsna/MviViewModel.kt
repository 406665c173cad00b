package xsna

/**
 * A view model of an MVI screen, kept in the screen's view model store.
 */
interface MviViewModel
