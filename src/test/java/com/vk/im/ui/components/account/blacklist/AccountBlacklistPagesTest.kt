/*
 * Drives AccountBlacklistModel with pages read from account.getBanned on a local ApiServer, then
 * checks paging, repeat suppression and reset. setUp seeds user 1 with users 2, 3 and 4 banned and
 * sends requests as user 1. loadPage turns one response into a UsersListState, and the test joins
 * the pages itself before handing them to the model.
 */
package com.vk.im.ui.components.account.blacklist

import com.vk.api.base.ApiRequest
import com.vk.im.engine.models.users.User
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.ApiServer

/**
 * The blacklist screen's state: the banned users as account.getBanned on the API stand-in gives
 * them, page by page.
 */
@RunWith(RobolectricTestRunner::class)
class AccountBlacklistPagesTest {
    private lateinit var server: ApiServer
    /**
     * A property, so each test instance gets a fresh model.
     */
    private val model = AccountBlacklistModel()

    @Before
    fun setUp() {
        server = ApiServer.start(
            """{"users":[{"id":1,"first_name":"Anna","last_name":"Smirnova","banned":[2,3,4]},
            {"id":2,"first_name":"Boris","last_name":"Ivanov"},{"id":3,"first_name":"Vera","last_name":"Orlova"},
            {"id":4,"first_name":"Gleb","last_name":"Petrov"}]}"""
        )
        ApiRequest.host = server.url()
        // Requests go out as user 1, whose banned list is 2, 3 and 4.
        ApiRequest.accessToken = server.store().tokenFor(1)
    }

    @After
    fun tearDown() {
        server.close()
        ApiRequest.accessToken = null
    }

    /** One page of account.getBanned, as the users it names and whether more pages are left. */
    private fun loadPage(offset: Int, count: Int): AccountBlacklistModel.UsersListState {
        val response = ApiRequest<JSONObject>("account.getBanned").param("offset", offset).param("count", count)
            .executeSync().getJSONObject("response")
        val profiles = response.getJSONArray("profiles")
        val users = (0 until profiles.length()).map { profiles.getJSONObject(it) }
            .map { User(it.getLong("id"), it.optString("first_name"), it.optString("last_name")) }
        // More pages remain while the users read so far are fewer than the total. Offset 0 with 2
        // users against a count of 3 gives 2 < 3, true; offset 2 with 1 user gives 3 < 3, false.
        return AccountBlacklistModel.UsersListState(users, offset + users.size < response.getInt("count"))
    }

    @Test
    fun bannedUsersArriveByPagesAndResetStartsOver() {
        val states = ArrayList<AccountBlacklistModel.UsersListState>()
        // Records every state the model hands on.
        model.observeUsersState().subscribe { states.add(it) }

        model.setUsersState(loadPage(0, 2))
        model.setInitLoadState(AccountBlacklistModel.InitLoadState.SUCCESS)
        assertEquals(listOf("Boris Ivanov", "Vera Orlova"), model.getUsersState().users.map { it.name() })
        assertTrue(model.getUsersState().loadMoreAvailable)

        // The next offset is the number of users already held, here 2.
        val more = loadPage(model.getUsersState().users.size, 2)
        // Appends the new page to the held users and takes the new page's flag, since only the
        // latest page tells whether more remain.
        model.setUsersState(AccountBlacklistModel.UsersListState(model.getUsersState().users + more.users, more.loadMoreAvailable))
        assertEquals(listOf(2L, 3L, 4L), model.getUsersState().users.map { it.id })
        assertFalse(model.getUsersState().loadMoreAvailable)

        // The same state again is not handed on.
        model.setUsersState(model.getUsersState())
        // Three states: the one expected at subscription and the two distinct pages; the repeated
        // set adds none.
        assertEquals(3, states.size)

        model.reset()
        // Reset hands on an empty list with no more pages.
        assertEquals(AccountBlacklistModel.UsersListState(emptyList(), false), states.last())
    }
}
