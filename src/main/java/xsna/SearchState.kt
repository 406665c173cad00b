package xsna

/** The state of a catalog holder that shows its search. */
object SearchState : a60.ScreenState
