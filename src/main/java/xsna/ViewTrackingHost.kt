package xsna

/**
 * A fragment that hands its lifecycle to the tracking of the views it hosts.
 */
interface ViewTrackingHost {
    fun addFragmentCallbacks(callbacks: FragmentCallbacks)

    fun removeFragmentCallbacks(callbacks: FragmentCallbacks)
}
