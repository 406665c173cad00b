package xsna

/**
 * The voice assistant's bot in the messenger: a community, so its dialog's peer id is the
 * community's id negated.
 */
object MarusiaBot {
    /** The assistant's community. */
    private const val GROUP_ID = 200_000_000

    @JvmStatic
    fun getPeerId(): Int = -GROUP_ID
}
