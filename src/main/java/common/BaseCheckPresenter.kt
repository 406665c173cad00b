package common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.auth.main.AuthModel
import com.vk.auth.verification.base.CheckPresenterInfo
import com.vk.auth.verification.base.CodeState
import com.vk.core.util.AppContextHolder
import shared.AuthDependencies
import com.vk.im.auth.ImAuthListeners
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * The presenter of a code screen: it holds the code state (kept in the saved bundle), asks the
 * auth model to send and check codes and shows the outcome on the view.
 */
abstract class BaseCheckPresenter<V : SmsCheckView>(
    initialState: CodeState,
    bundle: Bundle?,
    private val info: CheckPresenterInfo
) {
    protected var view: V? = null
        private set

    private var codeState: CodeState = bundle?.getParcelable(KEY_CODE_STATE) ?: initialState
    private val disposables = CompositeDisposable()
    private val statTracker = VerificationStatTracker()
    private var validationCallback: ValidationCallback = ValidationCallback.EMPTY
    private var forceBuild: Boolean? = bundle?.takeIf { it.containsKey(KEY_FORCE_BUILD) }?.getBoolean(KEY_FORCE_BUILD)

    /**
     * The code input: enabled while a code is on its way, with the length the code has (0 when
     * unknown).
     */
    data class InputState(val enabled: Boolean, val codeLength: Int)

    /**
     * A code to check: for the phone and the check sid, or for a libverify session and its token.
     */
    data class CodeRequest(
        val phone: String?,
        val sid: String?,
        val code: String?,
        val sessionId: String?,
        val token: String?,
        val forceBuild: Boolean = false
    )

    /**
     * Finishes a sign-in: the API client takes the new token and the app's sign-in listeners are
     * told.
     */
    class AuthResultObserver : Observer<AuthResult> {
        override fun onSubscribe(d: Disposable) {}

        override fun onNext(result: AuthResult) {
            ApiRequest.accessToken = result.accessToken
            ImAuthListeners.notifySucceeded(result)
        }

        override fun onError(e: Throwable) {
            Logger.error(e)
        }

        override fun onComplete() {}
    }

    open fun attachView(view: V) {
        this.view = view
        view.showCodeState(codeState)
        view.setInputState(inputState())
    }

    open fun detachView() {
        view = null
    }

    fun onSaveState(outState: Bundle) {
        outState.putParcelable(KEY_CODE_STATE, codeState)
        forceBuild?.let { outState.putBoolean(KEY_FORCE_BUILD, it) }
    }

    fun currentCodeState(): CodeState = codeState

    fun presenterInfo(): CheckPresenterInfo = info

    fun appContext(): Context = AppContextHolder.context

    fun authModel(): AuthModel = AuthDependencies.authModel

    fun statTracker(): VerificationStatTracker = statTracker

    fun validationCallback(): ValidationCallback = validationCallback

    fun setValidationCallback(callback: ValidationCallback) {
        validationCallback = callback
    }

    fun forceBuild(): Boolean? = forceBuild

    fun setForceBuild(forceBuild: Boolean?) {
        this.forceBuild = forceBuild
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun inputState(): InputState = when (val state = codeState) {
        is CodeState.NotReceive, is CodeState.Passkey -> InputState(false, state.codeLength)
        else -> InputState(true, state.codeLength)
    }

    fun applyCodeState(state: CodeState) {
        codeState = state
        view?.showCodeState(state)
        view?.setInputState(inputState())
    }

    fun notifyCodeSent() {
        statTracker.onCodeSent()
    }

    /**
     * Shows the current state again, so the view restarts its countdown to the next resend.
     */
    fun requestCodeRefresh() {
        view?.showCodeState(codeState)
    }

    fun setProgress(show: Boolean) {
        view?.showProgress(show)
    }

    fun showError(error: Throwable) {
        view?.showError(error)
    }

    open fun resendCode(forced: Boolean) {
        Logger.info("resendCode, forced=$forced, state=$codeState")
    }

    open fun useCode(code: String?) {
        Logger.info("useCode, state=$codeState")
    }

    /**
     * Takes the first run of digits of the SMS as the code (of the state's length when it has
     * one) and uses it. An SMS with no code in it is ignored.
     */
    fun fillCodeFromSms(smsMessage: String?) {
        val length = codeState.codeLength
        val pattern = if (length > 0) Regex("(?<!\\d)\\d{$length}(?!\\d)") else Regex("\\d{4,}")
        val code = smsMessage?.let { pattern.find(it)?.value } ?: return
        view?.setCode(code)
        useCode(code)
    }

    /**
     * Checks the code with the server; a right code ends the validation, a wrong one is reported
     * to the validation callback and shown.
     */
    fun checkCode(request: CodeRequest) {
        addDisposable(
            ReactiveHelper.bindRequest(
                this,
                RequestHelper.subscribeTo(this, authModel().validatePhoneConfirm(request.phone, request.sid, request.code, request.forceBuild)),
                {
                    statTracker.onCodeChecked()
                    validationCallback.onSuccess()
                },
                {
                    statTracker.onCodeCheckError()
                    validationCallback.onError(it.error())
                }
            )
        )
    }

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false

    open fun onDestroy() {
        disposables.dispose()
        view = null
    }

    companion object {
        private const val KEY_CODE_STATE = "code_state"
        private const val KEY_FORCE_BUILD = "force_build"
    }
}
