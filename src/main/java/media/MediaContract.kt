package media

/**
 * A marker interface with no members.
 */
interface MediaContract
