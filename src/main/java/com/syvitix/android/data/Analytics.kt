package com.syvitix.android.data

/**
 * The app's analytics events: an event is built with its name and values and sent through the
 * statistics loader.
 */
object Analytics {

    @JvmStatic
    fun newEvent(name: String) = Event(name)

    class Event(name: String) {
        private val builder = StatisticLoader.event(name)

        /** A null value leaves the key out. */
        fun put(key: String, value: Any?): Event {
            builder.put(key, value)
            return this
        }

        fun send() = builder.commit()
    }
}
