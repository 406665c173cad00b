package network

/**
 * A marker interface with no members.
 */
interface NetworkCallback
