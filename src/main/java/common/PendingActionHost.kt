package common

/** A screen that runs an action once it is resumed (at once when it already is). */
interface PendingActionHost {
    fun runWhenResumed(callback: () -> Unit)
}
