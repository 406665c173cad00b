package com.vk.superapp.multiaccount.impl

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.core.util.AppContextHolder
import com.vk.im.R
import com.vk.im.ui.settings.ImSettingsMainFragmentMultiaccount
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
import stubs.ApiServer
import xsna.AccountsSource
import xsna.FeatureSet
import xsna.Features

/**
 * The settings' accounts screen: its account image opens the switcher, which lists the signed-in
 * accounts, and a tap on one switches the API client to it.
 */
@RunWith(RobolectricTestRunner::class)
class MultiAccountSwitcherInSettingsTest {
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        AppContextHolder.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        server.close()
        ApiRequest.accessToken = null
    }

    private fun settle(condition: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
        return false
    }

    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    @Test
    fun switcherListsTheAccountsAndTappingOneSwitchesToIt() {
        val annaToken = server.store().tokenFor(1)
        ApiRequest.accessToken = annaToken
        AccountsSource(RuntimeEnvironment.getApplication(), FeatureSet(emptyList())).load().blockingLast()
        ApiRequest.accessToken = server.store().tokenFor(2)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val settings = ImSettingsMainFragmentMultiaccount()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, settings).commitNow()
        val title = settings.requireView().findViewById<TextView>(R.id.accounts_title)
        assertTrue(settle { title.text.toString() == "Boris Ivanov" })

        settings.requireView().findViewById<View>(R.id.accounts_image).performClick()
        var switcher: MultiAccountSwitcherFragment? = null
        assertTrue(settle {
            switcher = settings.childFragmentManager.fragments.filterIsInstance<MultiAccountSwitcherFragment>().firstOrNull()
            switcher?.view != null
        })
        val list = switcher!!.requireView().findViewById<RecyclerView>(com.vk.superapp.R.id.recycler)
        assertTrue(settle { texts(list) == listOf("Boris Ivanov", "Anna Smirnova", "Close") })

        list.getChildAt(1).performClick()

        assertEquals(annaToken, ApiRequest.accessToken)
        assertTrue(settle { title.text.toString() == "Anna Smirnova" })
        assertTrue(settle { settings.childFragmentManager.fragments.none { it is MultiAccountSwitcherFragment } })
    }

    private companion object {
        const val SEED = """{"users":[
            {"id":1,"first_name":"Anna","last_name":"Smirnova","screen_name":"anna","login":"anna","password":"pw"},
            {"id":2,"first_name":"Boris","last_name":"Ivanov","screen_name":"boris","login":"boris","password":"pw"}]}"""
    }
}
