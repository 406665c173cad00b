/*
 * Checks AddFriendsFragment as a child page of Host, which pushes lists of FriendItem through a
 * BehaviorSubject the way the import screen hands found friends to its page. Each test pushes a
 * list, then taps checkboxes, the title, the action button or the search field, and reads back the
 * laid-out rows and the ApiServer's friend_requests_out table. setUp works in a fixed order: it
 * moves IO work onto the trampoline, starts the server and points ApiRequest at it, adds Host to
 * an activity, and only then nests the page in Host's PAGE view. idle() runs the main-looper tasks
 * after every push or tap.
 */
package com.vk.friends.invite.contacts.add.fragment

import android.Manifest
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.core.fragments.BaseFragment
import com.vk.dto.common.id.UserId
import com.vk.friends.invite.contacts.imp.data.ContactItem
import common.FriendItem
import common.ImportFriendsObservables
import common.R
import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ApiServer
import xsna.ImportedContact

@RunWith(RobolectricTestRunner::class)
class AddFriendsFragmentTest {

    /** Stands where the import screen hosts its pages: it hands the friends found to the page. */
    class Host : BaseFragment(), ImportFriendsObservables {
        /**
         * A BehaviorSubject holds its latest list and hands it to late subscribers, and it emits
         * nothing until a test calls onNext. Pushing a list after setUp therefore reaches the
         * already-created page.
         */
        val friends: BehaviorSubject<List<FriendItem>> = BehaviorSubject.create()

        override fun getFriendsObservable(): Observable<List<FriendItem>> = friends

        /**
         * The contacts stream never emits, so this page reacts only to the friends stream.
         */
        override fun getContactsObservable(): Observable<List<ContactItem>> = Observable.never()

