/*
 * Exercises the account authenticator against the Robolectric AccountManager. Accounts store their
 * user id as a string in user data. On removal, the authenticator reports that user to the global
 * AuthenticatorDelegate, and an account without one is reported as UserId.DEFAULT. getAuthToken
 * hands back a stored token for its type, or else an intent asking the user to sign in. The
 * delegate is global, so tearDown clears it.
 */
package com.vk.auth.accountmanager

import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.accounts.IAccountAuthenticatorResponse
import android.content.Intent
import android.os.Bundle
import com.vk.core.util.AppContextHolder
import com.vk.dto.common.id.UserId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import xsna.AuthenticatorDelegate

@RunWith(RobolectricTestRunner::class)
class VkAccountAuthenticatorServiceTest {
    private val context = RuntimeEnvironment.getApplication()
    private val removed = ArrayList<UserId>()
    /**
     * A response with no binder, since the methods under test return their Bundle directly.
     */
    private val response = AccountAuthenticatorResponse(null as IAccountAuthenticatorResponse?)

    @Before
    fun setUp() {
        // Code that reads the global context sees this application.
        AppContextHolder.context = context
    }

    @After
    fun tearDown() {
        AuthenticatorDelegate.set(null)
    }

    private fun addAccount(name: String, userId: Long): Account {
        val account = Account(name, context.packageName)
        // The user id goes into the account's user data as the string "user_id".
        AccountManager.get(context).addAccountExplicitly(account, null, Bundle().apply { putString("user_id", userId.toString()) })
        return account
    }

    /**
     * Records each reported user in removed.
     */
    private fun recordingDelegate() = object : AuthenticatorDelegate.Default(context) {
        override fun onAccountRemoved(userId: UserId) {
            removed.add(userId)
        }
    }

    @Test
    fun onlyTheAuthenticatorActionGetsTheBinder() {
        val service = Robolectric.buildService(VkAccountAuthenticatorService::class.java).create().get()
        assertNotNull(service.onBind(Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)))
        assertNull(service.onBind(Intent("other")))
        // onBind gives a binder only for the authenticator action; any other action or a null
        // intent gets null.
        assertNull(service.onBind(null))
    }

    @Test
    fun removingAnAccountReportsItsUser() {
        addAccount("ann", 11)
        val bob = addAccount("bob", 42)
        AuthenticatorDelegate.set(recordingDelegate())
        val authenticator = VkAccountAuthenticatorService.AccountAuthenticator(context)

        // Only the second account is removed, so only 42 should be reported, not 11.
        val result = authenticator.getAccountRemovalAllowed(response, bob)

        assertEquals(true, result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT))
        assertEquals(listOf(UserId(42)), removed)
    }

    @Test
    fun unknownAccountIsReportedAsTheDefaultUser() {
        AuthenticatorDelegate.set(recordingDelegate())
        val authenticator = VkAccountAuthenticatorService.AccountAuthenticator(context)

        // This account was never added, so it has no user_id and is reported as the default user.
        authenticator.getAccountRemovalAllowed(response, Account("ghost", context.packageName))

        assertEquals(listOf(UserId.DEFAULT), removed)
    }

    @Test
    fun tokenOfTheAccountIsHandedOutOrSignInIsAsked() {
        val ann = addAccount("ann", 11)
        AccountManager.get(context).setAuthToken(ann, "full", "tok-11")
        val authenticator = VkAccountAuthenticatorService.AccountAuthenticator(context)

        // The token stored under "full" comes back together with the account's name.
        val token = authenticator.getAuthToken(response, ann, "full", null)
        assertEquals("tok-11", token.getString(AccountManager.KEY_AUTHTOKEN))
        assertEquals("ann", token.getString(AccountManager.KEY_ACCOUNT_NAME))

        // No token is stored for "other", so the Bundle has no token and holds a sign-in intent
        // under KEY_INTENT.
        val noToken = authenticator.getAuthToken(response, ann, "other", null)
        assertNull(noToken.getString(AccountManager.KEY_AUTHTOKEN))
        assertNotNull(noToken.getParcelable<Intent>(AccountManager.KEY_INTENT))
    }
}
