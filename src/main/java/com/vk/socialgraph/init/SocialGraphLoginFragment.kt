/*
 * Shows a screen that asks the user to connect one external service, chosen by the service type in
 * the fragment arguments, and runs that service's sign-in flow. onCreate reads the service type,
 * onViewCreated fills the texts, icons and button styling for it, and the login button starts the
 * OK, Google or contacts flow. A successful flow ends in startLogin, which reports loading and
 * hands an auth bundle to the strategy; a failed or cancelled one ends in
 * updateLoadingState(false), which reports the finish and may log a failed-event stat. Results of
 * launched activities return through onActivityResult, which routes them by request code to the
 * Google steps, the Facebook callback manager or the Odnoklassniki instance.
 */
package com.vk.socialgraph.init

import android.accounts.Account
import android.accounts.AccountManager
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookAuthorizationException
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.GoogleAuthException
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException
import com.google.android.gms.auth.UserRecoverableAuthException
import com.vk.log.L
import com.vk.socialgraph.R
import com.vk.socialgraph.SocialGraphOpenParams
import com.vk.socialgraph.SocialGraphUtils
import com.vk.socialgraph.SocialStatSender
import contactsbridge.ContactsBridge
import com.vk.core.concurrent.AppExecutors
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.io.IOException
import java.util.ArrayList
import org.json.JSONObject
import playservices.PlayServicesUtils
import registrationstats.RegistrationStatsTracker
import ru.ok.android.sdk.OkListener
import ru.ok.android.sdk.Odnoklassniki
import ru.ok.android.sdk.util.OkAuthType
import socialgraphauth.SocialGraphAuthParams
import com.vk.core.util.AppContextHolder
import ap2.DialogUtils
import xsna.OsUtil
import xsna.ToastUtils
import viewext.setBackgroundRes
import viewext.setOnClick
import viewext.setTextColorAttr

class SocialGraphLoginFragment : socialgraphbase.BaseSocialGraphFragment() {
    /**
     * Non-null only while a Facebook login is pending; every Facebook callback clears it, and
     * onActivityResult forwards results to it only while it is set, so other request codes fall
     * through to the Odnoklassniki checks.
     */
    private var callbackManager: CallbackManager? = null

    /**
     * A bare Activity that forwards application context, info, package manager and package name to
     * the host activity and reroutes startActivityForResult to this fragment, so SDK login screens
     * launched through it report back to this fragment's onActivityResult. Each override
     * dereferences activity with !!, so it throws if used while the fragment is detached; it is
     * built lazily on first use.
     */
    private val dirtyHackActivity: Activity by lazy {
        object : Activity() {
            override fun getApplicationContext() = activity!!.applicationContext
            override fun getApplicationInfo() = activity!!.applicationInfo
            override fun getPackageManager() = activity!!.packageManager
            override fun getPackageName() = activity!!.packageName
            override fun startActivityForResult(intent: Intent, requestCode: Int) = this@SocialGraphLoginFragment.startActivityForResult(intent, requestCode)
        }
    }

    private var progressDialog: com.vk.core.dialogs.VkProgressDialog? = null
    private lateinit var serviceType: SocialGraphUtils.ServiceType
    private lateinit var bigIconView: ImageView
    private lateinit var titleView: TextView
    private lateinit var subtitleView: TextView
    private lateinit var loginButton: View
    private lateinit var buttonIconView: ImageView
    private lateinit var buttonTextView: TextView
    private lateinit var skipButton: View

