package launch

/**
 * What a built-in web screen opens: a page of a built-in mini-app.
 */
sealed class LaunchData {
    abstract val url: String
    abstract val appId: Long
    /** Whether back goes back in the page's history before it closes the screen. */
    abstract val isBackEnabled: Boolean

    data class Url(
        override val url: String,
        override val appId: Long,
        override val isBackEnabled: Boolean = true
    ) : LaunchData()
}
