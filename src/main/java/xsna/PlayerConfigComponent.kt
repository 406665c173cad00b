package xsna

/** The video player's settings of a screen. */
class PlayerConfigComponent {
    private val config = PlayerReactiveConfig()

    fun getPlayerReactiveConfig(): PlayerReactiveConfig = config
}
