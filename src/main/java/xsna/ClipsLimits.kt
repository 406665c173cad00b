package xsna

/** A clip's limits. */
object ClipsLimits {
    /** The longest a clip's fragments may be together; no fragment is added at this length. */
    const val maxFullDurationMs = 60_000L
}
