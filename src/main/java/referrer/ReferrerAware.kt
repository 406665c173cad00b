package referrer

import navigation.BaseBuilder

/** A builder that records where its screen is opened from. */
interface ReferrerAware {
    fun setReferrer(referrer: String?): BaseBuilder

    fun asBaseBuilder(): BaseBuilder
}
