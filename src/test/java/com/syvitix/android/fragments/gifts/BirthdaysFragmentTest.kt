/*
 * Opens the friends' birthdays through SectionsBridge from a launcher
 * ImNavigationDelegateActivity, against a local ApiServer whose seed is built at run time so the
 * birthdays fall relative to today. Tests read the laid-out rows as section headers, friend rows
 * and a banner. They check the gift buttons and that one opens GiftsCatalogFragment for the
 * friend. They also turn on the wishlist banner toggle to check how dismissing it and opening the
 * wishlist set CLOSE_COUNT and NEXT_SHOW_TIME in preferences. FeatureManager is reset around each
 * test, so toggles do not carry into the next one.
 */
package com.syvitix.android.fragments.gifts

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.bridges.SectionsBridge
import com.vk.core.fragments.BaseFragment
import com.vk.core.preference.Preference
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubs.ApiServer
import java.util.Calendar
import java.util.concurrent.TimeUnit

/** The friends' birthdays, opened where the catalog opens them, with the gift button and the wishlist banner. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class BirthdaysFragmentTest {
    private lateinit var server: ApiServer
    /**
     * Every controller built is kept, so tearDown can destroy them in reverse order; the banner
     * test opens two.
     */
    private val controllers = ArrayList<ActivityController<*>>()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // A function rather than a constant, because the birthdays depend on today's date.
        server = ApiServer.start(seed())
        ApiRequest.host = server.url()
        ApiRequest.accessToken = null
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
        // Clears toggles from earlier tests before the test applies its own.
        FeatureManager.reset()
        FeatureManager.loadVersion()
    }

    @After
    fun tearDown() {
        controllers.reversed().forEach { it.pause().stop().destroy() }
        server.close()
        FeatureManager.reset()
    }

    /**
     * Unlike the other tests' helpers, an exception in the condition is not caught; a timeout
     * returns quietly.
     */
    private fun settle(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
    }

    /**
     * Waits until any fragment is current and returns null after 10 s; settle calls that use it
     * nest, so one check can wait up to 10 s.
     */
    private fun current(activity: ImNavigationDelegateActivity): BaseFragment? {
        var fragment: BaseFragment? = null
        settle {
            fragment = activity.navigationDelegate.getCurrentFragment()
            fragment != null
        }
        return fragment
    }

    private fun open(): Pair<ImNavigationDelegateActivity, RecyclerView> {
        val launcher = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, Intent(app, ImNavigationDelegateActivity::class.java))
            .also { controllers.add(it) }.setup().get()
        SectionsBridge.get().openBirthdays(launcher, "friends")
        settle { current(launcher) is BirthdaysFragment }
        // The cast fails if the birthdays screen never became current.
        return launcher to (current(launcher) as BirthdaysFragment).requireView().findViewById(R.id.grid_list)
    }

    /**
     * A row with user_name is a friend, shown as "name / subtitle"; a bare TextView is a section
     * header with "# " in front; anything else counts as the banner.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map {
        val row = list.getChildAt(it)
        val name = row.findViewById<TextView>(R.id.user_name)
        when {
            name != null -> name.text.toString() + " / " + row.findViewById<TextView>(R.id.subtitle).text
            row is TextView -> "# " + row.text
            else -> "banner"
        }
    }

    @Test
    fun theBirthdaysAreListedBySectionAndTheGiftButtonOpensTheCatalogForTheFriend() {
        val (launcher, list) = open()
        // Seven rows: three headers and four friends, since user 6 has no bdate and is not listed.
        settle { list.childCount == 7 }
        // Offsets 0 and -2 fall under Recent, with 0 shown as Today, while 3 falls under Soon and
        // 20 under Later.
        assertEquals(listOf("# Recent", "Bob Stone / Today", "Eve Fox / " + date(-2), "# Soon", "Cid Moss / " + date(3), "# Later", "Dan Hill / " + date(20)), rows(list))
        // A gift is offered up to a week ahead.
        assertEquals(View.VISIBLE, list.getChildAt(4).findViewById<View>(R.id.user_action).visibility)
        assertEquals(View.GONE, list.getChildAt(6).findViewById<View>(R.id.user_action).visibility)

        // Row 1 is user 2, whose birthday is today, so the catalog must receive user id 2.
        list.getChildAt(1).findViewById<View>(R.id.user_action).performClick()
        settle { current(launcher) is GiftsCatalogFragment }
        assertEquals(listOf(2L), (current(launcher) as GiftsCatalogFragment).userIds.map { it.value })
    }

    @Test
    fun theWishlistBannerFollowsTheRecentBirthdaysAndEachDismissalPutsItOffLongerUntilItStaysAway() {
        // With the toggle on, the banner adds an eighth row at index 3, right after the Recent
        // section's three rows.
        FeatureManager.applyToggles(1, hashMapOf(Features.Type.FEATURE_WISHLIST_BDAYS_BANNER.key to JSONObject().put("enabled", true)), hashMapOf())
        val prefs = Preference.getPrefs("BIRTHDAY_WISHLIST_BANNER")
        val (_, list) = open()
        settle { list.childCount == 8 }
        assertEquals("banner", rows(list)[3])

        list.getChildAt(3).findViewById<View>(R.id.dismiss_button).performClick()
        settle { list.childCount == 7 }
        // The first dismissal stores a count of 1 and a next show time more than 13 and at most 14
        // days ahead.
        assertEquals(1, prefs.getInt("CLOSE_COUNT", 0))
        val later = prefs.getLong("NEXT_SHOW_TIME", 0) - System.currentTimeMillis()
        assertTrue(later > TimeUnit.DAYS.toMillis(13) && later <= TimeUnit.DAYS.toMillis(14))

        // Past three dismissals the banner never comes back.
        prefs.edit().putInt("CLOSE_COUNT", 3).putLong("NEXT_SHOW_TIME", 0).apply()
        // With NEXT_SHOW_TIME at 0 the banner is due again, so a second launcher opens the screen
        // anew; dismissing it at count 3 must store Long.MAX_VALUE.
        val (_, again) = open()
        settle { again.childCount == 8 }
        again.getChildAt(3).findViewById<View>(R.id.dismiss_button).performClick()
        settle { again.childCount == 7 }
        assertEquals(Long.MAX_VALUE, prefs.getLong("NEXT_SHOW_TIME", 0))
    }

    @Test
    fun openingTheWishlistResetsTheDismissalsAndShowsTheBannerAgainInThreeDays() {
        FeatureManager.applyToggles(1, hashMapOf(Features.Type.FEATURE_WISHLIST_BDAYS_BANNER.key to JSONObject().put("enabled", true)), hashMapOf())
        val prefs = Preference.getPrefs("BIRTHDAY_WISHLIST_BANNER")
        // Starts with two dismissals, so the reset to 0 can be seen.
        prefs.edit().putInt("CLOSE_COUNT", 2).apply()
        val (launcher, list) = open()
        settle { list.childCount == 8 }
        list.getChildAt(3).findViewById<View>(R.id.wishlist_button).performClick()
        settle { list.childCount == 7 }
        assertEquals(0, prefs.getInt("CLOSE_COUNT", -1))
        val later = prefs.getLong("NEXT_SHOW_TIME", 0) - System.currentTimeMillis()
        // Opening the wishlist sets the next show time more than 2 and at most 3 days ahead.
        assertTrue(later > TimeUnit.DAYS.toMillis(2) && later <= TimeUnit.DAYS.toMillis(3))
        // The wishlist opens as an activity started from the launcher, with data ending in
        // "/wishlist".
        val opened = shadowOf(launcher).nextStartedActivity
        assertTrue(opened.dataString!!.endsWith("/wishlist"))
    }

    companion object {
        /**
         * Today plus offset days; adding to DAY_OF_YEAR rolls over into the next month and year.
         */
        private fun day(offset: Int): Calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, offset) }

        /**
         * Day and month with no year, and Calendar months start at 0, hence the +1; on 30 January,
         * offset 3 gives "2.2".
         */
        fun bdate(offset: Int) = day(offset).let { "${it.get(Calendar.DAY_OF_MONTH)}.${it.get(Calendar.MONTH) + 1}" }

        /**
         * Day and full month name in the default locale, e.g. "2 February", matching the subtitles
         * in the rows.
         */
        fun date(offset: Int): String = java.text.SimpleDateFormat("d MMMM", java.util.Locale.getDefault()).format(day(offset).time)

        /**
         * Only user 2 has a birth year; user 6 has no bdate at all, and the empty gift catalog
         * keeps the catalog screen from loading items.
         */
        fun seed() = """{
            "users": [{"id": 1, "first_name": "Ann", "last_name": "Lee", "login": "ann", "password": "pw", "friends": [2, 3, 4, 5, 6]},
                      {"id": 2, "first_name": "Bob", "last_name": "Stone", "bdate": "${bdate(0)}.1990"},
                      {"id": 3, "first_name": "Cid", "last_name": "Moss", "bdate": "${bdate(3)}"},
                      {"id": 4, "first_name": "Dan", "last_name": "Hill", "bdate": "${bdate(20)}"},
                      {"id": 5, "first_name": "Eve", "last_name": "Fox", "bdate": "${bdate(-2)}"},
                      {"id": 6, "first_name": "Fay", "last_name": "Wu"}],
            "gift_catalog": []
        }"""
    }
}