        /**
         * The FrameLayout with the PAGE id is the container for the child transaction in setUp,
         * and it exists because the host's commitNow has already created the view.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context).apply { id = PAGE }
    }

    private lateinit var server: ApiServer
    private lateinit var activity: FragmentActivity
    private lateinit var host: Host

    @Before
    fun setUp() {
        // Work scheduled on Schedulers.io() now runs synchronously on the calling thread, so one
        // idle() after each action is enough here, without the polling used in the friends-list
        // test.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        server = ApiServer.start(
            """{"users":[
              {"id":1,"first_name":"Me","login":"me","password":"pw"},
              {"id":2,"first_name":"Anna","last_name":"Petrova","phone":"+79001112233"},
              {"id":3,"first_name":"Boris","last_name":"Ivanov","phone":"+79004445566"}]}"""
        )
        ApiRequest.host = server.url()
        // Requests are signed with user 1's token, which is why each stored friend request carries
        // from_id 1.
        ApiRequest.accessToken = server.store().tokenFor(1)
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setContentView(FrameLayout(activity).apply { id = ROOT })
        host = Host()
        activity.supportFragmentManager.beginTransaction().add(ROOT, host).commitNow()
        // The page is added through Host's childFragmentManager, so its parent fragment is Host.
        host.childFragmentManager.beginTransaction()
            .add(PAGE, AddFriendsFragment.AddFriendsScreenFactory().build())
            .commitNow()
        idle()
    }

    @After
    fun tearDown() {
        // Restores the default scheduler handlers so the trampoline does not leak into other
        // tests.
        RxJavaPlugins.reset()
        ApiRequest.accessToken = null
        server.close()
    }

    @Test
    fun checkedFriendsAreSentFriendRequests() {
        // Users 2 and 3 both exist in the server's seed, and each row carries a network name and
        // an address-book name.
        host.friends.onNext(listOf(friend(2, "Anna Petrova", "Anya"), friend(3, "Boris Ivanov", "Borya")))
        idle()
        // Nothing is checked yet, so the send action starts disabled.
        assertFalse(action().isEnabled)

        check("Anna Petrova")
        assertTrue(action().isEnabled)
        // Once any row is checked, the title switches to the deselect-all text.
        assertEquals(activity.getString(R.string.add_friends_deselect_all), title().text.toString())

        action().performClick()
        idle()

        // Exactly one request is stored, from user 1 to user 2. The row then swaps its checkbox
        // for the added mark, the action disables again because nothing is left checked, and the
        // title returns to select-all.
        val requests = server.store().all("friend_requests_out")
        assertEquals(1, requests.size)
        assertEquals(2L, requests[0].getLong("user_id"))
        assertEquals(1L, requests[0].getLong("from_id"))
        assertEquals(View.VISIBLE, rowOf("Anna Petrova").findViewById<View>(R.id.add_friends_added)!!.visibility)
        assertEquals(View.GONE, rowOf("Anna Petrova").findViewById<View>(R.id.add_friends_check)!!.visibility)
        assertFalse(action().isEnabled)
        assertEquals(activity.getString(R.string.add_friends_select_all), title().text.toString())
    }

    @Test
    fun aRequestTheServerRefusesStaysChecked() {
        // Id 99 is not in the seed, so the server accepts only the request for user 2. The refused
        // row stays checked and the action stays enabled so it can be resent.
        host.friends.onNext(listOf(friend(2, "Anna Petrova", "Anya"), friend(99, "Gone User", "Old number")))
        idle()
        check("Anna Petrova")
        check("Gone User")

        action().performClick()
        idle()

        assertEquals(listOf(2L), server.store().all("friend_requests_out").map { it.getLong("user_id") })
        assertTrue(rowOf("Gone User").findViewById<CheckBox>(R.id.add_friends_check)!!.isChecked)
        assertTrue(action().isEnabled)
    }

    @Test
    fun theTitleChecksAllThenUnchecksAll() {
        host.friends.onNext(listOf(friend(2, "Anna Petrova", "Anya"), friend(3, "Boris Ivanov", "Borya")))
        idle()

        title().performClick()
        idle()
        // Rows without a checkbox, such as the search row, are filtered out before checking that
        // every checkbox is on.
        assertTrue(rows().filter { it.findViewById<CheckBox>(R.id.add_friends_check) != null }.all { it.findViewById<CheckBox>(R.id.add_friends_check)!!.isChecked })
        // compoundDrawables is ordered start, top, end, bottom, so index 2 is the drawable after
        // the text. After selecting all of the 2 friends, its counter reads 2.
        assertNotNull(importButton().compoundDrawables[2])
        assertEquals(2, importButton().compoundDrawables[2]!!.let { (it as xsna.CounterIconProvider.CounterDrawable).text.toInt() })

        // A second tap on the title unchecks everything, which removes the counter drawable and
        // disables the action.
        title().performClick()
        idle()
        assertTrue(rows().mapNotNull { it.findViewById<CheckBox>(R.id.add_friends_check) }.none { it.isChecked })
        assertNull(importButton().compoundDrawables[2])
        assertFalse(action().isEnabled)
    }

    @Test
    fun tappingAddedTakesTheRequestBack() {
        host.friends.onNext(listOf(friend(3, "Boris Ivanov", "Borya")))
        idle()
        check("Boris Ivanov")
        action().performClick()
        idle()
        assertEquals(1, server.store().all("friend_requests_out").size)

        // Tapping the added mark deletes the stored request, taking the table from 1 row to 0. The
        // row then shows an unchecked checkbox again.
        rowOf("Boris Ivanov").findViewById<View>(R.id.add_friends_added)!!.performClick()
        idle()

        assertEquals(0, server.store().all("friend_requests_out").size)
        val row = rowOf("Boris Ivanov")
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.add_friends_check)!!.visibility)
        assertFalse(row.findViewById<CheckBox>(R.id.add_friends_check)!!.isChecked)
    }

    @Test
    fun theSearchFiltersByTheUsersNameAndTheContactsName() {
        host.friends.onNext(listOf(friend(2, "Anna Petrova", "Anya"), friend(3, "Boris Ivanov", "Borya")))
        idle()

        // "bory" matches only the contact name "Borya" and "petr" only the user name "Anna
        // Petrova", so both names are searched. An empty query brings back both rows.
        search("bory")
        assertEquals(listOf("Boris Ivanov"), shownNames())

        search("petr")
        assertEquals(listOf("Anna Petrova"), shownNames())

        search("")
        assertEquals(listOf("Anna Petrova", "Boris Ivanov"), shownNames())
    }

    @Test
    fun withNobodyFoundTheButtonsHideAndAccessCanBeAskedFor() {
        // With an empty list, the title and the action are hidden, and the first row offers a
        // button that asks for READ_CONTACTS.
        host.friends.onNext(emptyList())
        idle()

        assertEquals(View.GONE, title().visibility)
        assertEquals(View.GONE, action().visibility)
        rows().first().findViewById<View>(R.id.add_friends_permission)!!.performClick()

        val request = shadowOf(activity).lastRequestedPermission
        assertNotNull(request)
        assertEquals(listOf(Manifest.permission.READ_CONTACTS), request.requestedPermissions.toList())
    }

    /**
     * Builds an address-book contact for a network user, where name is the network name and
     * contactName the name in the phone book.
     */
    private fun friend(id: Long, name: String, contactName: String) =
        FriendItem(ImportedContact(UserId(id), name, null, contactName, null, ImportedContact.SOURCE_ADDRESS_BOOK))

    private fun title(): TextView = activity.findViewById<TextView>(R.id.title_view)!!

    private fun action(): View = activity.findViewById<View>(R.id.action_view)!!

    private fun importButton(): TextView = activity.findViewById<TextView>(R.id.import_button)!!

    /**
     * Lays the list out 4000 pixels tall so that every row of these short lists gets a child view.
     * The result also includes rows that are not friends, such as the search and permission rows.
     */
    private fun rows(): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)!!
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun shownNames(): List<String> =
        rows().mapNotNull { it.findViewById<TextView>(R.id.add_friends_name)?.text?.toString() }

    private fun rowOf(name: String): View =
        rows().first { it.findViewById<TextView>(R.id.add_friends_name)?.text?.toString() == name }

    private fun check(name: String) {
        rowOf(name).findViewById<CheckBox>(R.id.add_friends_check)!!.performClick()
        idle()
    }

    private fun search(query: String) {
        // firstNotNullOf throws NoSuchElementException if no laid-out row holds the search field.
        rows().firstNotNullOf { it.findViewById<EditText>(R.id.add_friends_search) }.setText(query)
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private companion object {
        // These ids are given to the activity's root FrameLayout and to Host's page FrameLayout,
        // and the fragment transactions use them as container ids.
        const val ROOT = 0x7f0f0001
        const val PAGE = 0x7f0f0002
    }
}
