/*
 * Parses home widgets of several types through their CREATOR objects. It checks the fields each
 * one reads, the defaults used for missing fields, and which malformed payloads throw
 * JSONException. It also checks that copies made by withEnabled and updatePayload, and round trips
 * through a parcel, keep the other fields. The last test measures the corona graph view to see how
 * the bars are spread across its width.
 */
package com.vk.superapp.ui.widgets

import android.os.Parcel
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Home widgets parsed from the JSON the server sends, as the home screen reads them.
 */
@RunWith(RobolectricTestRunner::class)
class SuperAppWidgetsFromJsonTest {

    /**
     * Builds a complete coupon widget around the given payload. extra is inserted just before the
     * payload key, so a non-empty value has to end with a comma.
     */
    private fun coupon(payload: String, extra: String = "") = JSONObject(
        """{"type": "coupon", "uid": "c1", "app_id": 7, "size": "compact", "payload_hash": "h1",
           "settings": {"is_enabled": true, "is_unremovable": true},
           "queue_settings": {"subscribe": ["coupons"]}, $extra "payload": $payload}"""
    )

    @Test
    fun aCouponWidgetReadsItsPayloadSettingsAndSize() {
        val widget = SuperAppWidgetCoupon.CREATOR.fromJson(coupon(
            """{"title": "Sale", "app_id": 42, "track_code": "tc", "weight": 0.5,
                "icon": [{"url": "https://img/1.png", "width": 48, "height": 48}]}"""
        ))
        assertEquals("coupon", widget.type)
        assertEquals("c1", widget.ids.uid)
        // The size string "compact" maps to the COMPACT enum value.
        assertEquals(SuperAppWidgetSize.COMPACT, widget.size)
        assertEquals("h1", widget.payloadHash)
        // The subscribe list under queue_settings becomes subscribeEvents.
        assertEquals(listOf("coupons"), widget.queueSettings.subscribeEvents)
        assertEquals("Sale", widget.title)
        assertEquals(42, widget.appId)
        assertEquals("tc", widget.trackCode)
        // weight can be null, but here it is present as 0.5.
        assertEquals(0.5f, widget.weight!!, 0f)
        // With only one 48-wide icon, asking for width 100 still returns that icon.
        assertEquals("https://img/1.png", widget.headerIcon.getImageByWidth(100)!!.url)

        // The user turns it off in the widget settings: a copy, the rest kept.
        val off = widget.withEnabled(false)
        assertFalse(off.isEnabled)
        assertTrue(off.settings.isUnremovable)
        // The original widget stays enabled, so withEnabled did not change it.
        assertTrue(widget.isEnabled)

        // An update with no hash keeps the old one.
        val updated = widget.updatePayload(JSONObject("""{"title": "New", "app_id": 42}"""), null, null) as SuperAppWidgetCoupon
        assertEquals("New", updated.title)
        assertEquals("h1", updated.payloadHash)
        assertNull(updated.headerIcon)

        // It survives the parcel the home screen saves it in.
        val parcel = Parcel.obtain()
        // writeParcelable also writes the class name, so readParcelable needs a class loader that
        // can find that class.
        parcel.writeParcelable(widget, 0)
        parcel.setDataPosition(0)
        assertEquals(widget, parcel.readParcelable<SuperAppWidgetCoupon>(SuperAppWidgetCoupon::class.java.classLoader))
        parcel.recycle()
    }

    @Test
    fun missingFieldsFallBackOrFail() {
        // No size, settings or hash: regular, on, removable, empty hash.
        val bare = SuperAppWidgetCoupon.CREATOR.fromJson(JSONObject("""{"type": "coupon", "payload": {"title": "T"}}"""))
        assertEquals(SuperAppWidgetSize.REGULAR, bare.size)
        assertTrue(bare.isEnabled)
        assertFalse(bare.settings.isUnremovable)
        assertEquals("", bare.payloadHash)

        // A coupon without a title or a widget without a payload does not parse.
        assertThrows { SuperAppWidgetCoupon.CREATOR.fromJson(coupon("""{"app_id": 1}""")) }
        assertThrows { SuperAppWidgetCoupon.CREATOR.fromJson(JSONObject("""{"type": "coupon"}""")) }
    }

    @Test
    fun vkPayAndCoronaWidgetsReadTheirOwnFields() {
        val pay = SuperAppWidgetVkPay.CREATOR.fromJson(JSONObject(
            """{"type": "vkpay_slim", "payload": {"currency": "RUB", "status": "active", "balance": 1500}}"""
        ))
        // The balance is read as a Long.
        assertEquals(1500L, pay.balance)
        val noBalance = SuperAppWidgetVkPay.CREATOR.fromJson(JSONObject(
            """{"type": "vkpay_slim", "payload": {"currency": "RUB", "status": "inactive"}}"""
        ))
        // The inactive payload has no balance, so it stays null.
        assertNull(noBalance.balance)

        val corona = SuperAppWidgetCoronaDynamic.CREATOR.fromJson(JSONObject(
            """{"type": "covid_dynamic", "payload": {"title": "Cases", "app_id": 3, "total_increase": 10,
               "total_increase_label": "+10", "local_increase": 2, "local_increase_label": "+2",
               "timeline_dynamic": [1, 2.5, 4]}}"""
        ))
        // Integers and decimals in timeline_dynamic all become Floats.
        assertEquals(listOf(1f, 2.5f, 4f), corona.graphValues)
    }

