package com.vk.auth.main

import com.vk.auth.api.models.AuthResult
import com.vk.superapp.api.dto.auth.VkAuthValidatePhoneResult
import io.reactivex.rxjava3.core.Observable

/**
 * What the sign-in and sign-up screens ask of the app's auth backend.
 */
interface AuthModel {

    /**
     * Whether the sign-up screen asks the user to accept ad e-mails: not at all, checked or
     * unchecked by default.
     */
    enum class EmailAdsAcceptance {
        HIDE, ACCEPTED, NOT_ACCEPTED
    }

    /**
     * Asks the server to send a code to the phone (a voice call when sidCall), going on with the
     * check sid when there is one.
     */
    fun validatePhone(
        sid: String?,
        phone: String?,
        sidCall: Boolean,
        saveValidationSession: Boolean,
        newApi: Boolean,
        sendBlock: Boolean
    ): Observable<VkAuthValidatePhoneResult>

    /**
     * Checks the code the user typed for the check sid; gives the sid the check goes on with.
     */
    fun validatePhoneConfirm(phone: String?, sid: String?, code: String?, forceBuild: Boolean): Observable<String>

    fun signIn(username: String?, password: String?, code: String?): Observable<AuthResult>
}
