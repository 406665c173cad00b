/*
 * Exposes an Android account authenticator through a bound service. onBind hands out the
 * authenticator's binder only for the authenticator intent action, and returns null for any other
 * action or a null intent. The nested authenticator forwards every request except removal checks
 * straight to AuthenticatorDelegate.get(). A removal check first resolves the stored account's
 * user id, then asks the base class, and tells the delegate only when removal is allowed. The
 * authenticator and its account manager are both built lazily on first use.
 */
package com.vk.auth.accountmanager

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import com.vk.dto.common.id.UserId
import xsna.AuthenticatorDelegate

class VkAccountAuthenticatorService : Service() {
    /**
     * The authenticator is built on the first bind and then reused for the lifetime of this
     * service instance.
     */
    private val authenticator = lazy { AccountAuthenticator(this) }
    fun getAuthenticator(): AbstractAccountAuthenticator {
        return authenticator.value
    }

    override fun onBind(intent: Intent?): IBinder? {
        return if (intent?.action == AccountManager.ACTION_AUTHENTICATOR_INTENT) {
            getAuthenticator().getIBinder()
        } else null
    }

    class AccountAuthenticator(context: Context) :
        AbstractAccountAuthenticator(context) {
        /**
         * The captured context is passed to create through a lambda, and the manager is only built
         * the first time accountManager is read.
         */
        private val accountManagerLazy = lazy { AccountManagerImpl().create { context } }

        override fun addAccount(
            response: AccountAuthenticatorResponse?,
            accountType: String?,
            authTokenType: String?,
            requiredFeatures: Array<String>?,
            options: Bundle?
        ): Bundle {
            // The delegate is fetched on each call rather than kept in a field.
            return AuthenticatorDelegate.get()
                .addAccount(response, accountType, authTokenType, requiredFeatures, options)
        }

        override fun confirmCredentials(
            response: AccountAuthenticatorResponse?,
            account: Account?,
            options: Bundle?
        ): Bundle {
            return AuthenticatorDelegate.get().confirmCredentials(response, account, options)
        }

        override fun editProperties(
            response: AccountAuthenticatorResponse?,
            accountType: String?
        ): Bundle {
            return AuthenticatorDelegate.get().editProperties(response, accountType)
        }

        override fun getAccountRemovalAllowed(
            response: AccountAuthenticatorResponse,
            account: Account?
        ): Bundle {
            // Matches the Android account by name against the stored accounts. If account is null
            // or no name matches, the user id falls back to UserId.DEFAULT; for example, an
            // account named "a" with no stored "a" yields DEFAULT.
            val userId = accountManager?.accounts()?.find { it.accountName() == account?.name }?.userId() ?: UserId.DEFAULT
            // The base class makes the decision; the user id is resolved beforehand so the
            // delegate can be told which user was removed.
            val removalAllowedResult = super.getAccountRemovalAllowed(response, account)
            // A result without KEY_BOOLEAN_RESULT counts as not allowed, so the delegate is not
            // notified.
            if (removalAllowedResult.getBoolean(AccountManager.KEY_BOOLEAN_RESULT, false)) {
                AuthenticatorDelegate.get().onAccountRemoved(userId)
            }
            return removalAllowedResult
        }

        override fun getAuthToken(
            response: AccountAuthenticatorResponse?,
            account: Account?,
            authTokenType: String?,
            options: Bundle?
        ): Bundle {
            return AuthenticatorDelegate.get().getAuthToken(response, account, authTokenType, options)
        }

        override fun getAuthTokenLabel(authTokenType: String?): String {
            return AuthenticatorDelegate.get().getAuthTokenLabel(authTokenType)
        }

        override fun hasFeatures(
            response: AccountAuthenticatorResponse?,
            account: Account?,
            features: Array<String>?
        ): Bundle {
            return AuthenticatorDelegate.get().hasFeatures(response, account, features)
        }

        override fun updateCredentials(
            response: AccountAuthenticatorResponse,
            account: Account,
            authTokenType: String,
            options: Bundle
        ): Bundle {
            return AuthenticatorDelegate.get().updateCredentials(response, account, authTokenType, options)
        }

        /**
         * Reading this property the first time builds the account manager through the lazy above.
         */
        val accountManager get() = accountManagerLazy.value
    }
}
