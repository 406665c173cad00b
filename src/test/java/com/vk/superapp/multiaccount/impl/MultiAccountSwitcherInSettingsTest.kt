/*
 * Drives the settings screen ImSettingsMainFragmentMultiaccount inside a FragmentActivity against
 * a local ApiServer seeded with three users. settingsAfterSignIns signs each id in by setting
 * ApiRequest.accessToken and loading AccountsSource, keeps the tokens, and then attaches the
 * fragment. openSwitcher taps the account image and waits for the MultiAccountSwitcherFragment
 * child and its rows; settle polls the main looper because loads finish later. The tests check
 * that a tap switches the token and the title, and that a long tap on another account removes it
 * while keeping the current token. Removing the last account clears the token and the saved auth
 * and starts the sign-in screen.
 */
package com.vk.superapp.multiaccount.impl

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.vk.api.base.ApiRequest
import com.vk.core.util.AppContextHolder
import com.vk.dto.common.id.UserId
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthFragment
import com.vk.im.R
import com.vk.im.ui.settings.ImSettingsMainFragmentMultiaccount
import com.vk.navigation.Navigator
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
import stubs.ApiServer
import xsna.AccountPage
import xsna.AccountPagesAdapter
import xsna.AccountsSource
import xsna.FeatureSet
import xsna.Features

/**
 * The settings' accounts screen: its account image opens the switcher, which lists the signed-in
 * accounts; a tap on one switches the API client to it, a long tap removes it.
 */
