/*
 * Builds the auth.validatePhoneCancel request through Tracker and sends the sid and the reason the
 * phone check was dismissed.
 */
package com.vk.auth.api.commands

import com.vk.auth.main.AuthModel

class ValidatePhoneCancelCommand(
        private val sid: String,
        reason: Reason,
        authModel: AuthModel
) : Tracker<Void>("auth.validatePhoneCancel", authModel) {

    /**
     * The value sent can differ from the constant name: BACK_BUTTON is sent as back_system_button.
     */
    enum class Reason(val reason: String) {
        CANCEL_BUTTON("cancel_button"),
        BACK_BUTTON("back_system_button"),
        OUTSIDE_TAP("outside_tap"),
        SUPPORT("support");
    }

    init {
        addParam("sid", sid)
        addParam("reason", reason.reason)
    }
}
