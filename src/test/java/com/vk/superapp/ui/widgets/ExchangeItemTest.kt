/*
 * Parses exchange-rate rows from widget JSON, then checks the formatted strings, the trend and a
 * round trip through a parcel. It also reads a button extra. A row that has no value does not
 * parse.
 */
package com.vk.superapp.ui.widgets

import android.os.Parcel
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The exchange-rate rows of a home widget, read from the widget's JSON.
 */
@RunWith(RobolectricTestRunner::class)
class ExchangeItemTest {

    @Test
    fun aRateIsFormattedWithACommaAndItsTrend() {
        // The value and deltas arrive as strings, and the currency symbol arrives as an HTML
        // entity that the item holds unescaped.
        val item = ExchangeItem.Companion().fromJson(
            JSONObject("""{"name": "USD", "currency_symbol": "&#36;", "value": "91.25", "delta_absolute": "-0.5", "delta_percent": "-0.54", "webview_url": "https://vk.com/rates"}""")
        )
        assertEquals("$", item.currencySymbol)
        // The decimal point becomes a comma.
        assertEquals("91,25", item.formattedValue)
        // The formatted delta drops its sign, and the trend carries the sign instead.
        assertEquals("0,5", item.formattedDeltaAbsolute)
        assertEquals("0,54", item.formattedDeltaPercent)
        assertEquals(ExchangeItem.Trend.NEGATIVE, item.trend)
        assertEquals(ExchangeItem.Trend.ZERO, ExchangeItem("EUR", "€", 99.0, 0.0, 0.0, null).trend)
        assertEquals(ExchangeItem.Trend.POSITIVE, ExchangeItem("EUR", "€", 99.0, 1.0, 1.0, null).trend)

        val parcel = Parcel.obtain()
        item.writeToParcel(parcel, 0)
        // Reading must start where writing began, so the data position is moved back to 0 first.
        parcel.setDataPosition(0)
        assertEquals(item, ExchangeItem.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }

    @Test(expected = JSONException::class)
    fun aRateWithoutAValueIsRefused() {
        // The deltas are present and only the value is missing, so that key alone makes parsing
        // throw.
        ExchangeItem.Companion().fromJson(JSONObject("""{"name": "USD", "currency_symbol": "$", "delta_absolute": "0", "delta_percent": "0"}"""))
    }

    @Test
    fun buttonExtraIsReadFromItsJson() {
        val extra = WidgetButtonExtra.CREATOR.parse(JSONObject("""{"app_id": 7, "title": "All rates", "webview_url": "https://vk.com/rates"}"""))
        assertEquals("All rates", extra.title)
        assertEquals("https://vk.com/rates", extra.webviewUrl)
    }
}