@RunWith(RobolectricTestRunner::class)
class MultiAccountSwitcherInSettingsTest {
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        // Sets the application context for code that reads it from AppContextHolder.
        AppContextHolder.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        server.close()
        // The token is static and shared, so it is cleared for the next test.
        ApiRequest.accessToken = null
    }

    /**
     * Drains the main looper before each check so posted results land, and sleeps between checks
     * so background work can progress. Returns true as soon as the condition holds, or false after
     * 10 seconds.
     */
    private fun settle(condition: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
        return false
    }

    /**
     * Collects the texts of every TextView, depth first, in child order.
     */
    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    /**
     * Maps each user id to the token issued at sign-in, to compare later with
     * ApiRequest.accessToken.
     */
    private val tokens = HashMap<Long, String>()

    /** The settings tab of the last of [ids], each signed in on the device in turn. */
    private fun settingsAfterSignIns(vararg ids: Long): ImSettingsMainFragmentMultiaccount {
        ids.forEach {
            ApiRequest.accessToken = server.store().tokenFor(it).also { token -> tokens[it] = token }
            // blockingLast waits for the load's final emission, so each account is stored before
            // the next sign-in.
            AccountsSource(RuntimeEnvironment.getApplication(), FeatureSet(emptyList())).load().blockingLast()
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val settings = ImSettingsMainFragmentMultiaccount()
        // commitNow makes the fragment's view exist when this method returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, settings).commitNow()
        return settings
    }

    /** Opens the switcher from the account image and waits until it lists [rows]. */
    private fun openSwitcher(settings: ImSettingsMainFragmentMultiaccount, rows: List<String>): RecyclerView {
        settings.requireView().findViewById<View>(R.id.accounts_image).performClick()
        var switcher: MultiAccountSwitcherFragment? = null
        assertTrue(settle {
            // The found fragment is kept from inside the lambda for use after settle returns.
            switcher = settings.childFragmentManager.fragments.filterIsInstance<MultiAccountSwitcherFragment>().firstOrNull()
            switcher?.view != null
        })
        val list = switcher!!.requireView().findViewById<RecyclerView>(com.vk.superapp.R.id.recycler)
        // The rows must match exactly: the current account first, then the others, then Close.
        assertTrue(settle { texts(list) == rows })
        return list
    }

    private fun switcherClosed(settings: ImSettingsMainFragmentMultiaccount) =
        settle { settings.childFragmentManager.fragments.none { it is MultiAccountSwitcherFragment } }

    @Test
    fun switcherListsTheAccountsAndTappingOneSwitchesToIt() {
        val settings = settingsAfterSignIns(1, 2)
        val title = settings.requireView().findViewById<TextView>(R.id.accounts_title)
        assertTrue(settle { title.text.toString() == "Boris Ivanov" })

        // The last account signed in, user 2, is current and listed first; user 1 follows.
        val list = openSwitcher(settings, listOf("Boris Ivanov", "Anna Smirnova", "Close"))
        // Row 1 is user 1.
        list.getChildAt(1).performClick()

        // The token switches right after the click, without waiting on the looper.
        assertEquals(tokens[1], ApiRequest.accessToken)
        assertTrue(settle { title.text.toString() == "Anna Smirnova" })
        assertTrue(switcherClosed(settings))
    }

    @Test
    fun anotherAccountRemovedInTheSwitcherLeavesTheSettingsCarousel() {
        val settings = settingsAfterSignIns(1, 3, 2)
        val pages = settings.requireView().findViewById<ViewPager2>(R.id.accounts_pager).adapter as AccountPagesAdapter
        val others = { pages.getItems().filterIsInstance<AccountPage.OtherAccount>().map { it.userId.value } }
        // After sign-ins 1, 3, 2, the other accounts appear in reverse sign-in order: 3, then 1.
        assertTrue(settle { others() == listOf(3L, 1L) })

        // Row 1 is user 3, and a long tap removes it.
        openSwitcher(settings, listOf("Boris Ivanov", "Vera Orlova", "Anna Smirnova", "Close")).getChildAt(1).performLongClick()

        assertTrue(settle { others() == listOf(1L) })
        assertEquals(5, settings.requireView().findViewById<RecyclerView>(R.id.accounts_carousel).adapter!!.itemCount)
        // Removing another account keeps the current token, user 2's.
        assertEquals(tokens[2], ApiRequest.accessToken)
    }

    @Test
    fun removingTheSignedInAccountSwitchesToTheNextOneAndWithNoneLeftOpensTheSignIn() {
        val settings = settingsAfterSignIns(1, 2)
        val title = settings.requireView().findViewById<TextView>(R.id.accounts_title)
        assertTrue(settle { title.text.toString() == "Boris Ivanov" })

        // A long tap on the current account (user 2) removes it and switches to user 1.
        openSwitcher(settings, listOf("Boris Ivanov", "Anna Smirnova", "Close")).getChildAt(0).performLongClick()
        assertEquals(tokens[1], ApiRequest.accessToken)
        assertTrue(settle { title.text.toString() == "Anna Smirnova" })
        assertTrue(switcherClosed(settings))

        openSwitcher(settings, listOf("Anna Smirnova", "Close")).getChildAt(0).performLongClick()
        // With no account left, the token is null and no saved auth can be restored.
        assertNull(ApiRequest.accessToken)
        assertNull(ImAuth.restore(RuntimeEnvironment.getApplication()))
        val signIn = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The next started activity carries a navigation entry for ImAuthFragment, the sign-in
        // screen.
        assertEquals(ImAuthFragment::class.java, Navigator.entryFromExtras(signIn.extras)!!.fragmentClass)
        assertTrue(switcherClosed(settings))
        // The removed account is gone from AccountsSource as well.
        assertNull(AccountsSource(RuntimeEnvironment.getApplication(), FeatureSet(emptyList())).find(UserId(1)))
    }

    private companion object {
        const val SEED = """{"users":[
            {"id":1,"first_name":"Anna","last_name":"Smirnova","screen_name":"anna","login":"anna","password":"pw"},
            {"id":2,"first_name":"Boris","last_name":"Ivanov","screen_name":"boris","login":"boris","password":"pw"},
            {"id":3,"first_name":"Vera","last_name":"Orlova","screen_name":"vera","login":"vera","password":"pw"}]}"""
    }
}
