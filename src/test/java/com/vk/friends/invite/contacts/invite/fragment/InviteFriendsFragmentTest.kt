/*
 * Checks InviteFriendsFragment nested under Host, which pushes lists of ContactItem through a
 * BehaviorSubject. Tapping invite should start an SMS view intent with either the default or the
 * contact's own text, the query should filter by name and by phone digits and survive a new list,
 * and with no contacts a button should open the app's settings page. No server or scheduler
 * override is used, and each push or tap is followed by idle() on the main looper.
 */
package com.vk.friends.invite.contacts.invite.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.fragments.BaseFragment
import com.vk.friends.invite.contacts.imp.data.ContactItem
import common.FriendItem
import common.ImportFriendsObservables
import common.R
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InviteFriendsFragmentTest {

    /** Stands where the import screen hosts its pages: it hands the contacts to the invite page. */
    class Host : BaseFragment(), ImportFriendsObservables {
        /**
         * The subject keeps its latest list for late subscribers and emits nothing until a test
         * calls onNext.
         */
        val contacts: BehaviorSubject<List<ContactItem>> = BehaviorSubject.create()

        /**
         * The friends stream never emits, so only the contacts stream drives this page.
         */
        override fun getFriendsObservable(): Observable<List<FriendItem>> = Observable.never()

        override fun getContactsObservable(): Observable<List<ContactItem>> = contacts

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context).apply { id = PAGE }
    }

    private lateinit var activity: FragmentActivity
    private lateinit var host: Host

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setContentView(FrameLayout(activity).apply { id = ROOT })
        host = Host()
        activity.supportFragmentManager.beginTransaction().add(ROOT, host).commitNow()
        host.childFragmentManager.beginTransaction()
            .add(PAGE, InviteFriendsFragment.Builder().build())
            .commitNow()
        idle()
    }

    @Test
    fun invitingAContactStartsTheSmsComposerWithTheDefaultText() {
        host.contacts.onNext(listOf(ContactItem(1, "Anna Petrova", "+79001112233"), ContactItem(2, "Boris Ivanov", "+79004445566")))
        idle()

        val row = rowOf("Boris Ivanov")
        row.findViewById<View>(R.id.contact_invite)!!.performClick()

        // The intent must have the ACTION_VIEW action, the bare "sms:" data, the tapped contact's
        // phone number in "address", and the default invite string in "sms_body", since this
        // contact has no text of its own.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("sms:", intent.data.toString())
        assertEquals("+79004445566", intent.getStringExtra("address"))
        assertEquals(activity.getString(R.string.send_no_inctruction_backup), intent.getStringExtra("sms_body"))
    }

    @Test
    fun aContactsOwnInviteTextIsSent() {
        // The fourth argument is the contact's own invite text, which is expected to replace the
        // default body.
        host.contacts.onNext(listOf(ContactItem(1, "Anna Petrova", "+79001112233", "Come see my photos")))
        idle()

        rowOf("Anna Petrova").findViewById<View>(R.id.contact_invite)!!.performClick()

        assertEquals("Come see my photos", shadowOf(activity).nextStartedActivity.getStringExtra("sms_body"))
    }

    @Test
    fun theQueryFiltersContactsByNameAndByPhoneDigits() {
        host.contacts.onNext(
            listOf(
                ContactItem(1, "Anna Petrova", "+7 900 111-22-33"),
                ContactItem(2, "Boris Ivanov", "+7 900 444-55-66"),
                ContactItem(3, "Anton Smirnov", "+7 900 777-88-99")
            )
        )
        idle()

        // "an" appears in all three names ("Anna", "Ivanov", "Anton") and "ant" only in "Anton".
        // The query "4445" matches only "+7 900 444-55-66", although that text contains "444-55",
        // so the phone is expected to be matched on its digits alone.
        search("an")
        assertEquals(listOf("Anna Petrova", "Boris Ivanov", "Anton Smirnov"), shownNames())

        search("ant")
        assertEquals(listOf("Anton Smirnov"), shownNames())

        search("4445")
        assertEquals(listOf("Boris Ivanov"), shownNames())

        search("")
        assertEquals(3, shownNames().size)
    }

    @Test
    fun newContactsFromTheHostKeepTheQuery() {
        // The query "bor" matches nobody in the first list. When the second list arrives, the same
        // query must apply to it and show only the new match.
        host.contacts.onNext(listOf(ContactItem(1, "Anna Petrova", "+79001112233")))
        idle()
        search("bor")
        assertEquals(emptyList<String>(), shownNames())

        host.contacts.onNext(listOf(ContactItem(1, "Anna Petrova", "+79001112233"), ContactItem(2, "Boris Ivanov", "+79004445566")))
        idle()

        assertEquals(listOf("Boris Ivanov"), shownNames())
    }

    @Test
    fun withoutContactsTheSettingsButtonOpensTheAppsSettings() {
        host.contacts.onNext(emptyList())
        idle()

        // With an empty list, the list shows a settings button, which is looked up inside the
        // recycler.
        val button: View? = recycler().findViewById(R.id.invite_open_settings)
        assertNotNull(button)
        button!!.performClick()

        // The expected intent targets this app's details page through a "package:" uri.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        assertEquals("package:" + activity.packageName, intent.data.toString())
    }

    private fun recycler(): RecyclerView = activity.findViewById<RecyclerView>(R.id.friends_recycler)!!

    private fun rows(): List<View> {
        val list = recycler()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun shownNames(): List<String> =
        rows().mapNotNull { it.findViewById<TextView>(R.id.contact_name)?.text?.toString() }

    private fun rowOf(name: String): View =
        rows().first { it.findViewById<TextView>(R.id.contact_name)?.text?.toString() == name }

    private fun search(query: String) {
        // The search field is itself one of the list's rows, found as the first row that holds it.
        val field = rows().firstNotNullOf { it.findViewById<EditText>(R.id.search_query) }
        field.setText(query)
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private companion object {
        const val ROOT = 0x7f0f0001
        const val PAGE = 0x7f0f0002
    }
}
