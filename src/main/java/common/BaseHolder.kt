package common

/**
 * An open class with no members, left for subclasses to extend.
 */
open class BaseHolder()
