package xsna

/** The spacing a list's decoration keeps between its items unless a screen sets its own, in dp. */
object SpacingDefaults {
    const val DEFAULT_OFFSET = 8f
}
