/*
 * Answers the Android account authenticator's calls for the app's accounts through a delegate that
 * can be replaced: get returns the one given to set, or while none is set, a new Default built on
 * the app context. Default answers requests to add an account or update credentials with a bundle
 * holding an intent that opens the app. It serves tokens from the account manager's cache.
 */
package xsna

import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.vk.core.util.AppContextHolder
import com.vk.dto.common.id.UserId

/**
 * What the system account service does for the app's accounts. The app may install its own
 * delegate with [set]; until then [Default] answers: it sends the user to the app's sign-in for
 * new accounts and credentials, and hands out the tokens the account manager holds.
 */
abstract class AuthenticatorDelegate {
    abstract fun addAccount(response: AccountAuthenticatorResponse?, accountType: String?, authTokenType: String?, requiredFeatures: Array<String>?, options: Bundle?): Bundle
    abstract fun confirmCredentials(response: AccountAuthenticatorResponse?, account: Account?, options: Bundle?): Bundle
    abstract fun editProperties(response: AccountAuthenticatorResponse?, accountType: String?): Bundle
    abstract fun getAuthToken(response: AccountAuthenticatorResponse?, account: Account?, authTokenType: String?, options: Bundle?): Bundle
    abstract fun getAuthTokenLabel(authTokenType: String?): String
    abstract fun hasFeatures(response: AccountAuthenticatorResponse?, account: Account?, features: Array<String>?): Bundle
    abstract fun updateCredentials(response: AccountAuthenticatorResponse, account: Account, authTokenType: String, options: Bundle): Bundle
    abstract fun onAccountRemoved(userId: UserId)

    open class Default(private val context: Context) : AuthenticatorDelegate() {

        // Prefers the package's launcher intent; when the package has none, it falls back to a
        // bare ACTION_MAIN intent limited to this package. Given a KEY_INTENT bundle, the account
        // manager starts the intent instead of taking a direct result.
        private fun signInIntent(response: AccountAuthenticatorResponse?): Bundle {
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
                ?: Intent(Intent.ACTION_MAIN).setPackage(context.packageName)
            if (response != null) {
                intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)
            }
            return Bundle().apply { putParcelable(AccountManager.KEY_INTENT, intent) }
        }

        override fun addAccount(response: AccountAuthenticatorResponse?, accountType: String?, authTokenType: String?, requiredFeatures: Array<String>?, options: Bundle?): Bundle =
            signInIntent(response)

        override fun confirmCredentials(response: AccountAuthenticatorResponse?, account: Account?, options: Bundle?): Bundle {
            // True only when the device has a registered account equal in name and type; a null
            // account gives false.
            val known = account != null && AccountManager.get(context).getAccountsByType(account.type).contains(account)
            return Bundle().apply { putBoolean(AccountManager.KEY_BOOLEAN_RESULT, known) }
        }

        // Any call throws, so no bundle is returned.
        override fun editProperties(response: AccountAuthenticatorResponse?, accountType: String?): Bundle =
            throw UnsupportedOperationException("The account has no properties to edit")

        /**
         * The token the account manager holds for the account; with none, the user signs in again.
         */
        override fun getAuthToken(response: AccountAuthenticatorResponse?, account: Account?, authTokenType: String?, options: Bundle?): Bundle {
            // peekAuthToken reads only the cached token and asks no server; a null account, or no
            // cached token of that type, sends the user to sign in.
            val token = account?.let { AccountManager.get(context).peekAuthToken(it, authTokenType) } ?: return signInIntent(response)
            return Bundle().apply {
                putString(AccountManager.KEY_ACCOUNT_NAME, account.name)
                putString(AccountManager.KEY_ACCOUNT_TYPE, account.type)
                putString(AccountManager.KEY_AUTHTOKEN, token)
            }
        }

        // The token type itself is its label, and null gives an empty one.
        override fun getAuthTokenLabel(authTokenType: String?): String = authTokenType.orEmpty()

        // True only when no features are asked for: null or an empty array gives true, and an
        // array holding "x" gives false.
        override fun hasFeatures(response: AccountAuthenticatorResponse?, account: Account?, features: Array<String>?): Bundle =
            Bundle().apply { putBoolean(AccountManager.KEY_BOOLEAN_RESULT, features.isNullOrEmpty()) }

        override fun updateCredentials(response: AccountAuthenticatorResponse, account: Account, authTokenType: String, options: Bundle): Bundle =
            signInIntent(response)

        override fun onAccountRemoved(userId: UserId) {
            Log.i("AuthenticatorDelegate", "account of user $userId removed from the device")
        }
    }

    companion object {
        /**
         * Volatile, so a delegate set on one thread is seen by get on another.
         */
        @Volatile
        private var delegate: AuthenticatorDelegate? = null

        /**
         * With no delegate set, each call builds a new Default, and none is kept.
         */
        @JvmStatic
        fun get(): AuthenticatorDelegate = delegate ?: Default(AppContextHolder.context)

        @JvmStatic
        fun set(delegate: AuthenticatorDelegate?) {
            // Passing null brings back the Default answers.
            this.delegate = delegate
        }
    }
}
