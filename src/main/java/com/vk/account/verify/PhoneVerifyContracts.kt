/*
 * Declares the MVP contracts for phone verification. Each screen (pin entry, confirmation,
 * verification) pairs a view that extends BaseContract.View with a listener that is a
 * BaseContract.Presenter of that view. A view is handed its listener through setPinListener or
 * setListener. Confirmation failures are reported as a ConfirmationError plus an optional message.
 */
package com.vk.account.verify

import com.vk.mvp.BaseContract

interface PhoneVerifyContracts {
    interface PinCode {
        interface PinCodeView : BaseContract.View {
            fun hideProgress()
            fun showPinPhone(phone: String)
            fun setPinListener(listener: PinCodeListener)
            fun getCode(): String
            fun isCodeValid(): Boolean
            fun isEnabled(): Boolean
            fun clearCode()
        }

        interface PinCodeListener : BaseContract.Presenter<PinCodeView> {
            /**
             * isComplete separates a partial code from a fully entered one.
             */
            fun onCodeEntered(code: String, isComplete: Boolean)
        }
    }

    interface Confirmation {
        interface ConfirmationView : BaseContract.View {
            fun showConfirmPhone(phone: String)
            fun isResendEnabled(): Boolean
            fun showCodeInput()
        }

        interface ConfirmationListener : BaseContract.Presenter<ConfirmationView> {
            fun onCodeComplete()
            fun onChangePhone()
            fun onResendClick()
            fun onConfirmed()

            /**
             * message defaults to null, so callers may report a failure without any text.
             */
            fun onErrorValidation(message: String? = null)
            fun onErrorConfirmation(error: ConfirmationError, message: String? = null)
        }
    }

    interface Verification {
        interface VerificationView : BaseContract.View {
            fun setListener(listener: VerificationListener)
            fun showPhone(phone: String)
        }

        /**
         * Declares no members of its own; it only joins VerifyCallbacks.Listener with the
         * presenter contract.
         */
        interface VerificationListener : VerifyCallbacks.Listener, BaseContract.Presenter<VerificationView>
    }

    /**
     * Separates a wrong SMS code from an input/output failure.
     */
    enum class ConfirmationError {
        INCORRECT_SMS,
        ERROR_IO
    }
}
