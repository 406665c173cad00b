package xsna

/**
 * The user's vmoji (animated avatar) in a call: whether it stands in for the camera, and which
 * avatar it is (null when the user has none).
 */
data class VmojiState(
    val isEnabled: Boolean,
    val avatarId: String?,
)
