package xsna

/**
 * What the mini app's about screen shows: the app once loaded, whether it is loading or failed,
 * and whether the warning of an unverified app is shown.
 */
data class AboutAppState(
    val app: AboutAppDetails? = null,
    val isLoading: Boolean = false,
    val isFailed: Boolean = false,
    val showUnverified: Boolean = false
)

/** A mini app as its about screen shows it. */
data class AboutAppDetails(
    val id: Int,
    val title: String,
    val description: String,
    val iconUrl: String?,
    val groupId: Long,
    val membersCount: Int,
    val screenshots: List<String>
)
