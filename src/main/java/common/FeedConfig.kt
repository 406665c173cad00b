package common

/** How the post screen is shown: with its options menu (the post's actions) or without. */
class FeedConfig private constructor(val optionsEnabled: Boolean) {

    class Builder {
        private var optionsEnabled = false

        fun enableOption(): Builder = apply { optionsEnabled = true }

        fun build(): FeedConfig = FeedConfig(optionsEnabled)
    }
}
