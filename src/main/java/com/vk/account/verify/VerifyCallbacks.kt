package com.vk.account.verify

/**
 * Callbacks of the phone verification screens.
 */
interface VerifyCallbacks {
    /** Takes the user's steps through the verification. */
    interface Listener
}