    override fun getEventScreen() = SocialGraphUtils.INSTANCE.getServiceEventScreen(serviceType, false)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created anew on every attach and not cancelable by the user; setProgressVisible
        // null-checks it, so calls after onDetach do nothing.
        progressDialog = com.vk.core.dialogs.VkProgressDialog(context).apply {
            setMessage(getString(R.string.social_graph_progress))
            setCancelable(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the key is absent, so the fragment must be created with
        // createArguments or Builder.
        serviceType = arguments?.getSerializable(KEY_SERVICE_TYPE) as SocialGraphUtils.ServiceType
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.social_graph_login_fragment, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        // Dismissed before the reference is dropped, so the dialog is not left showing for a
        // context that is going away.
        setProgressVisible(false)
        progressDialog = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bigIconView = view.findViewById(R.id.big_icon)
        titleView = view.findViewById(R.id.title)
        subtitleView = view.findViewById(R.id.subtitle)
        loginButton = view.findViewById(R.id.login_via_button)
        buttonIconView = view.findViewById(R.id.login_via_icon)
        buttonTextView = view.findViewById(R.id.login_via_text)
        skipButton = view.findViewById(R.id.skip)

        bigIconView.setImageResource(SocialGraphUtils.INSTANCE.getServiceIcon(requireContext(), serviceType))
        titleView.text = SocialGraphUtils.INSTANCE.getConnectTitle(requireContext(), serviceType)
        subtitleView.text = SocialGraphUtils.INSTANCE.getConnectDescription(requireContext(), serviceType)
        buttonTextView.text = SocialGraphUtils.INSTANCE.getConnectButtonText(requireContext(), serviceType)
        // The badge is optional; when none is returned the button icon keeps whatever the layout
        // sets.
        SocialGraphUtils.INSTANCE.getServiceBadgeRes(requireContext(), serviceType)?.let { buttonIconView.setImageResource(it) }

        // GMAIL gets its own background and a theme-attribute text color; every other service
        // shares the common button background and color resource.
        val loginTextStyle = when (serviceType) {
            SocialGraphUtils.ServiceType.GMAIL -> R.drawable.social_graph_gmail_button
            else -> R.drawable.social_graph_button
        }
        buttonTextView.setBackgroundRes(loginTextStyle)

        when (serviceType) {
            SocialGraphUtils.ServiceType.GMAIL -> buttonTextView.setTextColorAttr(R.attr.social_graph_gmail_text_color)
            else -> buttonTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.social_graph_button_text))
        }

        // Only OK, GMAIL and CONTACTS start a flow; for any other service type the click does
        // nothing.
        loginButton.setOnClick {
            when (serviceType) {
                SocialGraphUtils.ServiceType.OK -> startOkLogin()
                SocialGraphUtils.ServiceType.GMAIL -> startGoogleLogin()
                SocialGraphUtils.ServiceType.CONTACTS -> connectContacts()
                else -> { /* ignore */ }
            }
        }

