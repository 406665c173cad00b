/*
 * Builds OrderExtended from a fixed API-style JSON object and checks which fields it parses, that
 * they survive a Serializer round trip, and which inputs fall back or fail. JUnit creates a new
 * instance of the class for each test method, so orderJson is rebuilt for every test. The put and
 * remove calls in one test therefore never reach another.
 */
package com.vk.dto.common

import com.vk.core.serialize.Serializer
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OrderExtendedTest {

    /**
     * The second preview item is a bare number rather than an object, and the JSON has no payment
     * block. This exercises both the skipping of non-object items and a null paymentInfo. Amounts
     * arrive as strings but are read as Long, so "150000" becomes 150000L.
     */
    private val orderJson = JSONObject(
        """
        {"id": 17, "user_id": 5, "display_order_id": "17-A", "date": 1700000000, "status": 3,
         "items_count": 2, "address": "Lenina 1", "group_id": 99, "track_number": "TR1",
         "order_info_banners": [{"text": "Paid"}],
         "total_price": {"amount": "150000", "currency": {"id": 643, "name": "RUB"}, "text": "1500 ₽"},
         "preview_order_items": [
           {"owner_id": -99, "item_id": 7, "quantity": 2, "title": "Mug", "variants": ["red", "L"],
            "price": {"amount": "75000", "text": "750 ₽"},
            "item": {"id": 7, "owner_id": -99, "title": "Mug", "availability": 0},
            "photo": [{"url": "https://x/m.jpg", "width": 100, "height": 100}]},
           42
         ],
         "delivery": {"address": "Pickup", "type": "point", "track_number": "TR1",
           "delivery_point": {"id": 3, "service_id": 8, "address": {"id": 4, "address": "Tverskaya 5"}}},
         "recipient": {"display_text": "Ivan", "phone": "+7000"},
         "seller": {"title": "Shop", "name": "shop", "group_id": 99},
         "price_details": [{"title": "Items", "price": {"amount": "150000"}, "is_accent": true, "type": "items"}],
         "cancel_info": {"title": "Out of stock"}}
        """
    )

    @Test
    fun orderFromJsonSurvivesTheSerializer() {
        val order = OrderExtended(orderJson)
        // Status 3 in the JSON is expected to map to DELIVERING.
        assertEquals(OrderExtended.Status.DELIVERING, order.status)
        // The number 42 among the preview items is skipped.
        assertEquals(1, order.items.size)
        assertEquals(listOf("red", "L"), order.items[0].variants)
        assertEquals(150000L, order.totalPrice.amount)

        // The read-back copy is checked field by field down to nested objects, such as the
        // delivery point's address and the first price detail, because equality of the whole order
        // is not asserted.
        val back = Serializer.fromBytes<OrderExtended>(Serializer.toBytes(order), OrderExtended::class.java.classLoader)!!
        assertEquals("17-A", back.displayOrderId)
        assertEquals(OrderExtended.Status.DELIVERING, back.status)
        assertEquals(order.totalPrice, back.totalPrice)
        assertEquals("Paid", back.infoBanners[0].text)
        assertEquals(order.items[0].good, back.items[0].good)
        assertEquals("Tverskaya 5", back.delivery.deliveryPoint.address.address)
        assertEquals("Ivan", back.recipient.displayText)
        assertEquals(order.seller.groupId, back.seller.groupId)
        assertEquals(true, back.prices[0].isAccent)
        assertEquals("Out of stock", back.cancellationInfo!!.title)
        // The JSON has no payment block, so paymentInfo is still null after the round trip.
        assertNull(back.paymentInfo)
    }

    @Test
    fun unknownStatusBecomesUnknown() {
        // A status number with no matching constant, here 100, gives UNKNOWN, and so does a
        // missing status; neither throws.
        orderJson.put("status", 100)
        assertEquals(OrderExtended.Status.UNKNOWN, OrderExtended(orderJson).status)
        orderJson.remove("status")
        assertEquals(OrderExtended.Status.UNKNOWN, OrderExtended(orderJson).status)
    }

    @Test(expected = JSONException::class)
    fun orderWithoutSellerIsRejected() {
        // Without seller the constructor throws JSONException, so seller is required, while a
        // missing payment block is accepted.
        orderJson.remove("seller")
        OrderExtended(orderJson)
    }
}
