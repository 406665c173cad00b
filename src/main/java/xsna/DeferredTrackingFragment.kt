package xsna

/**
 * A fragment whose screen is reported only once it is created.
 */
interface DeferredTrackingFragment
