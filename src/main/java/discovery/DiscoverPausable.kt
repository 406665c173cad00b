package discovery

/** A discover tab that pauses when the screen holding it pauses. */
interface DiscoverPausable {
    fun onParentPause()
}
