package xsna

/**
 * The state an MVI component hands to its host fragment each time it changes.
 */
interface ComponentState
