package com.syvitix.android.attachments

import com.vk.dto.common.Good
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

        /** The source of the goods opened from the attachments when no screen set one. */
        @JvmStatic
        var defaultSource: Good.Source = Good.Source.market
            private set

        @JvmStatic
        fun setDefaultSource(source: Good.Source) {
            defaultSource = source
        }

        @JvmStatic
        fun setSource(source: GoodFragment.Builder.Source) {
            this.source = source
        }
    }
}
