/*
 * When Firebase issues a new instance token, the service logs it, resubscribes for pushes, and
 * then passes the refresh on to the verification library, ignoring any exception from that call.
 */
package com.vk.pushes

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService
import com.vk.log.L
import ru.pelraro.libverify.api.VerificationFactory

class VkFirebaseInstanceIdService : FirebaseInstanceIdService() {

    override fun onTokenRefresh() {
        L.log("New Firebase token: ${FirebaseInstanceId.getInstance().token}")
        PushSubscriber.subscribe(true)
        refreshVerificationToken()
    }

    private fun refreshVerificationToken() {
        // A failure here is swallowed, so it never undoes or interrupts the push subscription made
        // before it.
        try {
            VerificationFactory.refreshGcmToken(this)
        } catch (e: Exception) {
        }
    }
}