    @Test
    fun aSportsWidgetSkipsNonObjectMatchesAndANoMatchesPayloadIsEmpty() {
        val sports = SuperAppWidgetSports.CREATOR.parse(JSONObject(
            """{"type": "sport", "payload": {"title": "Football", "app_id": 5, "matches": [
                 {"team_a": {"name": "A", "description": "a"}, "team_b": {"name": "B", "description": "b"},
                  "score": {"team_a": "2", "team_b": "1"}, "state": "live"},
                 5,
                 {"team_a": {"name": "C", "description": "c"}, "team_b": {"name": "D", "description": "d"}}]}}"""
        ))
        // The bare number 5 in matches is skipped, which leaves the two objects.
        assertEquals(2, sports.matches.size)
        assertEquals("2", sports.matches[0].score!!.scoreTeamA)
        // A score without a prefix reads as an empty string.
        assertEquals("", sports.matches[0].score!!.prefix)
        // The second match has no score object, so its score is null.
        assertNull(sports.matches[1].score)
        assertEquals("D", sports.matches[1].teamB.name)

        val none = SuperAppWidgetSports.CREATOR.parse(JSONObject("""{"type": "sport", "payload": {"title": "Empty"}}"""))
        // A payload with no matches key gives an empty list instead of an error.
        assertTrue(none.matches.isEmpty())
        // A match without its second team spoils the whole payload.
        assertThrows {
            SuperAppWidgetSports.CREATOR.parse(JSONObject(
                """{"type": "sport", "payload": {"matches": [{"team_a": {"name": "A", "description": "a"}}]}}"""
            ))
        }
    }

    @Test
    fun anAssistantWidgetReadsItsSuggests() {
        val widget = SuperAppWidgetAssistantV2.CREATOR.fromJson(JSONObject(
            """{"type": "assistant_v2", "payload": {"title": "Marusia", "suggests": [{"assistant_id": "s1", "text": "Weather"}, 1]}}"""
        ))
        assertEquals("Marusia", widget.title)
        // The non-object entry 1 is skipped, and each phrase comes from the suggest's text field.
        assertEquals(listOf("Weather"), widget.suggests.map { it.phrase })
        val v1 = SuperAppWidgetAssistant.CREATOR.fromJson(JSONObject(
            """{"type": "assistant", "payload": {"title": "Ask", "suggests": [{"text": "Hi"}]}}"""
        ))
        // The v1 widget keeps its title and suggests inside its assistant.
        assertEquals("Ask", v1.assistant.title)
        assertEquals("Hi", v1.assistant.suggests.single().phrase)
        // writeToParcel and createFromParcel are called directly here, so no class loader is
        // needed.
        val parcel = Parcel.obtain()
        v1.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        assertEquals(v1, SuperAppWidgetAssistant.CREATOR.createFromParcel(parcel))
        parcel.recycle()
        val noSuggests = SuperAppWidgetAssistantV2.CREATOR.fromJson(JSONObject("""{"type": "assistant_v2", "payload": {"title": "M"}}"""))
        // A payload without a suggests key gives an empty list.
        assertTrue(noSuggests.suggests.isEmpty())
    }

    @Test
    fun theCoronaGraphSpreadsItsBarsOverItsWidth() {
        val view = com.vk.superapp.ui.views.SuperAppCoronaDynamicGraphView(
            org.robolectric.RuntimeEnvironment.getApplication(), null
        )
        view.setValues(listOf(0.1f, 0.5f, 1f))
        // Three bars leave 100 px over, which is spread across the two gaps between them: 50 each.
        val width = 3 * view.barWidth + 100
        view.measure(
            android.view.View.MeasureSpec.makeMeasureSpec(width, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(50, android.view.View.MeasureSpec.EXACTLY)
        )
        assertEquals(50f, view.spacing, 0f)
        view.setValues(listOf(1f))
        view.measure(
            android.view.View.MeasureSpec.makeMeasureSpec(width, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(50, android.view.View.MeasureSpec.EXACTLY)
        )
        // A single bar has no gap, so the spacing is 0.
        assertEquals(0f, view.spacing, 0f)
    }

    /**
     * Passes only when block throws JSONException. Any other exception escapes and fails the test,
     * and if nothing is thrown it fails with an AssertionError.
     */
    private fun assertThrows(block: () -> Unit) {
        try {
            block()
        } catch (e: JSONException) {
            return
        }
        throw AssertionError("expected a JSONException")
    }
}
