/*
 * Runs the settings tab against a local ApiServer seeded with two users, choosing the signed-in
 * user by the access token placed in ApiRequest. The first test opens
 * ImSettingsMainFragmentMultiaccount and reads what is on screen. The other two drive
 * MultiAccountPresenter directly and collect its items and errors through subscriptions. setUp and
 * tearDown point ApiRequest at a fresh server and clear the token, so no test inherits another's
 * account.
 */
package com.vk.im.ui.settings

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
import com.vk.im.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import xsna.AccountActions
import xsna.AccountItem
import xsna.AccountsSource
import xsna.ActivityLaunchers
import xsna.CarouselConfig
import xsna.FeatureSet
import xsna.Features
import xsna.MultiAccountPresenter
import xsna.Routers

/**
 * The messenger's settings tab: the signed-in account (users.get on the API stand-in) in the
 * accounts carousel, with its settings list on the first page.
 */
@RunWith(RobolectricTestRunner::class)
class ImSettingsMainFragmentMultiaccountTest {
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        // ApiRequest.host is a static setting, so screens and presenters created afterwards talk
        // to this server.
        ApiRequest.host = server.url()
        AppContextHolder.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        server.close()
        // The token is static as well; clearing it keeps a later test from starting signed in as
        // this test's user.
        ApiRequest.accessToken = null
    }

    /**
     * Polls until the condition holds, idling the main looper and sleeping 20 ms between rounds,
     * and gives up with false after 10 s.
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
     * Walks the tree depth first in child order. isShown is false when the view or any ancestor is
     * hidden, so hidden branches are skipped as a whole and only visible TextViews contribute
     * their text.
     */
    private fun shownTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    /**
     * Builds a new presenter on each call, so only state kept outside a presenter can carry from
     * one to the next.
     */
    private fun presenter(): MultiAccountPresenter = MultiAccountPresenter(
        Routers.get(),
        AccountActions(ActivityLaunchers.get(), Routers.get()),
        AccountsSource(RuntimeEnvironment.getApplication(), FeatureSet(listOf(Features.cacheCallback()))),
        CarouselConfig(100, 50, 200)
    )

    @Test
    fun settingsTabShowsTheSignedInAccountAndItsSettings() {
        // tokenFor(2) signs in as user 2 of SEED.
        ApiRequest.accessToken = server.store().tokenFor(2)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ImSettingsMainFragmentMultiaccount()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val root = fragment.requireView()
        val title = root.findViewById<TextView>(R.id.accounts_title)
        // The title is filled only after the server replies, so it is polled.
        assertTrue(settle { title.text.toString() == "Boris Ivanov" })
        assertTrue(title.isEnabled)
        // The profile row is a single TextView that holds the name and, on a second line, the
        // screen_name.
        assertTrue(settle { shownTexts(root).containsAll(listOf("Boris Ivanov\n@boris", "Data and storage", "Share account link")) })
        // The pager has the account's page, then the add button's; the carousel has a placeholder at each end.
        assertEquals(2, root.findViewById<ViewPager2>(R.id.accounts_pager).adapter!!.itemCount)
        assertEquals(4, root.findViewById<RecyclerView>(R.id.accounts_carousel).adapter!!.itemCount)
        // The pager starts on the signed-in account's page.
        assertEquals(0, root.findViewById<ViewPager2>(R.id.accounts_pager).currentItem)
    }

    @Test
    fun anAccountSignedInBeforeStaysAsAnOtherAccount() {
        ApiRequest.accessToken = server.store().tokenFor(1)
        val first = presenter().apply { start() }
        assertTrue(settle { first.currentAccount() != null })
        // The first presenter is destroyed before the second starts, so the second can only learn
        // of user 1 from what was kept outside the presenter.
        first.destroy()

        ApiRequest.accessToken = server.store().tokenFor(2)
        val second = presenter().apply { start() }
        var items: List<AccountItem> = emptyList()
        second.observeItems().subscribe { items = it }
        // Waits for both the current account and an other-account item, since they can arrive in
        // separate emissions.
        assertTrue(settle { second.currentAccount()?.userId == UserId(2) && items.any { it is AccountItem.OtherAccount } })
        val other = items.filterIsInstance<AccountItem.OtherAccount>().single()
        assertEquals(UserId(1), other.userId)
        assertEquals("Anna Smirnova", other.name)
        // Index 1 is the profile because index 0 holds a Placeholder.
        assertEquals(AccountItem.Profile(UserId(2), "Boris Ivanov", null), items[1])
        assertTrue(items.first() is AccountItem.Placeholder && items.last() is AccountItem.Placeholder)
        second.destroy()
    }

    @Test
    fun aRefusedTokenLeavesTheAccountLoadingAndReportsTheError() {
        // The server has no user for this token.
        ApiRequest.accessToken = "not-a-token"
        val presenter = presenter().apply { start() }
        var error: Throwable? = null
        presenter.observeErrors().subscribe { error = it }
        var items: List<AccountItem> = emptyList()
        presenter.observeItems().subscribe { items = it }
        assertTrue(settle { error != null })
        assertNull(presenter.currentAccount())
        // The profile slot stays at index 1 with every field null.
        assertEquals(AccountItem.Profile(null, null, null), items[1])
        assertFalse(items.any { it is AccountItem.OtherAccount })
        presenter.destroy()
    }

    private companion object {
        /**
         * Two users with ids 1 and 2; each test picks one through tokenFor.
         */
        const val SEED = """{"users":[
            {"id":1,"first_name":"Anna","last_name":"Smirnova","screen_name":"anna","login":"anna","password":"pw"},
            {"id":2,"first_name":"Boris","last_name":"Ivanov","screen_name":"boris","login":"boris","password":"pw"}]}"""
    }
}
