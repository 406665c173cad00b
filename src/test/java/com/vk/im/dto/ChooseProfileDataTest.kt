/*
 * Writes ChooseProfileData to a Parcel and reads it back. It checks that the UserItem profiles
 * come back equal and in order, and that the credentials come back equal, including a null
 * password.
 */
package com.vk.im.dto

import android.os.Parcel
import com.vk.auth.main.UsersStore
import com.vk.auth.ui.carousel.UserItem
import com.vk.dto.common.id.UserId
import com.vk.superapp.api.dto.auth.VkAuthCredentials
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The sign-up data (profiles to choose from and the typed credentials) travels through a Parcel intact. */
@RunWith(RobolectricTestRunner::class)
class ChooseProfileDataTest {

    /**
     * Rewinds to position 0 before reading, and !! turns a null from the creator into an
     * exception. The finally block recycles the parcel even when writing or reading throws.
     */
    private fun roundTrip(data: ChooseProfileData): ChooseProfileData {
        val parcel = Parcel.obtain()
        try {
            data.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            return ChooseProfileData.CREATOR.createFromParcel(parcel)!!
        } finally {
            parcel.recycle()
        }
    }

    @Test
    fun profilesAndCredentialsComeBackInOrder() {
        // The two items differ in every field, including a null avatar URL and the MAIN versus EDU
        // profile type, so mixing them up would show as inequality.
        val main = UserItem(UserId(1L), "tok1", "Ann Main", "https://a/1.jpg", 3, UsersStore.UserEntry.ProfileType.MAIN)
        val edu = UserItem(UserId(2L), "tok2", "Ann Edu", null, 0, UsersStore.UserEntry.ProfileType.EDU)
        val back = roundTrip(ChooseProfileData(listOf(main, edu), VkAuthCredentials("+79990001122", "secret")))
        assertEquals(listOf(main, edu), back.profiles)
        assertEquals(VkAuthCredentials("+79990001122", "secret"), back.credentials)
    }

    @Test
    fun missingPasswordStaysMissing() {
        // The edge cases here are an empty profile list and credentials without a password.
        val back = roundTrip(ChooseProfileData(emptyList(), VkAuthCredentials("ann", null)))
        assertEquals(0, back.profiles.size)
        assertNull(back.credentials.password)
    }
}
