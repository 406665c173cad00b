/*
 * Checks parsing of VkAuthConfirmResponse through its companion's parse, which takes the JSON and
 * the caller's sid. The tests cover a full sign-up form, a bare answer that falls back to the
 * caller's values, and a hide_password value that makes parse throw.
 */
package com.vk.superapp.api.dto.auth

import com.vk.superapp.core.api.models.SignUpField
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The answer to a phone confirmation: the sign-up form it asks for, and how it shows the password. */
@RunWith(RobolectricTestRunner::class)
class VkAuthConfirmResponseTest {

    @Test
    fun parsesTheSignUpForm() {
        val json = JSONObject(
            """{"sid":"s2","hide_password":2,"signup_fields":["first_last_name","unknown","birthday"],
               "signup_params":{"password_min_length":8},"signup_fields_values":{"first_name":"Ann","gender":1},
               "next_step":"registration","profile":{"first_name":"Ann","last_name":"Lee"}}"""
        )
        // "s1" is the caller's sid, used when the JSON has none.
        val answer = VkAuthConfirmResponse.Companion().parse(json, "s1")

        // The sid in the JSON wins over the caller's.
        assertEquals("s2", answer.sid)
        // The unrecognised "unknown" field is dropped and the known ones keep their order.
        assertEquals(listOf(SignUpField.FIRST_LAST_NAME, SignUpField.BIRTHDAY), answer.signUpFields)
        assertEquals(8, answer.signUpParams.passwordMinLength)
        // signup_fields_values becomes the incomplete-fields model.
        assertEquals("Ann", answer.signUpIncompleteFieldsModel!!.firstName)
        assertEquals(1, answer.signUpIncompleteFieldsModel!!.gender)
        assertEquals(VkAuthConfirmResponse.NextStep.REGISTRATION, answer.nextStep)
        // hide_password 2 marks the password as skipped and hides the password screen.
        assertTrue(answer.isPasswordSkipped)
        assertFalse(answer.shouldShowPassword())
        assertEquals("Ann", answer.profile!!.firstName)
    }

    @Test
    fun aBareAnswerKeepsTheCallersSidAndShowsThePassword() {
        // The unrecognised next_step "later" does not fail the parse.
        val answer = VkAuthConfirmResponse.Companion().parse(JSONObject("""{"next_step":"later"}"""), "s1")

        assertEquals("s1", answer.sid)
        // Without hide_password the password screen is shown.
        assertTrue(answer.shouldShowPassword())
        assertTrue(answer.signUpFields.isEmpty())
        assertNull(answer.signUpIncompleteFieldsModel)
        // An unrecognised next step parses to null.
        assertNull(answer.nextStep)
    }

    @Test(expected = IllegalArgumentException::class)
    fun anUnknownPasswordScreenFailsTheParse() {
        // hide_password 3 makes parse throw IllegalArgumentException.
        VkAuthConfirmResponse.Companion().parse(JSONObject("""{"hide_password":3}"""), "s1")
    }
}
