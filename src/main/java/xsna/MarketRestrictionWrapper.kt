package xsna

import com.vk.dto.common.Image

/**
 * Shows a good's restrictions on a market screen: the sheet of a good that is only for adults, the
 * adult confirmation, and tells its [RestrictionCallback] when the account's restrictions change.
 */
interface MarketRestrictionWrapper {
    fun showRestriction(
        isGoodPublic: Boolean,
        isAdultGood: Boolean,
        image: Image,
        restriction: MarketRestriction,
        number: Int?,
        callback: () -> Unit
    )

    fun showRestrictionSheet()

    fun showConfirmationSheet()

    fun setCallback(callback: RestrictionCallback)
}
