package xsna

/**
 * The archive of channels as a screen uses it.
 */
interface ArchiveChannelsInteractor {

    /** Whether the archive can be used now; while not, a placeholder may be shown instead. */
    fun isAvailable(): Boolean

    /** The placeholder was dismissed by the user. */
    fun dismiss()

    /** Takes the channel out of the archive. */
    fun removeChannel(channelId: Long)
}
