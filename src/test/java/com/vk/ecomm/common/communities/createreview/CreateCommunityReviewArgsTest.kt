/*
 * Checks that CreateCommunityReviewArgs keeps its community, rating, rating count and draft
 * through a Parcel, and that null values stay null. It also checks the key lookup of the catalog's
 * SortBy and SortDirection, where an unknown or null key gives null. Finally it checks when
 * MarketServicesSearchParams counts as default.
 */
package com.vk.ecomm.common.communities.createreview

import android.os.Parcel
import com.vk.dto.common.id.UserId
import com.vk.ecomm.classified.impl.catalog.base.SortBy
import com.vk.ecomm.classified.impl.catalog.base.SortDirection
import com.vk.market.services.MarketServicesSearchParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CreateCommunityReviewArgsTest {
    private fun roundTrip(args: CreateCommunityReviewArgs): CreateCommunityReviewArgs {
        val parcel = Parcel.obtain()
        args.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return CreateCommunityReviewArgs.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun draftReviewTravelsWithItsArguments() {
        // Community -7, rateValue 4.5, rateCount 12 and a draft with a score of 4 and a comment.
        val args = CreateCommunityReviewArgs(UserId(-7), 4.5f, 12, CreateCommunityReviewData(4f, "Fast delivery"))

        val restored = roundTrip(args)

        // Equality covers every argument at once; the next check reads the draft's comment on its
        // own.
        assertEquals(args, restored)
        assertEquals("Fast delivery", restored.savedData!!.comment)
    }

    @Test
    fun missingRatingAndDraftStayMissing() {
        val restored = roundTrip(CreateCommunityReviewArgs(UserId(-7), null, null, null))

        assertNull(restored.rateValue)
        assertNull(restored.rateCount)
        assertNull(restored.savedData)
        assertEquals(UserId(-7), restored.communityId)
    }

    @Test
    fun sortKeysOfTheCatalogResolveAndUnknownGivesNull() {
        assertEquals(SortBy.DATE_PUBLISHED, SortBy.Companion().findByKey("date_published"))
        assertEquals(SortDirection.DESC, SortDirection.Companion().findByKey("desc"))
        // "rating" is not a key of SortBy, and a null direction key matches nothing.
        assertNull(SortBy.Companion().findByKey("rating"))
        assertNull(SortDirection.Companion().findByKey(null))
    }

    @Test
    fun servicesSearchIsDefaultOnlyWithoutFilters() {
        assertTrue(MarketServicesSearchParams().isDefault(false))
        // With these values, isDefault gives true when passed true and false when passed false, so
        // the boolean argument decides the result.
        val inAlbum = MarketServicesSearchParams(null, 5, MarketServicesSearchParams.SortType.DEFAULT, -1, -1)
        assertTrue(inAlbum.isDefault(true))
        assertFalse(inAlbum.isDefault(false))
        // A PRICE_DEC sort is not default even when isDefault is passed true.
        assertFalse(MarketServicesSearchParams(null, 0, MarketServicesSearchParams.SortType.PRICE_DEC, -1, -1).isDefault(true))
    }
}
