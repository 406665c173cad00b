package xsna

/**
 * Whether the server's limits on the messenger (dialog and message counts) are applied.
 */
class Limits(val isEnabled: Boolean) {

    companion object {
        /** Limits are off unless the server turns them on. */
        val DEFAULT = Limits(false)
    }
}
