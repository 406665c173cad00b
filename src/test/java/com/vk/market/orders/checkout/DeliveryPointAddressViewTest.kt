/*
 * Parses one delivery point from JSON into an Address and checks how DeliveryPointAddressView and
 * AddressFormatter present it. Binding fills the title, summary, metro, phone and per-day hours
 * and hides the placeholder row, and a later location adds the distance to the summary.
 * formatStatus is tested for chosen weekdays and hours against the timetable, and for a
 * temporarily closed point. Binding that closed point hides the timetable, phone and metro rows.
 */
package com.vk.market.orders.checkout

import android.location.Location
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.vk.dto.profile.Address
import com.vk.im.R
import common.AddressFormatter
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/** A delivery point's address as the checkout shows it: summary, distance, metro, phone, hours. */
@RunWith(RobolectricTestRunner::class)
class DeliveryPointAddressViewTest {
    /**
     * The timetable times read as minutes from midnight: 600 is 10:00, 1260 is 21:00, and 780 to
     * 840 is Monday's 13:00 to 14:00 break; only Monday and Tuesday are listed.
     */
    private val json = """{"id": 7, "title": "pickup point", "address": "Nevsky 1", "additional_address": "2nd floor",
        "city": {"id": 2, "title": "Saint Petersburg"}, "latitude": 59.9343, "longitude": 30.3351, "phone": "+7 812 000",
        "metro_station": {"id": 1, "name": "Gostiny Dvor", "color": "2CA646"}, "work_info_status": "timetable",
        "timetable": {"mon": {"open_time": 600, "close_time": 1260, "break_open_time": 780, "break_close_time": 840},
                      "tue": {"open_time": 600, "close_time": 1260}}}"""

    /**
     * Reads a child TextView's text as a plain String, for comparison with expected strings.
     */
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun bindsTheAddressAndAddsTheDistanceOnceTheLocationIsKnown() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val view = DeliveryPointAddressView(activity, null)
        // Before any address is set, only the placeholder row is shown.
        assertEquals(View.VISIBLE, view.placeholderRow.visibility)

        val address = Address(JSONObject(json), emptyMap(), emptyMap())
        view.setAddress(address)
        // The lowercase JSON title "pickup point" is shown capitalized.
        assertEquals("Pickup point", text(view, R.id.address_text))
        // The summary joins address, additional_address and the city title with commas.
        assertEquals("Nevsky 1, 2nd floor, Saint Petersburg", text(view, R.id.address_summary))
        assertEquals("Gostiny Dvor", text(view, R.id.address_metro_name))
        assertEquals("+7 812 000", text(view, R.id.address_phone))
        assertEquals(View.GONE, view.placeholderRow.visibility)
        // Monday with a break, Tuesday without, Wednesday a day off
        assertEquals("10:00 - 13:00, 14:00 - 21:00", view.dayTimeViews[0].text.toString())
        assertEquals("10:00 - 21:00", view.dayTimeViews[1].text.toString())
        assertEquals("Day off", view.dayTimeViews[2].text.toString())

        // Only the longitude moves, by 0.02°: about 0.02 × 111.3 km × cos 59.93° ≈ 1.12 km, which
        // is shown as "1.1 km" after a middle dot.
        view.setLocation(Location("test").apply { latitude = 59.9343; longitude = 30.3551 })
        assertEquals("Nevsky 1, 2nd floor, Saint Petersburg · 1.1 km", text(view, R.id.address_summary))
    }

    @Test
    fun theStatusFollowsTodaysHoursAndTheWorkStatus() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val address = Address(JSONObject(json), emptyMap(), emptyMap())
        // Builds a Calendar in the current week on the given weekday and hour, with the minutes
        // zeroed.
        fun at(day: Int, hour: Int) = Calendar.getInstance().apply { set(Calendar.DAY_OF_WEEK, day); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 0) }
        // 9:00 is 540 minutes, before Monday's 600 opening, so the status names the opening time.
        assertEquals("Closed, opens at 10:00", AddressFormatter.formatStatus(address, activity, true, at(Calendar.MONDAY, 9)))
        // At 11:00 the point is inside the first range, so the status gives the break start,
        // 13:00, as its closing time.
        assertEquals("Open until 13:00", AddressFormatter.formatStatus(address, activity, true, at(Calendar.MONDAY, 11)))
        // At 13:00 the break has just begun at 780, so the status reports the point closed until
        // 14:00.
        assertEquals("Closed, opens at 14:00", AddressFormatter.formatStatus(address, activity, true, at(Calendar.MONDAY, 13)))
        // Tuesday 22:00 is past 1260; with false as the third argument, the text is only "Closed
        // now".
        assertEquals("Closed now", AddressFormatter.formatStatus(address, activity, false, at(Calendar.TUESDAY, 22)))
        // Sunday has no timetable entry, so the point is closed for the whole day.
        assertEquals("Closed today", AddressFormatter.formatStatus(address, activity, true, at(Calendar.SUNDAY, 12)))

        // This address has no timetable, phone or metro; only work_info_status decides its status.
        val closed = Address(JSONObject("""{"id": 8, "address": "Liteyny 2", "work_info_status": "temporarily_closed"}"""), emptyMap(), emptyMap())
        // Called without a Calendar; for this status the text is fixed whatever the time.
        assertEquals("Temporarily closed", AddressFormatter.formatStatus(closed, activity, true))
        val view = DeliveryPointAddressView(activity, null)
        view.setAddress(closed)
        // For this address the timetable, phone and metro rows are all hidden.
        assertEquals(View.GONE, view.timetableContainer.visibility)
        assertEquals(View.GONE, view.phoneRow.visibility)
        assertEquals(View.GONE, view.metroContainer.visibility)
    }
}
