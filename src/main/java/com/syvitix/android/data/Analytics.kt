package com.syvitix.android.data

/**
 * The app's analytics events: an event is built with its name and values and sent through the
 * statistics loader.
 */
object Analytics {

    @JvmStatic
    fun get() = this

    @JvmStatic
    fun newEvent(name: String) = Event(name)

    /** A profile was opened in a sheet. */
    fun trackOpen() = newEvent("profile_modal_open").send()

    /** Marks the start of a profile request, for the load timing. */
    @JvmStatic
    fun prepare() = newEvent("profile_request").put("time", System.currentTimeMillis()).send()

    class Event(name: String) {
        private val builder = StatisticLoader.event(name)

        /** A null value leaves the key out. */
        fun put(key: String, value: Any?): Event {
            builder.put(key, value)
            return this
        }

        fun add(key: String, value: Any?): Event = put(key, value)

        fun send() = builder.commit()
    }
}
