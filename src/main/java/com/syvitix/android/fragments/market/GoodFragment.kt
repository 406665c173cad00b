package com.syvitix.android.fragments.market

import com.vk.core.fragments.BaseFragment

/**
 * The screen of one good. Its builder's Source tells where the good was opened from (for the
 * market's statistics).
 */
open class GoodFragment : BaseFragment() {
    class Builder {
        enum class Source {
            wall,
            fave,
            market,
            link,
        }
    }
}
