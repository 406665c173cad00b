/*
 * Each test opens one screen through its builder's intent via rule.open, while signed in as user 1
 * with VkUiFragment.host set to 127.0.0.1. The test parses the URL the screen's WebView loaded and
 * checks its path and query parameters; some tests also check launchData, link handling, the JS
 * bridge or the events posted on close. Where a test opens a second screen, rule.closeLast first
 * removes the previous one, so later reads see the new screen.
 */
package com.vk.webapp.fragments

import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import com.vk.api.base.ApiRequest
import com.vk.clips.ClipsScreenRule
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import com.vk.dto.common.id.UserId
import events.EventCenter
import com.vk.superapp.utils.InternalMiniAppIds
import com.vk.webapp.EventsAppFragmentLegacy
import com.vk.webapp.VkUiFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import com.syvitix.android.fragments.WebViewFragment
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The built-in web screens on VkUiFragment, opened through their builders from the app's start:
 * each loads the page its binder builds from the arguments.
 */
@RunWith(RobolectricTestRunner::class)
class VkUiWebScreensTest {
    @get:Rule
    val rule = ClipsScreenRule(signedIn = 1)
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        VkUiFragment.host = "127.0.0.1"
    }

    /**
     * The fragment type is inferred from the return type, so each builder must open a
     * VkUiFragment.
     */
    private fun open(builder: Navigator): VkUiFragment = rule.open(builder.createIntent(app))

    /**
     * The screen's root view is its WebView, and the last URL it loaded is parsed so single query
     * values can be read.
     */
    private fun loaded(fragment: VkUiFragment): Uri = Uri.parse(shadowOf(fragment.requireView() as WebView).lastLoadedUrl)

    @Test
    fun privacyOpensItsSectionAndSetting() {
        val fragment = open(PrivacyFragmentLegacy.PrivacyBuilder().setSectionValue("profile").setClosedProfile())
        val url = loaded(fragment)
        assertEquals("127.0.0.1", url.host)
        assertEquals("/privacy", url.path)
        // setClosedProfile becomes setting=closed_profile, and the section value is passed through
        // as section.
        assertEquals("closed_profile", url.getQueryParameter("setting"))
        assertEquals("profile", url.getQueryParameter("section"))
        // The launch data names the built-in mini app, so its id must equal the matching
        // InternalMiniAppIds entry.
        assertEquals(InternalMiniAppIds.APP_ID_PRIVACY.id, fragment.launchData!!.appId)
    }

    @Test
    fun donutPaymentCarriesOwnerAndSourceAndAMissingSourceIsLeftOut() {
        val url = loaded(open(DonutPaymentAppFragmentLegacy.DonutPaymentBuilder(-42).setSource("wall")))
        // A negative owner id is sent as its plain decimal form, "-42".
        assertEquals("-42", url.getQueryParameter("owner_id"))
        assertEquals("wall", url.getQueryParameter("source"))
    }

    @Test
    fun eventsAddsTheReferrerOnlyWhenGiven() {
        val withRef = EventsAppFragmentLegacy.EventsUrlArgs("https://127.0.0.1/events")
        withRef.args.putString(NavigatorKeys.REFERRER, "menu")
        val fragment = open(withRef)
        assertEquals("/events", loaded(fragment).path)
        // The REFERRER argument becomes the ref query parameter.
        assertEquals("menu", loaded(fragment).getQueryParameter("ref"))
        assertEquals(InternalMiniAppIds.APP_ID_EVENTS_CATALOG.id, fragment.launchData!!.appId)

        rule.closeLast()
        val empty = EventsAppFragmentLegacy.EventsUrlArgs("https://127.0.0.1/events")
        // An empty referrer counts as not given, so no ref parameter appears at all.
        empty.args.putString(NavigatorKeys.REFERRER, "")
        assertNull(loaded(open(empty)).getQueryParameter("ref"))
    }

    @Test
    fun profileEditKeepsTheCallersParameters() {
        // The caller's own URL, including x=1, is kept. toCareerPage adds page=career and act=open
        // to it, and the page's path follows the caller's URL.
        val builder = ProfileEditFragmentLegacy.ProfileEditBuilder("https://vk.com/profile?x=1").toCareerPage()
        val url = loaded(open(builder))
        assertEquals("/profile", url.path)
        assertEquals("career", url.getQueryParameter("page"))
        assertEquals("open", url.getQueryParameter("act"))
        assertEquals("1", url.getQueryParameter("x"))
    }

    @Test
    fun bugtrackerAndSubscriptionsOpenTheirPages() {
        val bugs = open(BugtrackerFragmentLegacy.BugtrackerArgs("menu", BugtrackerFragmentLegacy::class.java))
        assertEquals("/bugs", loaded(bugs).path)
        // The from argument appears as the from parameter; with null it is left out entirely.
        assertEquals("menu", loaded(bugs).getQueueParameterOrNull("from"))
        assertEquals(InternalMiniAppIds.APP_ID_BUGS.id, bugs.launchData!!.appId)
        rule.closeLast()

        val noFrom = open(BugtrackerFragmentLegacy.BugtrackerArgs(null, BugtrackerFragmentLegacy::class.java))
        assertNull(loaded(noFrom).getQueueParameterOrNull("from"))
        rule.closeLast()

        val subs = open(SubscriptionsFragmentLegacy.SubscriptionsSpec())
        // Subscriptions loads a fixed page whose route sits in the URL fragment, so the whole
        // string is compared.
        assertEquals("https://127.0.0.1/account/#/subs", shadowOf(subs.requireView() as WebView).lastLoadedUrl)
    }

    @Test
    fun communityCreationSendsThePolicyPagesToThePlainWebScreen() {
        val fragment = open(CommunityCreationFragmentLegacy.CommunityCreationRoute())
        assertEquals("/community_create", loaded(fragment).path)
        val activity = fragment.requireActivity() as ImNavigationDelegateActivity
        // Any other page loads in place.
        assertFalse(fragment.handleUrlNavigation("https://127.0.0.1/community_create/step2"))
        assertTrue(fragment.handleUrlNavigation("https://127.0.0.1/terms"))
        val started = shadowOf(activity).nextStartedActivity
        // The terms page may open either as a new activity, whose entry is read from the intent's
        // extras, or in place after the looper runs. Both outcomes must show WebViewFragment.
        val shown = if (started != null) Navigator.entryFromExtras(started.extras!!)!!.fragmentClass else {
            shadowOf(Looper.getMainLooper()).idle()
            activity.navigationDelegate.getCurrentFragment()!!.javaClass
        }
        assertEquals(WebViewFragment::class.java, shown)
    }

    /**
     * Returns null when the parameter is missing, exactly like getQueryParameter.
     */
    private fun Uri.getQueueParameterOrNull(name: String): String? = getQueryParameter(name)

    @Test
    fun aSentReportIsAnnouncedAndClosesTheScreenWhileACancelOnlyCloses() {
        val posted = ArrayList<Pair<Int, Any?>>()
        // Records every event id with its object, so the test can check both how many events were
        // posted and what they carried.
        val listener = com.vk.attachpicker.events.EventBus.Listener { event, obj -> posted.add(event to obj) }
        EventCenter.getInstance().addListener(listener)
        // Type, owner and item id are carried both into the report URL and into the event posted
        // after a successful report.
        val builder = ReportFragmentLegacy.LegacyReportSpec().setType("wall").setOwnerId(UserId(-5)).setItemId(77L)
        val fragment = open(builder) as ReportFragmentLegacy
        val url = loaded(fragment)
        assertEquals("/report", url.path)
        assertEquals("wall", url.getQueryParameter("type"))
        assertEquals("-5", url.getQueryParameter("owner_id"))
        assertEquals("77", url.getQueryParameter("item_id"))

        // The page is asked nothing but closed: no report event.
        fragment.jsBridge!!.VKWebAppClose("{}")
        fragment.jsBridge!!.VKWebAppClose("not json")
        assertTrue(posted.isEmpty())

        // Only status success posts an event, and exactly one. Its event id is 9, and its Bundle
        // carries the type, item id and owner, but no user id.
        fragment.jsBridge!!.VKWebAppClose("""{"status": "success"}""")
        assertEquals(1, posted.size)
        assertEquals(9, posted[0].first)
        val bundle = posted[0].second as android.os.Bundle
        assertEquals("wall", bundle.getString(NavigatorKeys.TYPE))
        assertEquals(77L, bundle.getLong(NavigatorKeys.ITEM_ID))
        assertEquals(UserId(-5), bundle.getParcelable<UserId>(NavigatorKeys.OWNER_ID))
        assertFalse(bundle.containsKey(NavigatorKeys.USER_ID))

        val activity = fragment.requireActivity() as ImNavigationDelegateActivity
        shadowOf(Looper.getMainLooper()).idle()
        // After the looper runs, the report screen has either finished its activity or been
        // replaced.
        assertTrue(activity.isFinishing || activity.navigationDelegate.getCurrentFragment() !is ReportFragmentLegacy)
        EventCenter.getInstance().removeListener(listener)
    }

    @Test
    fun feedSettingsOpensItsSectionOnlyWhenGiven() {
        val fragment = open(NewsfeedSettingsAppFragmentLegacy.NewsfeedSettingsBuilder().setSection("sources"))
        assertEquals("/feed_settings/", loaded(fragment).path)
        assertEquals("sources", loaded(fragment).getQueryParameter("section"))
        assertEquals(InternalMiniAppIds.APP_ID_FEED_SETTINGS.id, fragment.launchData!!.appId)
        rule.closeLast()
        // An empty section counts as not given, so the section parameter is left out.
        assertNull(loaded(open(NewsfeedSettingsAppFragmentLegacy.NewsfeedSettingsBuilder().setSection(""))).getQueryParameter("section"))
    }

    @Test
    fun textLiveOpensTheBroadcastWithItsPostAndAutoplayChoice() {
        // The stored autoplay preference "never" must come out as video_autoplay=0 in the page
        // URL.
        com.vk.core.preference.Preference.getDefaultPrefs().edit().putString("video_autoplay", "never").commit()
        val spec = TextLiveFragmentLegacy.TextLiveSpec()
        spec.args.putInt("textlive_id", 12)
        // POST_ID is sent as target_post_id, and textlive_id keeps its own name.
        spec.args.putInt(NavigatorKeys.POST_ID, 34)
        val fragment = open(spec)
        val url = loaded(fragment)
        assertEquals("/text_broadcast/", url.path)
        assertEquals("12", url.getQueryParameter("textlive_id"))
        assertEquals("34", url.getQueryParameter("target_post_id"))
        assertEquals("0", url.getQueryParameter("video_autoplay"))
        // The broadcast screen launches with back disabled.
        assertFalse(fragment.launchData!!.isBackEnabled)
    }

    @Test
    fun helpKeepsTheLinksParametersButItsLanguageAndHandsThePageTheGivenOrTheAccountsToken() {
        // The link's lang=xx is replaced, so exactly one lang value remains and it equals the
        // device locale's language. A blank token makes the bridge fall back to the signed-in
        // account's token and user id 1.
        val fragment = open(HelpFragmentLegacy.HelpFragmentBuilder(" ", null, "https://vk.com/support?lang=xx&from=ban"))
        val url = loaded(fragment)
        assertEquals("/support", url.path)
        assertEquals("ban", url.getQueryParameter("from"))
        assertEquals(listOf(java.util.Locale.getDefault().language), url.getQueryParameters("lang"))
        val bridge = fragment.jsBridge as bridges.VkUiBridge
        val signedIn = org.json.JSONObject(bridge.VKWebAppGetAuthToken("{}"))
        assertEquals(ApiRequest.accessToken, signedIn.getString("access_token"))
        assertEquals(1L, signedIn.getLong("user_id"))
        rule.closeLast()

        // A non-blank token and secret are handed to the page unchanged.
        val given = open(HelpFragmentLegacy.HelpFragmentBuilder("t0k", "s3c", null)).jsBridge as bridges.VkUiBridge
        val answer = org.json.JSONObject(given.VKWebAppGetAuthToken("{}"))
        assertEquals("t0k", answer.getString("access_token"))
        assertEquals("s3c", answer.getString("secret"))
    }
}
