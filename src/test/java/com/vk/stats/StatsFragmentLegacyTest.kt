package com.vk.stats

import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.core.fragments.BaseFragment
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.webapp.VkUiFragment
import navigation.FragmentArgKeys
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ApiServer

/** The community stats screen opens through its builder on the stats page of the VK UI host. */
@RunWith(RobolectricTestRunner::class)
class StatsFragmentLegacyTest {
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

    private fun open(builder: StatsFragmentLegacy.StatsFragmentBuilder): StatsFragmentLegacy {
        val c = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, builder.createIntent(app))
        controller = c
        val activity = c.setup().get()
        val deadline = System.currentTimeMillis() + 10_000
        var current: BaseFragment? = null
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            current = activity.navigationDelegate.getCurrentFragment()
            if (current is StatsFragmentLegacy) break
            Thread.sleep(20)
        }
        return current as StatsFragmentLegacy
    }

    @Test
    fun statsPageOpensWithItsSourceAndSection() {
        val fragment = open(StatsFragmentLegacy.StatsFragmentBuilder("community_menu").withSection(2).withPosition(5))
        val url = Uri.parse(shadowOf(fragment.requireView() as WebView).lastLoadedUrl)
        assertEquals("127.0.0.1", url.host)
        assertEquals("/stats", url.path)
        assertEquals("community_menu", url.getQueryParameter("from"))
        assertEquals(2, fragment.requireArguments().getInt(FragmentArgKeys.SECTION))
        assertEquals(5, fragment.requireArguments().getInt(FragmentArgKeys.POSITION))
    }

    @Test
    fun noSourceLeavesTheFromParameterOut() {
        val fragment = open(StatsFragmentLegacy.StatsFragmentBuilder(null))
        val url = Uri.parse(shadowOf(fragment.requireView() as WebView).lastLoadedUrl)
        assertNull(url.getQueryParameter("from"))
        assertEquals("/stats", url.path)
    }

    @Test
    fun chartLabelsTruncateAndKeepCountsAboveIntRange() {
        val format = LabelsFormat()
        assertEquals("1", format.format(1.9, StringBuffer(), java.text.FieldPosition(0)).toString())
        assertEquals("15K", format.format(15_400L))
        assertEquals("3000M", format.format(3_000_000_000L))
    }
}
