package xsna

/**
 * One piece of a long poll sync: it names what it needs, writes its changes to the storage and
 * tells what changed.
 */
interface HistoryTask {

    fun prepare() {}

    fun collectMissed(info: LongPollInfo, missed: MissedInfo) {}

    fun applyToStorage(info: LongPollInfo)

    fun onSynced(info: LongPollInfo) {}

    fun fillChanges(delta: HistoryChanges) {}
}
