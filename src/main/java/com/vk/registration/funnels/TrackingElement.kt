package com.vk.registration.funnels

/** The elements of the sign-up screens that the registration statistics track. */
object TrackingElement {
    enum class Registration {
        FRIEND_ASK
    }
}
