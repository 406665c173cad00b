/*
 * Declares the sign-up operations on top of AuthModel. It covers reactive calls that fetch a phone
 * code range, validate an SMS code, confirm the phone and fetch a user id and gender, plus setting
 * an avatar and reporting the current step.
 */
package com.vk.auth.main

import android.net.Uri
import com.vk.auth.api.models.ProfileInfo
import com.vk.dto.common.Country

interface SignUpModel: AuthModel {

    enum class Gender {
        MALE, FEMALE, UNDEFINED
    }

    data class ConfirmPhoneResponse(
            val sid: String,
            val profile: ProfileInfo?
    )

    /**
     * Marker type for how a phone was verified: either by an SMS code or by a session id and token
     * pair.
     */
    interface VerificationResult
    data class SmsVerificationResult(val code: String) : VerificationResult
    data class LibverifyVerificationResult(val sessionId: String, val token: String) : VerificationResult

    fun getCurrentStep(): Int

    fun fetchPhoneCodeRange(country: Country?): io.reactivex.Single<Pair<Int, Int>>
    fun validateSmsCode(validateSmsInfo: com.vk.auth.api.commands.e): io.reactivex.Observable<Boolean>
    fun confirmPhone(confirmPhoneInfo: com.vk.auth.api.commands.g): io.reactivex.Observable<ConfirmPhoneResponse>

    fun fetchUserId(fetchUserIdInfo: com.vk.auth.api.commands.k): io.reactivex.Observable<Int>
    fun fetchGender(fetchGenderInfo: com.vk.auth.api.commands.j): io.reactivex.Observable<Gender>
    fun setAvatar(userId: Int, imageUri: Uri)

    companion object

}
