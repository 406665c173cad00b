/*
 * Plain JUnit test of checkAdultRequirement against AccountHolder's adult info. A public good
 * needs nothing. A non-public adult good gives ONLY_FOR_ADULT with no info, CONFIRM_ADULT_REQUIRED
 * when age is set but unconfirmed, and ADULT_NOT_REQUIRED once confirmed.
 */
package com.vk.ecomm.market.restrictions

import com.vk.ecomm.market.restrictions.MarketAdultGoodCheckInteractor.CheckAdultResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import xsna.AccountHolder
import xsna.AdultGoodsInfo

/**
 * The adult check of a good: only a non-public adult good asks the account's adult settings.
 */
class MarketAdultGoodCheckInteractorTest {
    private val interactor = MarketAdultGoodCheckInteractor()

    @After
    fun tearDown() {
        // AccountHolder is shared, so its adult info is cleared to keep one test's setting out of
        // others.
        AccountHolder.get().setAdultInfo(null)
    }

    @Test
    fun adultGoodNeedsASetAndConfirmedAge() {
        assertEquals(CheckAdultResult.ADULT_NOT_REQUIRED, interactor.checkAdultRequirement(isGoodPublic = true, isAdultGood = true))
        assertEquals(CheckAdultResult.ONLY_FOR_ADULT, interactor.checkAdultRequirement(isGoodPublic = false, isAdultGood = true))
        AccountHolder.get().setAdultInfo(AdultGoodsInfo(ageSet = true, adultConfirmed = false))
        assertEquals(CheckAdultResult.CONFIRM_ADULT_REQUIRED, interactor.checkAdultRequirement(isGoodPublic = false, isAdultGood = true))
        AccountHolder.get().setAdultInfo(AdultGoodsInfo(ageSet = true, adultConfirmed = true))
        assertEquals(CheckAdultResult.ADULT_NOT_REQUIRED, interactor.checkAdultRequirement(isGoodPublic = false, isAdultGood = true))
    }
}
