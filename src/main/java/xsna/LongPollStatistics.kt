/*
 * Gathers counters and timings of the long poll. Plain setters overwrite the latest values.
 * onRequestStarted and onRequestFinished bracket a request to time it. onTaskCollected and
 * onTaskApplied add up milliseconds per task class. Fields are volatile so readers on other
 * threads see the latest writes, and the two per-task sums are updated under the object's lock.
 */
package xsna

/**
 * Counts what the long poll did in its last sync: request and task timings, the server's pts,
 * whether there were spaces and how much the storage holds.
 */
class LongPollStatistics {

    @Volatile var serverPts: Long = 0
        private set
    @Volatile var hasSpaces: Boolean = false
        private set
    @Volatile var msgCount: Int = 0
        private set
    @Volatile var chatCount: Int = 0
        private set
    @Volatile var chunkCount: Int = 0
        private set
    @Volatile var cacheCount: Int = 0
        private set
    @Volatile var requests: Int = 0
        private set
    @Volatile var syncs: Int = 0
        private set
    /**
     * onRequestFinished gives a request's length only after onRequestStarted. Before any start
     * this is 0, so the result is the whole epoch time.
     */
    private var requestStart = 0L
    @Volatile var lastRequestMs: Long = 0
        private set
    /**
     * Keyed by the task's simple class name, so two classes with the same simple name share one
     * sum.
     */
    val collectMs = HashMap<String, Long>()
    val applyMs = HashMap<String, Long>()

    fun setServerPts(pts: Long) { serverPts = pts }
    fun setHasSpaces(spaces: Boolean) { hasSpaces = spaces }
    fun setMsgCount(count: Int) { msgCount = count }
    fun setChatCount(count: Int) { chatCount = count }
    fun setChunkCount(count: Int) { chunkCount = count }
    fun setCacheCount(count: Int) { cacheCount = count }

    fun onRequestStarted() {
        requests++
        requestStart = System.currentTimeMillis()
    }

    fun onRequestFinished() {
        lastRequestMs = System.currentTimeMillis() - requestStart
    }

    @Synchronized
    fun onTaskCollected(task: Any, ms: Long) {
        val name = task.javaClass.simpleName
        // Collecting the same task class twice, with 5 and then 7 ms, leaves 12 under its name.
        collectMs[name] = (collectMs[name] ?: 0) + ms
    }

    @Synchronized
    fun onTaskApplied(task: Any, ms: Long) {
        val name = task.javaClass.simpleName
        applyMs[name] = (applyMs[name] ?: 0) + ms
    }

    @Volatile var missedLoads: Int = 0
        private set

    fun onMissedLoaded() {
        missedLoads++
    }

    fun onChangesSynced() {
        syncs++
    }
}
