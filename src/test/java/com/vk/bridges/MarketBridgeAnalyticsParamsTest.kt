/*
 * Round-trips MarketBridgeAnalyticsParams through a Parcel and compares each field. This is done
 * once with every field set, once with the defaults, and once with nulls placed between set
 * fields. The constructor takes its nine arguments by position: utm data, screen, ref source, int,
 * long, referrer item type, label, enabled flag and note.
 */
package com.vk.bridges

import android.os.Parcel
import com.vk.stat.scheme.CommonMarketStat
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat
import com.vk.stat.scheme.MobileOfficialAppsMarketStat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The market's analytics context travels between screens in a Parcel, absent fields included. */
@RunWith(RobolectricTestRunner::class)
class MarketBridgeAnalyticsParamsTest {

    private fun roundTrip(params: MarketBridgeAnalyticsParams): MarketBridgeAnalyticsParams {
        val parcel = Parcel.obtain()
        try {
            // writeParcelable stores the class name ahead of the fields, so readParcelable needs a
            // class loader that can find the class.
            parcel.writeParcelable(params, 0)
            parcel.setDataPosition(0)
            // This loader-only overload is deprecated from API 33 in favour of a typed one; it can
            // return null, hence the !!.
            @Suppress("DEPRECATION")
            return parcel.readParcelable(MarketBridgeAnalyticsParams::class.java.classLoader)!!
        } finally {
            parcel.recycle()
        }
    }

    @Test
    fun everyFieldComesBack() {
        val sent = MarketBridgeAnalyticsParams(
            MarketBridgeUtmData("feed", "banner", "sale"), MobileOfficialAppsCoreNavStat.EventScreen.MINI_APP_ABOUT,
            CommonMarketStat.TypeRefSource.COMMUNITY, 7, 9_000_000_000L,
            MobileOfficialAppsMarketStat.ReferrerItemType.SIMILAR_ITEMS_BOOKMARKS, "label", false, "note"
        )
        val got = roundTrip(sent)
        assertEquals(MarketBridgeUtmData("feed", "banner", "sale"), got.utmData)
        assertEquals(MobileOfficialAppsCoreNavStat.EventScreen.MINI_APP_ABOUT, got.screen)
        assertEquals(CommonMarketStat.TypeRefSource.COMMUNITY, got.typeRefSource)
        assertEquals(7, got.extraInt)
        // 9_000_000_000 is above Int.MAX_VALUE, so the value would come back changed if it were
        // written as an int.
        assertEquals(9_000_000_000L, got.extraLong)
        assertEquals(MobileOfficialAppsMarketStat.ReferrerItemType.SIMILAR_ITEMS_BOOKMARKS, got.referrerItemType)
        assertEquals("label", got.label)
        // false is the opposite of the default, so it shows the flag itself was written and read.
        assertEquals(false, got.isEnabled)
        assertEquals("note", got.note)
    }

    @Test
    fun absentFieldsStayAbsentAndTheLaterOnesKeepTheirPlace() {
        val defaults = roundTrip(MarketBridgeAnalyticsParams())
        // The enabled flag defaults to true, and the nullable fields checked here default to null.
        assertTrue(defaults.isEnabled)
        assertNull(defaults.utmData)
        assertNull(defaults.screen)
        assertNull(defaults.extraLong)
        assertNull(defaults.note)

        // Nulls sit between set values; if a null field took no room in the Parcel, the reads
        // after it would shift, and typeRefSource, extraLong and note would come back wrong.
        val gaps = roundTrip(MarketBridgeAnalyticsParams(null, null, CommonMarketStat.TypeRefSource.MARKET, null, 5L, null, null, true, "n"))
        assertEquals(CommonMarketStat.TypeRefSource.MARKET, gaps.typeRefSource)
        assertNull(gaps.extraInt)
        assertEquals(5L, gaps.extraLong)
        assertNull(gaps.referrerItemType)
        assertEquals("n", gaps.note)
    }
}
