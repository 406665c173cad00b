package xsna

/**
 * Told whether an animation a view was asked to show could be loaded.
 */
interface AnimationLoadCallback {
    fun onSuccess()

    fun onFailure()
}
