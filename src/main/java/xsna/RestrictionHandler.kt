package xsna

import android.content.Context
import com.vk.dto.common.Image
import com.vk.ecomm.market.restrictions.MarketAdultGoodCheckInteractor

/**
 * Decides what a tap on a restricted good does: a good without a restriction, or one the viewer
 * may see, runs the callback; an adult good the viewer may not see shows the only-for-adults sheet;
 * one the viewer may see after confirming the age shows the confirmation sheet.
 */
class RestrictionHandler(
    private val wrapper: MarketRestrictionWrapper,
    val source: RestrictionsSource,
    val context: Context,
) {
    private val adultCheck = MarketAdultGoodCheckInteractor()

    fun handle(
        isGoodPublic: Boolean,
        isAdultGood: Boolean,
        image: Image,
        restriction: MarketRestriction,
        number: Int?,
        callback: () -> Unit
    ) {
        if (restriction == MarketRestriction.NONE) {
            callback()
            return
        }
        when (adultCheck.checkAdultRequirement(isGoodPublic, isAdultGood)) {
            MarketAdultGoodCheckInteractor.CheckAdultResult.ONLY_FOR_ADULT -> wrapper.showRestrictionSheet()
            MarketAdultGoodCheckInteractor.CheckAdultResult.CONFIRM_ADULT_REQUIRED -> wrapper.showConfirmationSheet()
            MarketAdultGoodCheckInteractor.CheckAdultResult.ADULT_NOT_REQUIRED -> callback()
        }
    }
}
