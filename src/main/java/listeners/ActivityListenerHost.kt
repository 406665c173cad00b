package listeners

/**
 * An activity that hands its results on to the listeners added to it.
 */
interface ActivityListenerHost {
    fun addActivityListener(listener: ActivityListener)
    fun removeActivityListener(listener: ActivityListener)
}