        skipButton.setOnClick {
            // Opens this service's next screen with the SKIP_BUTTON action and reports the skip,
            // both only when the base class supplies a strategy and stat sender.
            getStrategy()?.openScreen(SocialGraphUtils.INSTANCE.toScreen(serviceType), SocialGraphOpenParams(SocialGraphOpenParams.OpenAction.SKIP_BUTTON), false)
            getStatSender()?.onSkipped(SocialGraphUtils.INSTANCE.toStatScreen(serviceType), SocialStatSender.Status.DEFAULT)
        }

    }

    private fun connectContacts() {
        val permissionHelper = ContactsBridge.getContactsManager()
        val activity = requireActivity()
        // A denial reports loading as finished; a grant sends the contacts auth params to
        // startLogin.
        permissionHelper.requestPermission(activity, onDenied = { updateLoadingState(false) }) {
            startLogin(SocialGraphAuthParams.forContacts(), SocialGraphOpenParams(SocialGraphOpenParams.OpenAction.CONNECT_BUTTON))
        }
    }

    private fun startGoogleLogin() {
        // On Marshmallow and later the system account chooser is limited to the "com.google" type,
        // and its result returns with 105, which is GOOGLE_ACCOUNT_REQUEST_CODE; older versions
        // use the in-app lookup in selectGoogleAccount.
        if (OsUtil.isAtLeastMarshmallow()) {
            startActivityForResult(
                AccountManager.newChooseAccountIntent(
                    null,
                    null,
                    arrayOf("com.google"),
                    null,
                    null,
                    null,
                    null
                ), 105
            )
        } else {
            selectGoogleAccount()
        }
    }

    private fun startOkLogin() {
        // The SDK instance is created on each click, then authorization is requested through
        // dirtyHackActivity so the OAuth result reaches this fragment's onActivityResult, where
        // createAuthListener handles it.
        Odnoklassniki.createInstance(context!!, "YOUR_OK_APP_ID", "YOUR_OK_APP_KEY")
        Odnoklassniki.getInstance().requestAuthorization(
            dirtyHackActivity,
            "com.example.client://ok-oauth",
            OkAuthType.ANY,
            "VALUABLE_ACCESS",
            "LONG_ACCESS_TOKEN"
        )
    }

    /**
     * attempt limits retries: on a FacebookAuthorizationException while an access token exists, it
     * logs out and retries once. Example: attempt 0 fails that way, so it logs out and calls
     * itself with 1; if attempt 1 fails as well, it shows the error toast and ends loading.
     */
    private fun loginWithFacebook(attempt: Int = 0) {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(AppContextHolder.context)
        }
        // A fresh callback manager is made for each attempt and stored so onActivityResult can
        // pass it the login result.
        callbackManager = CallbackManager.Factory.create()
        val manager = LoginManager.getInstance()

        manager.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onError(error: FacebookException) {
                callbackManager = null

                if (error is FacebookAuthorizationException && AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut()
                    if (attempt == 0) {
                        loginWithFacebook(attempt + 1)
                        return
                    }
                }

                ToastUtils.showToast(R.string.social_graph_login_error)
                updateLoadingState(false)
            }

            override fun onSuccess(result: LoginResult) {
                callbackManager = null
                startLogin(SocialGraphAuthParams.forFacebook(result.accessToken), SocialGraphOpenParams(SocialGraphOpenParams.OpenAction.CONNECT_BUTTON))
            }

            override fun onCancel() {
                callbackManager = null
                updateLoadingState(false)
            }
        })

        // Logs out any current session first, so the read-permission login starts without an
        // existing token.
        manager.logOut()
        manager.logInWithReadPermissions(
            dirtyHackActivity,
            listOf("user_friends")
        )

    }

    private fun selectGoogleAccount() {
        // Branches in order: no accounts shows an error dialog; otherwise, if Play services needs
        // installing, its store page opens; one account logs in directly; several show a picker.
        // The Play services check is reached only when at least one account exists.
        val accounts = AccountManager.get(activity).getAccountsByType("com.google")
        val numAccounts = accounts.size

        if (numAccounts < 1) {
            AlertDialog.Builder(activity)
                .setTitle(R.string.social_graph_error)
                .setMessage(R.string.social_graph_no_google_accounts)
                .setPositiveButton(android.R.string.ok, null)
                .show()

        } else if (PlayServicesUtils.needsInstall(AppContextHolder.context)) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")
                )
            )
        } else if (numAccounts == 1) {
            loginWithAccount(accounts[0])
        } else {
            // Names keep the order of accounts, so the index the dialog passes as which maps
            // straight back to accounts[which].
            val accountNames = accounts.mapTo(ArrayList(numAccounts)) { it.name }

            AlertDialog.Builder(activity)
                .setTitle(R.string.social_graph_choose_account)
                .setItems(accountNames.toTypedArray()) { _, which ->
                    loginWithAccount(accounts[which])
                }
                .show()
        }
    }

    @SuppressLint("CheckResult")
    private fun loginWithAccount(account: Account) {
        // The token is fetched on a background scheduler and handled on the main thread. An empty
        // string means getGoogleToken launched a consent screen instead, so the filter drops it:
        // startLogin is not called and the progress dialog stays up until the 103 result arrives
        // in onActivityResult.
        Observable.fromCallable { getGoogleToken(account) }
            .subscribeOn(AppExecutors.backgroundScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .filter { it.isNotEmpty() }
            .doOnSubscribe { setProgressVisible(true) }
            .doOnNext { setProgressVisible(false) }
            .subscribe({ token ->
                startLogin(SocialGraphAuthParams.forGoogle(token, account.name), SocialGraphOpenParams(SocialGraphOpenParams.OpenAction.CONNECT_BUTTON))
            }, {
                // Any exception rethrown by getGoogleToken ends here, shown as a generic error
                // toast.
                ToastUtils.showToast(R.string.social_graph_login_error)
                updateLoadingState(false)
            })
    }

    /**
     * Returns the contacts read-only OAuth token, returns an empty string after launching a
     * consent screen, or rethrows the other auth and IO errors to the Rx chain.
     */
    private fun getGoogleToken(account: Account): String {
        try {
            return GoogleAuthUtil.getToken(
                activity,
                account,
                "oauth2:https://www.googleapis.com/auth/contacts.readonly"
            )
        } catch (userRecoverableException: GooglePlayServicesAvailabilityException) {
            throw userRecoverableException
        } catch (userRecoverableException: UserRecoverableAuthException) {
            L.e("app", userRecoverableException)
            val intent = userRecoverableException.intent
            // The account is stored in the fragment arguments, which survive fragment recreation,
            // so the GOOGLE_TOKEN_REQUEST_CODE branch can retry with it after consent.
            arguments?.putParcelable(KEY_GMAIL_ACCOUNT, account)
            // 103 equals GOOGLE_TOKEN_REQUEST_CODE.
            startActivityForResult(intent, 103)
            return ""
        } catch (fatalException: GoogleAuthException) {
            L.e("app", "Unrecoverable authentication exception: " + fatalException.message, fatalException)
            throw fatalException
        } catch (e: IOException) {
            L.w("app", "transient error encountered: " + e.message)
            throw e
        }

    }

    /**
     * Success shows the returned JSON; errors other than the SDK's cancel message are shown; each
     * is shown only while the fragment is attached.
     */
    private fun createViralListener(): OkListener {
        return object : OkListener {
            override fun onSuccess(json: JSONObject) {
                if (activity != null) {
                    ToastUtils.showText(json.toString())
                }
            }

            override fun onError(error: String?) {
                if (error != getString(ru.ok.android.sdk.R.string.authorization_canceled) && activity != null) {
                    ToastUtils.showText(getString(R.string.social_graph_error) + ": " + error)
                }
            }
        }
    }

    private fun createAuthListener(): OkListener {
        return object : OkListener {
            override fun onSuccess(json: JSONObject) {
                // The token from the access_token field becomes the OK auth params for startLogin.
                val accessToken = json.optString("access_token")
                if (accessToken != null) {
                    startLogin(SocialGraphAuthParams.forOk(accessToken), SocialGraphOpenParams(SocialGraphOpenParams.OpenAction.CONNECT_BUTTON))
                } else {
                    updateLoadingState(false)
                }
            }

            override fun onError(error: String?) {
                // A cancellation, matched against the SDK's own cancel string, is ignored
                // completely: no toast and no loading-state update.
                if (error != getString(ru.ok.android.sdk.R.string.authorization_canceled)) {
                    if (activity != null) {
                        ToastUtils.showText(getString(R.string.social_graph_error) + ": " + error)
                    }
                    updateLoadingState(false)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Matches the chosen name and type against the device accounts and logs in with the
            // first match; a non-OK result or no match does nothing further.
            GOOGLE_ACCOUNT_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    val accountName = data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
                    val accountType = data?.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE)
                    val accounts = AccountManager.get(activity).accounts
                    accounts.forEach {
                        if (it.name == accountName && it.type == accountType) {
                            loginWithAccount(it)
                            return
                        }
                    }
                }
            }
            GOOGLE_TOKEN_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Depends on the account saved by getGoogleToken; the !! throws if it is
                    // missing. The retry fetches the token again now that consent was given.
                    val account: Account = arguments!!.getParcelable(KEY_GMAIL_ACCOUNT)!!
                    loginWithAccount(account)
                } else {
                    setProgressVisible(false)
                }
            }
            else -> {
                // The elvis branch runs only when callbackManager is null, so a pending Facebook
                // login takes every other request code; otherwise OK OAuth, then OK viral results
                // are checked, and anything left goes to super.
                callbackManager?.onActivityResult(requestCode, resultCode, data)
                    ?: if (Odnoklassniki.hasInstance() && Odnoklassniki.getInstance()
                            .isActivityRequestOAuth(requestCode)
                    ) {
                        Odnoklassniki.getInstance().onAuthActivityResult(requestCode, resultCode, data, createAuthListener())
                    } else if (Odnoklassniki.hasInstance() && Odnoklassniki.getInstance()
                            .isActivityRequestViral(requestCode)
                    ) {
                        Odnoklassniki.getInstance()
                            .onActivityResultResult(requestCode, resultCode, data, createViralListener())
                    } else {
                        super.onActivityResult(requestCode, resultCode, data)
                    }
            }
        }
    }

    private fun setProgressVisible(visible: Boolean) {
        if (visible) {
            progressDialog?.let { DialogUtils.showSafely(it) }
        } else {
            progressDialog?.let { DialogUtils.dismissSafely(it) }
        }
    }

    /**
     * Reports loading as started, then passes the auth bundle and service type to the strategy;
     * without a strategy only the stat is sent.
     */
    private fun startLogin(params: Bundle, openParams: SocialGraphOpenParams) {
        updateLoadingState(true)
        getStrategy()?.handleServiceResult(params, serviceType, openParams)
    }

    /**
     * Called with false from the denial, cancel and error paths, so each such end reports the
     * finish and also logs the service's failed event when it has one.
     */
    private fun updateLoadingState(isLoading: Boolean) {
        val screen = SocialGraphUtils.INSTANCE.toStatScreen(serviceType)
        if (isLoading) {
            getStatSender()?.onLoginStarted(screen, SocialStatSender.Status.DEFAULT)
        } else {
            getStatSender()?.onLoginFinished(screen, SocialStatSender.Status.DEFAULT)
            logRegistrationStat()
        }
    }

    private fun logRegistrationStat() {
        val eventType = SocialGraphUtils.INSTANCE.getFailedEventType(serviceType)
        if (eventType != null) {
            RegistrationStatsTracker.logEvent(SocialGraphUtils.INSTANCE.getServiceEventScreen(serviceType, false), null, eventType)
        }
    }

    /**
     * Passes the bundle from createArguments to Navigator, so onCreate finds the service type.
     */
    class Builder(serviceType: SocialGraphUtils.ServiceType) : com.vk.navigation.Navigator(SocialGraphLoginFragment::class.java, createArguments(serviceType))

    companion object {
        private const val KEY_SERVICE_TYPE = "SERVICE_TYPE"
        private const val KEY_GMAIL_ACCOUNT = "KEY_GMAIL_ACCOUNT"
        /**
         * These values also appear as the literals 103 and 105 in getGoogleToken and
         * startGoogleLogin; changing a constant without those literals breaks the routing in
         * onActivityResult.
         */
        private const val GOOGLE_TOKEN_REQUEST_CODE = 103
        private const val GOOGLE_ACCOUNT_REQUEST_CODE = 105

        fun createArguments(serviceType: SocialGraphUtils.ServiceType): Bundle {
            // Sized for the single service-type entry; the Google account key is added later by
            // getGoogleToken.
            return Bundle(1).apply {
                putSerializable(KEY_SERVICE_TYPE, serviceType)
            }
        }
    }

}
