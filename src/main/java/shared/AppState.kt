package shared

/**
 * Whether the app is in the foreground, as its activities report it.
 */
object AppState {
    @Volatile
    var isForeground: Boolean = false
}
