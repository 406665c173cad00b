/*
 * Drives the SMS code check step: it requests codes, tracks the code state, and fills in the code
 * through SMS user consent. The constructor registers smsReceiver for SMS Retriever broadcasts,
 * and onDestroy unregisters it. A successful broadcast passes the consent intent to
 * consentResultHandler under REQUEST_CODE_CONSENT, and the matching onActivityResult hands the SMS
 * text to fillCodeFromSms. resendCode calls validatePhone, stores the returned sid in
 * validationToken, and maps the response to the next CodeState. useCode either logs in through the
 * auth state or checks the code with that stored token.
 */
package com.vk.auth.verification.sms

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.auth.screendata.VerificationScreenData
import com.vk.auth.verification.base.CheckPresenterInfo
import com.vk.auth.verification.base.CodeState
import com.vk.superapp.api.dto.auth.VkAuthValidatePhoneResult
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import common.BaseCheckPresenter
import common.CodeStateMapper
import common.ErrorChecks
import common.Logger
import common.ReactiveHelper
import common.RequestHelper
import common.SmsCheckPresenterContract
import common.SmsCheckView
import common.SmsConsentClientFactory

class SmsCheckPresenter(
    state: CodeState,
    bundle: Bundle?,
    private var validationToken: String?,
    info: CheckPresenterInfo,
    private val consentResultHandler: (Intent, Int) -> Unit
) : BaseCheckPresenter<SmsCheckView>(state, bundle, info), SmsCheckPresenterContract {
    private val phoneNumber = when (info) {
        is CheckPresenterInfo.Auth -> info.authState().credentials()?.username
        is CheckPresenterInfo.SignUp -> info.screenData().login()
        is CheckPresenterInfo.PasswordLessAuth -> info.screenData().login()
        is CheckPresenterInfo.Validation -> info.phone()
    }

    private val smsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Intents without extras or a Status are dropped, as is any non-SUCCESS status, so a
            // failed retrieval ends silently.
            if (smsRetrievedFilter.matchAction(intent.action)) {
                val extra = intent.extras ?: return
                val status = extra.get(SmsRetriever.EXTRA_STATUS) as? Status ?: return

                if (status.statusCode == CommonStatusCodes.SUCCESS) {
                    val consentIntent = extra.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
                        ?: return
                    // Hand the consent intent over so it gets started for a result
                    try {
                        // Any exception from the handler is logged and swallowed, so a failure to
                        // start the consent screen does not escape onReceive.
                        consentResultHandler(consentIntent, REQUEST_CODE_CONSENT)
                    } catch (ex: Throwable) {
                        Logger.error(ex)
                    }
                }
            }
        }
    }

    private val smsConsentClient = SmsConsentClientFactory.create(appContext())

    init {
        // Only broadcasts from senders holding SmsRetriever.SEND_PERMISSION are delivered, and the
        // null handler makes onReceive run on the main thread. This registration is undone in
        // onDestroy, and unregistering the same receiver twice throws IllegalArgumentException.
        appContext().registerReceiver(
            smsReceiver,
            smsRetrievedFilter,
            SmsRetriever.SEND_PERMISSION,
            null
        )
    }

    private fun onPhoneValidated(vkAuthValidatePhoneResult: VkAuthValidatePhoneResult): Unit = with(vkAuthValidatePhoneResult) {
        // The returned sid replaces validationToken, which later resendCode and useCode calls send
        // back.
        validationToken = sid()
        updatePhoneHint(vkAuthValidatePhoneResult.maskedPhone())
        validationCallback().onSuccess()
    }

    private fun onValidationError(throwable: Throwable) {
        statTracker().onCodeRequestError()
        // The two checks are independent, so one error can count as both too-many-requests and
        // rate-limited before the callback receives it.
        if (throwable is VKApiExecutionException) {
            if (ErrorChecks.isTooManyRequests(throwable)) {
                statTracker().onTooManyRequests()
            }
            if (ErrorChecks.isRateLimited(throwable)) {
                statTracker().onRateLimited()
            }
        }
        validationCallback().onError(throwable)
    }

    private fun mapValidatedState(codeState: CodeState, vkAuthValidatePhoneResult: VkAuthValidatePhoneResult): CodeState {
        return CodeStateMapper.map(vkAuthValidatePhoneResult, codeState)
    }

    private fun recoverFromValidationError(codeState: CodeState, throwable: Throwable): ObservableSource<CodeState> {
        // Only one error is recovered: a too-many-requests error when the pre-request state's prev
        // is AppWait. In that case the stream emits a fresh SmsWait started now with
        // DEFAULT_TIMEOUT, which the success branch applies; any other error passes through.
        return if (throwable is VKApiExecutionException && ErrorChecks.isTooManyRequests(throwable) && codeState.prev is CodeState.AppWait) {
            Observable.just(CodeState.SmsWait(System.currentTimeMillis(), CodeState.DEFAULT_TIMEOUT, 0))
        } else {
            Observable.error(throwable)
        }
    }

    /**
     * Does nothing to the view while none is attached.
     */
    fun updatePhoneHint(login: String?) {
        view?.setLoginHint(login)
        view?.setInputState(inputState())
    }

    override fun attachView(view: SmsCheckView) {
        super.attachView(view)
        // Reattaching in the SmsWait state starts consent listening again.
        if (currentCodeState() is CodeState.SmsWait) {
            smsConsentClient.startSmsUserConsent(null)
        }
        if (currentCodeState() is CodeState.CallResetWait) {
        }
    }

    override fun resendCode(forced: Boolean) {
        super.resendCode(forced)
        val codeState = currentCodeState()
        // This is captured before the request so that a failure restores NotReceive with the same
        // timeout.
        val notReceiveTimeout = (codeState as? CodeState.NotReceive)?.timeout ?: 0L
        // The request targets the following state; sidCall is true only when that state is
        // VoiceCallWait.
        val nextCodeState = codeState.orCreateNext
        val sidCall = nextCodeState is CodeState.VoiceCallWait
        // Only SignUp with Phone screen data and Validation send a phone; Auth and
        // PasswordLessAuth send null.
        val phone = when (val info = presenterInfo()) {
            is CheckPresenterInfo.SignUp -> (info.screenData() as? VerificationScreenData.Phone)?.phone()
            is CheckPresenterInfo.Validation -> info.phone()
            else -> null
        }
        // doOnError sits before onErrorResumeNext, so onValidationError still reports errors that
        // later recover into SmsWait.
        addDisposable(
            ReactiveHelper.bindRequest(
                this,
                RequestHelper.subscribeTo(
                    this,
                    authModel().validatePhone(validationToken, phone, sidCall, saveValidationSession = false, newApi = true, sendBlock = true)
                        .doOnNext { onPhoneValidated(it) }
                        .doOnError { onValidationError(it) }
                        .map { mapValidatedState(nextCodeState, it) }
                        .onErrorResumeNext { recoverFromValidationError(codeState, it) }
                ),
                {
                    // Any SmsWait, including the recovered one, starts consent listening before
                    // the state is applied and the code is reported as sent.
                    if (it is CodeState.SmsWait) {
                        smsConsentClient.startSmsUserConsent(null)
                    }
                    applyCodeState(it)
                    notifyCodeSent()
                    requestCodeRefresh()
                },
                {
                    // Non-fatal failures revert to NotReceive with the captured timeout. From
                    // NotReceive(30000) the state becomes NotReceive(30000) again, and from any
                    // other state it becomes NotReceive(0). Fatal errors leave the state
                    // unchanged, and every error is marked handled.
                    if (!ErrorChecks.isFatal(it.error())) {
                        applyCodeState(CodeState.NotReceive(notReceiveTimeout))
                        requestCodeRefresh()
                    }
                    it.markHandled()
                }
            )
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // The consent request code is always consumed. A cancelled consent skips the message, and
        // an OK result without the extra passes null to fillCodeFromSms after the receipt is
        // counted.
        if (requestCode == REQUEST_CODE_CONSENT) {
            if (resultCode == Activity.RESULT_OK) {
                val smsMessage = data?.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
                statTracker().onSmsCodeReceived()
                fillCodeFromSms(smsMessage)
            }
            return true
        } else {
            return super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        appContext().unregisterReceiver(smsReceiver)
    }

    override fun useCode(code: String?) {
        super.useCode(code)
        Logger.info("useCode, info=${presenterInfo()}")
        // Auth flows log in with the code directly; all other flows send it with the current
        // validationToken for checking.
        if (presenterInfo() is CheckPresenterInfo.Auth) {
            RequestHelper.subscribeWithCallback(
                this,
                (presenterInfo() as CheckPresenterInfo.Auth).authState().loginWithCode(code),
                BaseCheckPresenter.AuthResultObserver()
            )
        } else {
            val phone = when (val info = presenterInfo()) {
                is CheckPresenterInfo.SignUp -> (info.screenData() as? VerificationScreenData.Phone)?.phone()
                is CheckPresenterInfo.PasswordLessAuth -> (info.screenData() as? VerificationScreenData.Phone)?.phone()
                is CheckPresenterInfo.Validation -> info.phone()
                else -> null
            }
            // forceBuild() == true turns a null result into false.
            checkCode(BaseCheckPresenter.CodeRequest(phone, validationToken, code, null, null, forceBuild = forceBuild() == true))
        }
    }

    companion object {
        private const val REQUEST_CODE_CONSENT = 2
        /**
         * Shared by all instances and used both to register the receiver and to check each
         * received action.
         */
        private val smsRetrievedFilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
    }
}
