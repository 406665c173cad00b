package com.vk.metrics.eventtracking

/**
 * One analytics event: its name and parameters, how often it may be logged ([logType]) and which
 * trackers get it ([trackerIds]; empty means all). The facade adds the app and device
 * [environment] just before handing it to the trackers.
 */
class Event private constructor(
    val name: String,
    val params: Map<String, Any?>,
    val logType: LogType,
    val trackerIds: Set<String>,
) {
    enum class LogType {
        DEFAULT,
        ONCE,
        ONCE_PER_SESSION,
        ONCE_PER_VERSION,
        ONCE_PER_DAY,
    }

    @Volatile
    var environment: Map<String, Any?> = emptyMap()
        private set

    fun setEnvironment(info: Map<String, Any?>) {
        environment = info
    }

    /** Adds the given defaults to the environment; values already set stay. */
    fun fillDefaults(defaults: Map<String, Any?>) {
        environment = defaults + environment
    }

    override fun toString(): String = "Event(name=$name, params=$params, logType=$logType, trackerIds=$trackerIds)"

    class Builder {
        private var name: String? = null
        private val params = LinkedHashMap<String, Any?>()
        private var logType = LogType.DEFAULT
        private val trackerIds = LinkedHashSet<String>()

        fun name(name: String) = apply { this.name = name }

        fun param(key: String, value: Any?) = apply { params[key] = value }

        fun logType(type: LogType) = apply { logType = type }

        fun trackers(vararg ids: String) = apply { trackerIds.addAll(ids) }

        fun setType(type: String) = name(type)

        fun setParam(key: String, value: Any?) = param(key, value)

        fun setTargets(ids: Collection<String>) = apply { trackerIds.addAll(ids) }

        fun setName(name: String) = name(name)

        fun addParam(key: String, value: Any?) = param(key, value)

        fun addTracker(id: String) = trackers(id)

        fun build(): Event {
            val eventName = requireNotNull(name) { "Event has no name" }
            return Event(eventName, LinkedHashMap(params), logType, LinkedHashSet(trackerIds))
        }
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
