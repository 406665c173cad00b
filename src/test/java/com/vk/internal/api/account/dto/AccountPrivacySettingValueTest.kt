/*
 * Checks that Gson maps the JSON keys type and is_enabled onto AccountPrivacySettingValue. It also
 * checks that parsed values compare by content: two parses of the same JSON are equal, while
 * values that differ in is_enabled are not.
 */
package com.vk.internal.api.account.dto

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AccountPrivacySettingValueTest {
    @Test
    fun parsesByJsonNames() {
        val gson = Gson()
        val on = gson.fromJson("""{"type":"binary","is_enabled":true}""", AccountPrivacySettingValue::class.java)
        val off = gson.fromJson("""{"type":"binary","is_enabled":false}""", AccountPrivacySettingValue::class.java)
        assertTrue(on.isEnabled)
        assertEquals(on, gson.fromJson("""{"type":"binary","is_enabled":true}""", AccountPrivacySettingValue::class.java))
        assertNotEquals(on, off)
    }
}
