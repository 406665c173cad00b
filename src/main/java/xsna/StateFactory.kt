package xsna

/**
 * A composable factory in compiled form: invoked with the composer and the changed flags.
 */
interface StateFactory<P1, P2, R> : (P1, P2) -> R
