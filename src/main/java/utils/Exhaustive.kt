package utils

/** Makes a `when` used as a statement exhaustive: every branch must be listed to compile. */
val <T> T.exhaustive: T
    get() = this
