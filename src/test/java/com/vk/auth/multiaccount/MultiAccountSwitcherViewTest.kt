/*
 * Exercises the multi-account switcher view with a repository holding two users, only one of them
 * saved with a token. The view emits states to a listener. Clicking a user who has a token makes
 * that token and user current and notifies ImAuthListeners. Clicking a user without a token is
 * refused and signs the app out. Removal goes through a confirm dialog. setUp and tearDown reset
 * the global access token and the auth listener, since both outlive each test.
 */
package com.vk.auth.multiaccount

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.core.util.AppContextHolder
import com.vk.dto.common.id.UserId
import com.vk.im.auth.ImAuthListener
import com.vk.im.auth.ImAuthListeners
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import shared.MultiAccountRepository
import shared.MultiAccountSwitcherState

@RunWith(RobolectricTestRunner::class)
class MultiAccountSwitcherViewTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var repository: MultiAccountRepository
    /**
     * The first user has a phone and the second an email; only the first gets a token in setUp.
     */
    private val ann = MultiAccountUserData(UserId(1), "Ann Lee", null, "+79000000001", null)
    private val bob = MultiAccountUserData(UserId(2), "Bob Roe", null, null, "bob@example.com")
    private val signedIn = ArrayList<AuthResult>()
    private val authListener = object : ImAuthListener {
        override fun onAuthSucceeded(authResult: AuthResult) {
            signedIn.add(authResult)
        }

        override fun onAuthCancelled() {}
    }

    @Before
    fun setUp() {
        AppContextHolder.context = context
        repository = MultiAccountRepository(context)
        repository.saveUser(ann, "token-ann")
        // Saved without a token, so this user is listed as ValidationRequired.
        repository.saveUser(bob, null)
        ImAuthListeners.addListener(authListener)
        ApiRequest.accessToken = null
    }

    @After
    fun tearDown() {
        ImAuthListeners.removeListener(authListener)
        ApiRequest.accessToken = null
    }

    private fun shownSwitcher(states: MutableList<MultiAccountSwitcherState>): MultiAccountSwitcherView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = MultiAccountSwitcherView(activity, null)
        // Keeps every state emitted; the list's last entry is the current one.
        view.setStateListener { states.add(it); Unit }
        activity.setContentView(view)
        // Idling lets the initial loading finish before any state is read.
        shadowOf(Looper.getMainLooper()).idle()
        return view
    }

    @Test
    fun switcherListsTheAccountsAndSwitchesToTheChosenOne() {
        val states = ArrayList<MultiAccountSwitcherState>()
        val view = shownSwitcher(states)

        val shown = states.last()
        assertEquals(false, shown.loading.isLoading)
        assertEquals(listOf("Ann Lee", "Bob Roe"), shown.items.map { it.userData.name })
        assertTrue(shown.items[1] is MultiAccountUser.ValidationRequired)
        // Two users give three adapter rows.
        assertEquals(3, view.recyclerView.adapter!!.itemCount)

        // Switching sets the global token, the repository's current user and one AuthResult with
        // that token and id 1.
        view.listener.onUserClick(shown.items[0])

        assertEquals("token-ann", ApiRequest.accessToken)
        assertEquals(UserId(1), repository.currentUserId)
        assertEquals(AuthResult("token-ann", 1), signedIn.single())
    }

    @Test
    fun accountThatMustSignInAgainIsNotSwitchedTo() {
        val states = ArrayList<MultiAccountSwitcherState>()
        val view = shownSwitcher(states)
        // A token is set first, so the assertions show that this click clears it.
        ApiRequest.accessToken = "token-ann"

        // The user without a token is not switched to: nobody is signed in, and the token and
        // current user end up null.
        view.listener.onUserClick(states.last().items[1])

        assertTrue(signedIn.isEmpty())
        assertNull(ApiRequest.accessToken)
        assertNull(repository.currentUserId)
    }

    @Test
    fun confirmedRemovalTakesTheAccountOffTheDevice() {
        val states = ArrayList<MultiAccountSwitcherState>()
        val view = shownSwitcher(states)
        // Switches to the first user first, so the removal below is of the current one.
        view.listener.onUserClick(states.last().items[0])

        view.listener.onRemoveUserClick(UserId(1))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // After confirming, idling lets the new state reach the listener.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("Bob Roe"), states.last().items.map { it.userData.name })
        assertNull(repository.tokenOf(UserId(1)))
        // Removing the current user also drops its stored token and the global access token.
        assertNull(ApiRequest.accessToken)
    }

    @Test
    fun cancelledRemovalKeepsTheAccount() {
        val states = ArrayList<MultiAccountSwitcherState>()
        val view = shownSwitcher(states)

        view.listener.onRemoveUserClick(UserId(2))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Cancelling leaves both users in the repository.
        assertEquals(2, repository.users().size)
    }
}
