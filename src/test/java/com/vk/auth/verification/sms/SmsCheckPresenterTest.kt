/*
 * Drives the SMS code check presenter against a stub API server that each test seeds with JSON. A
 * FakeView records what the presenter shows, a lambda records consent intents with their request
 * codes, and a ValidationCallback collects successes and errors. The Rx io and main schedulers are
 * swapped for trampoline, so each presenter call finishes its requests before returning.
 * smsArrives feeds a retriever broadcast through the main looper. Tests cover a full SMS
 * confirmation, a wrong code, two failure paths of a resend, and a second-factor sign-in.
 */
package com.vk.auth.verification.sms

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.vk.api.base.ApiRequest
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.auth.api.models.AuthResult
import com.vk.auth.credentials.AuthCredentials
import com.vk.auth.main.VkAuthModel
import com.vk.auth.main.VkAuthState
import com.vk.auth.verification.base.CheckPresenterInfo
import com.vk.auth.verification.base.CodeState
import com.vk.core.util.AppContextHolder
import com.vk.im.auth.ImAuthListener
import com.vk.im.auth.ImAuthListeners
import common.BaseCheckPresenter
import common.SmsCheckView
import common.ValidationCallback
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.ApiServer

@RunWith(RobolectricTestRunner::class)
class SmsCheckPresenterTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var server: ApiServer
    private val consents = ArrayList<Pair<Intent, Int>>()
    /**
     * Counts onSuccess calls; only the size matters, so Unit is stored.
     */
    private val successes = ArrayList<Unit>()
    private val errors = ArrayList<Throwable>()

    /**
     * Keeps the latest value each callback received, plus every error shown, so tests can check
     * what reached the screen.
     */
    private class FakeView : SmsCheckView {
        var hint: String? = null
        var filled: String? = null
        var state: CodeState? = null
        var input: BaseCheckPresenter.InputState? = null
        val shownErrors = ArrayList<Throwable>()

        override fun setLoginHint(login: String?) {
            hint = login
        }

        override fun setInputState(state: BaseCheckPresenter.InputState) {
            input = state
        }

        override fun showCodeState(state: CodeState) {
            this.state = state
        }

        override fun setCode(code: String) {
            filled = code
        }

        override fun showProgress(show: Boolean) {}

        override fun showError(error: Throwable) {
            shownErrors.add(error)
        }
    }

    private val view = FakeView()

    /**
     * Starts the stub with the seed, points every ApiRequest at it and clears any token, so calls
     * go out without one.
     */
    private fun start(seed: String) {
        server = ApiServer.start(seed)
        ApiRequest.host = server.url()
        ApiRequest.accessToken = null
    }

    @Before
    fun setUp() {
        AppContextHolder.context = context
        // Trampoline runs scheduled work at once on the calling thread, so results are already
        // applied when resendCode or useCode returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        // Restores the default schedulers and clears the token, so later tests don't inherit them.
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
        ApiRequest.accessToken = null
        server.close()
    }

    private fun presenter(state: CodeState, info: CheckPresenterInfo): SmsCheckPresenter {
        // The lambda receives the consent Intent and request code the presenter asks to launch,
        // and records them in consents.
        val presenter = SmsCheckPresenter(state, null, null, info) { intent, code -> consents.add(intent to code) }
        presenter.setValidationCallback(object : ValidationCallback {
            override fun onSuccess() {
                successes.add(Unit)
            }

            override fun onError(error: Throwable) {
                errors.add(error)
            }
        })
        presenter.attachView(view)
        return presenter
    }

    private fun smsArrives() {
        val consent = Intent("com.google.android.gms.auth.api.phone.ACTION_USER_CONSENT")
        context.sendBroadcast(
            Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consent),
            SmsRetriever.SEND_PERMISSION
        )
        // Delivers the broadcast now, so the presenter's receiver has run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun phoneIsConfirmedWithTheCodeFromTheSms() {
        start("{\"users\":[],\"sms_code\":\"482913\"}")
        val presenter = presenter(CodeState.SmsWait(System.currentTimeMillis(), 60_000, 6), CheckPresenterInfo.Validation("+79001234512"))
        // Read as a baseline, so counts left by earlier tests don't matter; resendCode should add
        // exactly one.
        val consentStarts = SmsRetrieverClient.consentStarts()

        presenter.resendCode(false)

        // The stub records each validation request; exactly one should exist, for the given phone.
        val check = server.store().all("phone_validations").single()
        assertEquals("+79001234512", check.getString("phone"))
        // The hint keeps "+7" and the last two digits and stars the eight digits between them, so
        // "+79001234512" becomes "+7********12".
        assertEquals("+7********12", view.hint)
        assertTrue(view.state is CodeState.SmsWait)
        assertEquals(6, view.input!!.codeLength)
        assertEquals(consentStarts + 1, SmsRetrieverClient.consentStarts())

        smsArrives()
        assertEquals(1, consents.size)
        // The presenter asked for the consent screen with request code 2, which onActivityResult
        // below must echo for the result to be taken.
        assertEquals(2, consents[0].second)

        // The code is pulled out of the SMS text; only the six digits "482913" reach the view and
        // the server.
        val taken = presenter.onActivityResult(2, Activity.RESULT_OK, Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "482913 is your VK code"))

        assertTrue(taken)
        assertEquals("482913", view.filled)
        assertTrue(server.store().all("phone_validations").single().optBoolean("confirmed"))
        // Over the whole flow, from the resend to the confirmation, onSuccess fires twice and
        // onError never.
        assertEquals(2, successes.size)
        assertTrue(errors.isEmpty())
        presenter.onDestroy()
    }

    @Test
    fun wrongCodeIsReportedAndTheCheckStaysOpen() {
        start("{\"users\":[],\"sms_code\":\"482913\"}")
        val presenter = presenter(CodeState.SmsWait(System.currentTimeMillis(), 60_000, 6), CheckPresenterInfo.Validation("+79001234512"))
        presenter.resendCode(false)

        // The message holds six digits, but not the seeded code.
        presenter.onActivityResult(2, Activity.RESULT_OK, Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "code 111111"))

        // The rejection comes back through the validation callback as an API error with code 1110,
        // and the stored validation stays unconfirmed.
        assertEquals(1110, (errors.single() as VKApiExecutionException).code)
        assertEquals(false, server.store().all("phone_validations").single().optBoolean("confirmed"))
        presenter.onDestroy()
    }

    @Test
    fun tooManyRequestsAfterAppCodeFallsBackToSms() {
        // The seed makes phone validation fail; the failure surfaces as error 9 below.
        start("{\"users\":[],\"auth_validate_phone_error\":9}")
        val state = CodeState.NotReceive(0L)
        // Gives NotReceive an AppWait as its previous state; with that history, the failed resend
        // moves the presenter to SmsWait.
        CodeState.setPrev(state, CodeState.AppWait(System.currentTimeMillis(), 6))
        val presenter = presenter(state, CheckPresenterInfo.Validation("+79001234512"))

        presenter.resendCode(true)

        assertTrue(presenter.currentCodeState() is CodeState.SmsWait)
        assertEquals(1, presenter.statTracker().count("too_many_requests"))
        assertEquals(9, (errors.single() as VKApiExecutionException).code)
        // The error reaches the callback only; nothing is shown on the view.
        assertTrue(view.shownErrors.isEmpty())
        presenter.onDestroy()
    }

    @Test
    fun failedRequestOtherwiseLeavesTheCodeNotReceived() {
        // Same failure route, with error 29 and a plain SmsWait start that has no AppWait before
        // it.
        start("{\"users\":[],\"auth_validate_phone_error\":29}")
        val presenter = presenter(CodeState.SmsWait(System.currentTimeMillis(), 60_000, 6), CheckPresenterInfo.Validation("+79001234512"))

        presenter.resendCode(true)

        // The failure leaves the state at NotReceive and is counted as rate_limited, not as
        // too_many_requests.
        assertTrue(presenter.currentCodeState() is CodeState.NotReceive)
        assertEquals(1, presenter.statTracker().count("rate_limited"))
        assertEquals(0, presenter.statTracker().count("too_many_requests"))
        assertTrue(view.shownErrors.isEmpty())
        presenter.onDestroy()
    }

    @Test
    fun secondFactorCodeFinishesTheSignIn() {
        start("{\"users\":[{\"id\":7,\"first_name\":\"Ann\",\"login\":\"ann\",\"password\":\"pw\"}]}")
        val signedIn = ArrayList<AuthResult>()
        val listener = object : ImAuthListener {
            override fun onAuthSucceeded(authResult: AuthResult) {
                signedIn.add(authResult)
            }

            override fun onAuthCancelled() {}
        }
        // ImAuthListeners is shared across tests, so the listener is removed in finally even when
        // an assertion fails.
        ImAuthListeners.addListener(listener)
        try {
            val info = CheckPresenterInfo.Auth(VkAuthState(AuthCredentials("ann", "pw"), VkAuthModel()))
            val presenter = presenter(CodeState.SmsWait(System.currentTimeMillis(), 60_000, 6), info)

            // Submitting the code with the seeded login and password completes sign-in: the
            // listener gets user 7, and ApiRequest's token becomes the result's token.
            presenter.useCode("123456")

            assertEquals(7L, signedIn.single().userId)
            assertEquals(signedIn.single().accessToken, ApiRequest.accessToken)
            presenter.onDestroy()
        } finally {
            ImAuthListeners.removeListener(listener)
        }
    }
}
