package reviewitems

import com.vk.dto.market.reviews.MarketReview

/**
 * A review row: the review of a good.
 */
class MarketReviewItem(val review: MarketReview)
