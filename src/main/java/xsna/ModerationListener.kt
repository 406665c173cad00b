package xsna

/** Told when a restriction sheet of the moderation was closed. */
interface ModerationListener {
    fun onRestrictionsClosed()
}
