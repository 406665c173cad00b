/*
 * Holds one snapshot's fixed metadata, set once at construction and read through the accessor
 * methods, plus a growing list of state objects that sources and trackers add. Both add and states
 * lock on the instance, so adds from several threads and reads do not interleave.
 */
package xsna

import com.vk.reefton.dto.ReefRequestReason

/**
 * What Reef knows at one moment: when and why it was taken, and the states its sources and
 * trackers added to it.
 */
class ReefSnapshot(
    private val id: Int = 0,
    private val sequenceNumber: Int = 0,
    private val timestamp: Long = System.currentTimeMillis(),
    private val reason: ReefRequestReason? = null,
    private val timezone: Int = 0,
    private val applicationStartTime: Long = 0L,
    private val bootElapsedTime: Long = 0L,
    private val applicationStartedByReef: Boolean = false,
    private val applicationIsInForeground: Boolean = false
) {
    /**
     * Changed only through add; it takes any object type and keeps the order of the adds.
     */
    private val states = ArrayList<Any>()

    fun id(): Int = id
    fun sequenceNumber(): Int = sequenceNumber
    fun timestamp(): Long = timestamp
    fun reason(): ReefRequestReason? = reason
    fun timezone(): Int = timezone
    fun applicationStartTime(): Long = applicationStartTime
    fun bootElapsedTime(): Long = bootElapsedTime
    fun applicationStartedByReef(): Boolean = applicationStartedByReef
    fun applicationIsInForeground(): Boolean = applicationIsInForeground

    @Synchronized
    fun add(state: Any) {
        states.add(state)
    }

    @Synchronized
    fun states(): List<Any> = ArrayList(states)
}
