package com.syvitix.android.attachments

import com.syvitix.android.fragments.market.GoodFragment

/**
 * A good attached to a post or a message. The source set here is where the goods opened from
 * attachments are reported to come from, until another screen sets its own.
 */
class MarketAttachment {
    companion object {
        @JvmStatic
        var source: GoodFragment.Builder.Source? = null
            private set

        @JvmStatic
        fun setSource(source: GoodFragment.Builder.Source) {
            this.source = source
        }
    }
}
