/*
 * Market item styles. The single WHITE entry resolves its two text gradient colours and its
 * background colour once, when the enum is first initialised.
 */
package com.vk.stories.clickable.models.good

import resources.ResourceUtils
import com.vk.im.R

enum class MarketItemStyle(val startTextColor: Int, val endTextColor: Int, val backgroundColor: Int) {
    WHITE(ResourceUtils.resolveColor(R.color.story_market_item_grad_start), ResourceUtils.resolveColor(R.color.story_market_item_grad_end), ResourceUtils.resolveColor(R.color.white))
}
