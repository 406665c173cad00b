package com.vk.auth.verification.base

import com.vk.auth.main.VkAuthState
import com.vk.auth.screendata.VerificationScreenData

/**
 * Why a code is being checked: a sign-in that asks for a second factor, a sign-up or a sign-in
 * without password that confirms the phone or e-mail, or a plain validation of a phone number.
 */
sealed class CheckPresenterInfo {

    class Auth(private val authState: VkAuthState) : CheckPresenterInfo() {
        fun authState(): VkAuthState = authState

        override fun toString() = "Auth(login=${authState.credentials()?.username})"
    }

    class SignUp(private val screenData: VerificationScreenData) : CheckPresenterInfo() {
        fun screenData(): VerificationScreenData = screenData

        override fun toString() = "SignUp($screenData)"
    }

    class PasswordLessAuth(private val screenData: VerificationScreenData) : CheckPresenterInfo() {
        fun screenData(): VerificationScreenData = screenData

        override fun toString() = "PasswordLessAuth($screenData)"
    }

    class Validation(private val phone: String) : CheckPresenterInfo() {
        fun phone(): String = phone

        override fun toString() = "Validation(phone=$phone)"
    }
}
