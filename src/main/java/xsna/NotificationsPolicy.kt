package xsna

/**
 * Whether notifications of a kind are on; listeners hear when that changes.
 */
interface NotificationsPolicy {
    fun isEnabled(): Boolean

    fun addListener(listener: Listener)

    interface Listener {
        fun onPolicyChanged(source: NotificationsPolicy)
    }
}
