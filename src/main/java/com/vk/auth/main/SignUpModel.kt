package com.vk.auth.main

import android.net.Uri
import com.vk.auth.api.models.ProfileInfo
import com.vk.auth.enterphone.choosecountry.Country

interface SignUpModel: AuthModel {

    /**
     * UNDEFINED covers results that are neither MALE nor FEMALE.
     */
    enum class Gender {
        MALE, FEMALE, UNDEFINED
    }

    data class ConfirmPhoneResponse(
            val sid: String,
            val profile: ProfileInfo?
    )

    /**
     * Marker type: a verification is either an SMS code or a Libverify session id plus token.
     */
    interface VerificationResult
    data class SmsVerificationResult(val code: String) : VerificationResult
    data class LibverifyVerificationResult(val sessionId: String, val token: String) : VerificationResult

    fun getCurrentStep(): Int

    /**
     * Emits a pair of Ints for the given country, which may be null.
     */
    fun fetchPhoneCodeRange(country: Country?): io.reactivex.q<Pair<Int, Int>>
    fun validateSmsCode(validateSmsInfo: com.vk.auth.api.commands.e): io.reactivex.j<Boolean>
    fun confirmPhone(confirmPhoneInfo: com.vk.auth.api.commands.g): io.reactivex.j<ConfirmPhoneResponse>

    fun fetchUserId(fetchUserIdInfo: com.vk.auth.api.commands.k): io.reactivex.j<Int>
    fun fetchGender(fetchGenderInfo: com.vk.auth.api.commands.j): io.reactivex.j<Gender>
    fun setAvatar(userId: Int, imageUri: Uri)

    companion object

}
