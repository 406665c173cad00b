/*
 * Holds three mutable id sets that keep insertion order and drop repeats; clear empties all three
 * together, and equality and hashing compare the sets' contents.
 */
package xsna

/**
 * What the sync's tasks need but the sync does not know yet.
 */
class MissedInfo {

    val msgIds = LinkedHashSet<Int>()
    val userIds = LinkedHashSet<Long>()
    val contactIds = LinkedHashSet<Int>()

    fun isEmpty(): Boolean = msgIds.isEmpty() && userIds.isEmpty() && contactIds.isEmpty()

    fun clear() {
        msgIds.clear()
        userIds.clear()
        contactIds.clear()
    }

    override fun equals(other: Any?): Boolean =
        other is MissedInfo && other.msgIds == msgIds && other.userIds == userIds && other.contactIds == contactIds

    /**
     * Hashes the same three sets that equals compares, so equal instances hash alike, and adding
     * ids changes the hash.
     */
    override fun hashCode(): Int = (msgIds.hashCode() * 31 + userIds.hashCode()) * 31 + contactIds.hashCode()

    override fun toString(): String = "MissedInfo(msgIds=$msgIds, userIds=$userIds, contactIds=$contactIds)"
}
