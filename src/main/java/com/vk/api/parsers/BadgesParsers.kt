package com.vk.api.parsers

/** Parsing of the badges answers of the API. */
object BadgesParsers {

    /** The kinds of counters of a profile's badges: one badge's senders, or the total of all. */
    enum class CounterType {
        BADGE,
        TOTAL
    }
}
