package com.syvitix.android.data

/**
 * The app's analytics events: an event is built with its name and values and sent through the
 * statistics loader.
 */
object Analytics {

    @JvmStatic
    fun get() = this

    fun instance() = this

    fun discoverStats() = DiscoverStats

    /** The discover grid's item views, kept until flushed in one "discover_views" event. */
    object DiscoverStats {
        private val views = org.json.JSONArray()

        @Synchronized
        fun trackView(section: String, id: String, ownerId: Long, trackCode: String?, stat: stats.ItemViewStat) {
            views.put(org.json.JSONObject().put("section", section).put("id", id).put("owner_id", ownerId)
                .put("track_code", trackCode).put("view", stat.view).put("likes", stat.likes)
                .put("comments", stat.comments).put("reposts", stat.reposts))
        }

        @Synchronized
        fun flush() {
            if (views.length() == 0) return
            newEvent("discover_views").put("items", org.json.JSONArray(views.toString())).send()
            while (views.length() > 0) views.remove(0)
        }
    }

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
