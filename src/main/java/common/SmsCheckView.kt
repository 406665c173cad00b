package common

import base.BaseView
import com.vk.auth.verification.base.CodeState

/**
 * The code screen as its presenter drives it.
 */
interface SmsCheckView : BaseView {
    /** Shows where the code went, e.g. the masked phone. */
    fun setLoginHint(login: String?)

    fun setInputState(state: BaseCheckPresenter.InputState)

    fun showCodeState(state: CodeState)

    /** Puts a code into the input, e.g. the one read from the SMS. */
    fun setCode(code: String)

    fun showProgress(show: Boolean)

    fun showError(error: Throwable)
}
