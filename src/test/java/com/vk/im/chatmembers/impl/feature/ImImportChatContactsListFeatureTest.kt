/*
 * Exercises ImImportChatContactsListFeature against a local ApiServer seeded with three users,
 * signed in as user 1 through the ImEngine singleton. The params carry two user ids and two phone
 * numbers written in different formats, with user 2 and one phone preselected. Each test waits for
 * the feature to leave the loading state, then checks one of four things: the loaded list and its
 * banner, how toggles and a confirm produce an ImportContactsEvent, how a search query filters the
 * list without dropping selections, or that a failed load gives the error state.
 */
package com.vk.im.chatmembers.impl.feature

import com.vk.api.base.ApiRequest
import com.vk.im.chatmembers.api.ChatMembersParams
import com.vk.im.chatmembers.impl.DisplayContactsListViewState
import com.vk.im.chatmembers.impl.ui.Contact
import com.vk.im.engine.ImConfig
import com.vk.im.engine.ImEngine
import com.vk.im.ui.formatters.PhoneFormatter
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubs.ApiServer
import xsna.BaseViewState
import xsna.ConfirmAction
import xsna.ErrorViewState
import xsna.ImportContactsEvent
import xsna.LoadingViewState
import xsna.SearchQueryAction
import xsna.ToggleContactAction
import xsna.ViewEvent

@RunWith(RobolectricTestRunner::class)
class ImImportChatContactsListFeatureTest {

    private lateinit var server: ApiServer
    private val engine = ImEngine.getInstance()

    /**
     * The first phone is written as "8 (999) 111-22-33", yet the test expects it listed as
     * +79991112233 and counted as the preselected phone. Both numbers therefore appear in the +7
     * form.
     */
    private val params = ChatMembersParams.ImportChat(
        userIds = listOf(2L, 3L),
        phoneNumbers = listOf("8 (999) 111-22-33", "+7 999 444 55 66"),
        selectedUserIds = listOf(2L),
        selectedPhoneNumbers = listOf("+79991112233")
    )

    @Before
    fun setUp() {
        // User 1 has a login and password so signIn can issue a token; users 2 and 3 carry the
        // names the contacts are expected to show.
        val seed = JSONObject().put("users", JSONArray()
            .put(JSONObject().put("id", 1).put("first_name", "Anna").put("login", "anna").put("password", "pw"))
            .put(JSONObject().put("id", 2).put("first_name", "Boris").put("last_name", "Orlov"))
            .put(JSONObject().put("id", 3).put("first_name", "Vera").put("last_name", "Sokolova")))
        server = ApiServer.start(seed.toString())
        ApiRequest.host = server.url()
        ApiRequest.accessToken = server.store().signIn("anna", "pw")
        engine.init(ImConfig(RuntimeEnvironment.getApplication(), currentUserId = 1, dbName = null))
    }

    @After
    fun tearDown() {
        ApiRequest.accessToken = null
        server.close()
    }

    /**
     * Polls every 10 ms for up to 5 seconds, idling the main looper on each pass so that results
     * posted to it are delivered. It returns whatever state is current when loading ends or the
     * deadline passes, so a timeout shows up as a failed cast or assertion in the caller.
     */
    private fun awaitState(feature: ImImportChatContactsListFeature): BaseViewState {
        val deadline = System.currentTimeMillis() + 5_000
        while (feature.state === LoadingViewState && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        return feature.state
    }

    /**
     * Expects exactly one section; single() throws otherwise.
     */
    private fun contacts(state: BaseViewState) = (state as DisplayContactsListViewState).sections.single().contacts

    @Test
    fun chatMembersLoadWithTheImportedChoicePicked() {
        val feature = ImImportChatContactsListFeature(params, engine, PhoneFormatter())

        val state = awaitState(feature) as DisplayContactsListViewState

        assertEquals(listOf(DisplayContactsListViewState.Banner.WHATSAPP_MEMBERS), state.banners)
        val names = contacts(state).map {
            when (it) {
                is Contact.User -> it.profile.name()
                is Contact.Member -> it.contact.name()
            }
        }
        // The users come first, in params order, followed by the phone members.
        assertEquals(listOf("Boris Orlov", "Vera Sokolova", "+79991112233", "+79994445566"), names)
        val picked = state.selectedContacts.map { (it as? Contact.User)?.profile?.userId ?: (it as Contact.Member).contact.phone.toString() }
        assertEquals(setOf<Any>(2L, "+79991112233"), picked.toSet())
    }

    @Test
    fun toggledAndConfirmedContactsAreImported() {
        val feature = ImImportChatContactsListFeature(params, engine, PhoneFormatter())
        val events = feature.observeEvents().test()
        val all = contacts(awaitState(feature))

        // Trace: all[1] is Vera (id 3), not preselected, so toggling adds her; all[0] is Boris (id
        // 2), preselected, so toggling removes him. The confirm therefore imports user 3 plus the
        // untouched preselected phone.
        feature.onViewAction(ToggleContactAction(all[1]))
        feature.onViewAction(ToggleContactAction(all[0]))
        feature.onViewAction(ConfirmAction)

        val event = events.values().single() as ImportContactsEvent
        assertEquals(setOf(3L), event.userIds)
        assertEquals(setOf("+79991112233"), event.phones)
    }

    @Test
    fun searchHidesButKeepsPickedContacts() {
        val feature = ImImportChatContactsListFeature(params, engine, PhoneFormatter())
        awaitState(feature)

        // "vER" matches Vera Sokolova despite the case difference. The selection still holds both
        // preselected contacts even though Boris and the phone are hidden from the list.
        feature.onViewAction(SearchQueryAction("vER"))
        val filtered = feature.state as DisplayContactsListViewState
        assertEquals(listOf(3L), contacts(filtered).map { (it as Contact.User).profile.userId })
        assertEquals(2, filtered.selectedContacts.size)

        // An empty query brings all four contacts back.
        feature.onViewAction(SearchQueryAction(""))
        assertEquals(4, contacts(feature.state).size)
    }

    @Test
    fun aFailedLoadShowsTheError() {
        // Nothing listens on port 1 of the loopback, so the request fails.
        ApiRequest.host = "http://127.0.0.1:1"
        val feature = ImImportChatContactsListFeature(params, engine, PhoneFormatter())

        // An identity check against the ErrorViewState object. The events observed afterwards must
        // contain no ViewEvent.
        assertTrue(awaitState(feature) === ErrorViewState)
        assertTrue(feature.observeEvents().test().values().none { it is ViewEvent })
    }
}
