package com.syvitix.android.games.fragments

import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.core.fragments.BaseFragment
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.superapp.utils.InternalMiniAppIds
import com.vk.webapp.VkUiFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ApiServer

/** The games achievements screen opens through its builder on the achievements app's page. */
@RunWith(RobolectricTestRunner::class)
class GamesAchievementsFragmentLegacyTest {
    private lateinit var server: ApiServer
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = ApiServer.start("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}]}""")
        ApiRequest.host = server.url()
        VkUiFragment.host = "127.0.0.1"
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    private fun open(args: GamesAchievementsFragmentLegacy.AchievementsArgs): GamesAchievementsFragmentLegacy {
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, args.createIntent(app))
        controller = c
        val activity = c.setup().get()
        val deadline = System.currentTimeMillis() + 10_000
        var current: BaseFragment? = null
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            current = activity.navigationDelegate.getCurrentFragment()
            if (current is GamesAchievementsFragmentLegacy) break
            Thread.sleep(20)
        }
        return current as GamesAchievementsFragmentLegacy
    }

    @Test
    fun withoutAnAddressTheAchievementsAppsPageOpensAndAGivenAddressIsKept() {
        val fragment = open(GamesAchievementsFragmentLegacy.AchievementsArgs(null))
        val url = Uri.parse(shadowOf(fragment.requireView() as WebView).lastLoadedUrl)
        assertEquals("127.0.0.1", url.host)
        assertEquals("/" + InternalMiniAppIds.APP_ID_ACHIVEMENTS.getPath(), url.path)
        assertEquals(InternalMiniAppIds.APP_ID_ACHIVEMENTS.id, fragment.requireArguments().getLong(VkUiFragment.KEY_APP_ID))

        val given = GamesAchievementsFragmentLegacy.AchievementsArgs("https://127.0.0.1/app11#games")
        assertEquals("https://127.0.0.1/app11#games", given.args.getString(VkUiFragment.KEY_URL))
    }
}
