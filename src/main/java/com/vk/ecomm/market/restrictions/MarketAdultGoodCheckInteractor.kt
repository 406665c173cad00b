/*
 * Decides which adult-content gate a good needs from whether it is public, whether it is adult and
 * the current account's adult info. Only a good that is both non-public and adult is checked
 * against the account; every other combination returns ADULT_NOT_REQUIRED.
 */
package com.vk.ecomm.market.restrictions

import xsna.AccountHolder

class MarketAdultGoodCheckInteractor {
    fun checkAdultRequirement(
        isGoodPublic: Boolean,
        isAdultGood: Boolean,
    ): CheckAdultResult {
        if (!isGoodPublic && isAdultGood) {
            val adultGoodsInfo = AccountHolder.get().getAdultInfo()
            // Missing adult info counts as neither age set nor confirmed, which yields
            // ONLY_FOR_ADULT.
            val isSetAge = adultGoodsInfo?.isAgeSet() == true
            val isConfirmedAdult = adultGoodsInfo?.isAdultConfirmed() == true

            // Order matters: confirmed with age set passes; age not set gives ONLY_FOR_ADULT even
            // if confirmed; age set but unconfirmed needs confirmation.
            return when {
                isConfirmedAdult && isSetAge -> CheckAdultResult.ADULT_NOT_REQUIRED
                !isSetAge -> CheckAdultResult.ONLY_FOR_ADULT
                else -> CheckAdultResult.CONFIRM_ADULT_REQUIRED
            }
        }

        return CheckAdultResult.ADULT_NOT_REQUIRED
    }

    enum class CheckAdultResult {
        ONLY_FOR_ADULT,
        CONFIRM_ADULT_REQUIRED,
        ADULT_NOT_REQUIRED
    }
}
