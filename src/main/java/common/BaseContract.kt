package common

/**
 * A marker interface with no members.
 */
interface BaseContract
