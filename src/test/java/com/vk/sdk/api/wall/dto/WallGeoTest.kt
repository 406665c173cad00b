/*
 * Checks that Gson fills WallGeo from JSON by field names, reading the type string "point" as
 * Type.POINT.
 */
package com.vk.sdk.api.wall.dto

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test

class WallGeoTest {
    @Test
    fun fieldsAndEnumComeByTheirJsonNames() {
        val parsed = Gson().fromJson("""{"coordinates":"59.9 30.3","showmap":1,"type":"point"}""", WallGeo::class.java)
        assertEquals(WallGeo(coordinates = "59.9 30.3", showmap = 1, type = WallGeo.Type.POINT), parsed)
    }
}
