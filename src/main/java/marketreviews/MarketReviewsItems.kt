package marketreviews

import com.vk.dto.common.Good
import com.vk.dto.common.VerifyInfo

/**
 * A row of the reviews list: [item] drawn as [type] (0 the good, 1 a title, 2 a review, 3 a
 * divider).
 */
class ReviewsListItem(val item: Any, val type: Int)

/** The good the reviews are of, with its shop's verification. */
class GoodInfoItem(val good: Good, val verifyInfo: VerifyInfo?)

class ReviewsTitleItem(val title: String)
