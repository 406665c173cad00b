package xsna

/**
 * How a feed screen works: a section feed (one list of the feed, no tabs of its own) and a
 * nested feed (shown inside another screen, with its own toolbar).
 */
class NewsfeedConfig private constructor(val isSectionMode: Boolean, val isNestedMode: Boolean) {

    class Builder {
        private var section = false
        private var nested = false

        fun sectionMode(): Builder = apply { section = true }

        fun nestedMode(): Builder = apply { nested = true }

        fun build(): NewsfeedConfig = NewsfeedConfig(section, nested)
    }
}
