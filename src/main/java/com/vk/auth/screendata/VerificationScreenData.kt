package com.vk.auth.screendata

/**
 * What the code screen of a sign-up or a password-less sign-in verifies: the login the user gave
 * and where the code goes.
 */
sealed class VerificationScreenData(private val login: String) {

    fun login(): String = login

    class Phone(private val phone: String, login: String = phone) : VerificationScreenData(login) {
        fun phone(): String = phone

        override fun toString() = "Phone(phone=$phone, login=${login()})"
    }

    class Email(private val email: String, login: String = email) : VerificationScreenData(login) {
        fun email(): String = email

        override fun toString() = "Email(email=$email, login=${login()})"
    }
}
