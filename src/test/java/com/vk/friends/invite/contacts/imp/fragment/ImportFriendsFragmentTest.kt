/*
 * Checks ImportFriendsFragment in an AppCompatActivity: it reads the address book through the
 * Contacts provider registered under ContactsContract.AUTHORITY and asks the ApiServer which
 * numbers belong to users. Matched contacts appear on the Friends tab, and the remaining contacts
 * appear on the Contacts tab. Other tests cover the empty state, an API error with retry, and the
 * READ_CONTACTS request with its grant and refusal. setUp fills Contacts.rows and grants the
 * permission, and any test that needs other conditions changes them before calling open(), which
 * builds the screen and idles once.
 */
package com.vk.friends.invite.contacts.imp.fragment

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.vk.api.base.ApiRequest
import com.vk.permission.PermissionHelper
import common.R
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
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

@RunWith(RobolectricTestRunner::class)
class ImportFriendsFragmentTest {

    /** The phone's address book: a row a phone number. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true

        /**
         * Returns every stored row whatever the uri, selection or args. It uses the projection's
         * columns, or the three default ones when the projection is null, and any unknown column
         * gets null, so a projection of only NUMBER yields just the numbers.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val columns = projection ?: arrayOf(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER)
            val cursor = MatrixCursor(columns)
            for (row in rows) {
                cursor.addRow(columns.map {
                    when (it) {
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID -> row.first
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME -> row.second
                        ContactsContract.CommonDataKinds.Phone.NUMBER -> row.third
                        else -> null
                    }
                })
            }
            return cursor
        }

        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        companion object {
            /**
             * The rows live in the companion so that the test and the provider instance
             * Robolectric creates share them. Because the list is static, setUp clears it before
             * refilling it.
             */
            val rows = ArrayList<Triple<Long, String, String>>()
        }
    }

    private lateinit var server: ApiServer
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Users 2 and 3 carry phone numbers, which the test expects to match the address-book
        // entries "Anya" and "Borya", while the third contact matches no user.
        server = ApiServer.start(
            """{"users":[
              {"id":1,"first_name":"Me","login":"me","password":"pw"},
              {"id":2,"first_name":"Anna","last_name":"Petrova","phone":"+79001112233"},
              {"id":3,"first_name":"Boris","last_name":"Ivanov","phone":"+79004445566"}]}"""
        )
        ApiRequest.host = server.url()
        ApiRequest.accessToken = server.store().tokenFor(1)
        Contacts.rows.clear()
        Contacts.rows += Triple(10L, "Anya", "+7 900 111-22-33")
        // The replace rewrites "8 (900) 444-55-66" into "+7 900 444-55-66" before storing it. The
        // test then expects this entry to match user 3.
        Contacts.rows += Triple(11L, "Borya", "8 (900) 444-55-66".replace("8 (900)", "+7 900"))
        Contacts.rows += Triple(12L, "Carl", "+7 900 777-88-99")
        // The provider must be registered before open(), because the screen queries the address
        // book while it loads.
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        // With the permission granted, open() loads directly, and only the two permission tests
        // revoke it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        ApiRequest.accessToken = null
        server.close()
    }

    /**
     * The theme is set after get() but before setup(), so it is in place when the activity's views
     * are created.
     */
    private fun open() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        activity = controller.get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        controller.setup()
        activity.setContentView(FrameLayout(activity).apply { id = ROOT })
        activity.supportFragmentManager.beginTransaction().add(ROOT, ImportFriendsFragment.Builder().build()).commitNow()
        idle()
    }

    @Test
    fun contactsInTheNetworkGoToTheFriendsPageAndTheOthersToTheInvitePage() {
        open()

        assertEquals(View.VISIBLE, view(R.id.content).visibility)
        assertEquals(View.GONE, view(R.id.loader).visibility)
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)!!
        // The tab titles are read as shown text.
        assertEquals(listOf("Friends", "Contacts"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        // Each friend row shows the network name of the matched user together with the name from
        // the address book.
        assertEquals(listOf("Anna Petrova", "Boris Ivanov"), texts(R.id.recycler_view, R.id.add_friends_name))
        assertEquals(listOf("Anya", "Borya"), texts(R.id.recycler_view, R.id.add_friends_contact_name))

        // Passing false switches the page without animation, so a single idle() is enough before
        // reading the second page's list.
        activity.findViewById<ViewPager2>(R.id.view_pager)!!.setCurrentItem(1, false)
        idle()
        assertEquals(listOf("Carl"), texts(R.id.friends_recycler, R.id.contact_name))
    }

    @Test
    fun anEmptyAddressBookShowsTheEmptyState() {
        // Clearing the rows after setUp filled them leaves the provider returning an empty cursor.
        Contacts.rows.clear()
        open()

        assertEquals(View.VISIBLE, view(R.id.empty).visibility)
        assertEquals(View.GONE, view(R.id.content).visibility)
    }

    @Test
    fun anApiErrorIsShownAndRetryLoadsAgain() {
        // With no token, the server answers with an authorization error, and its message is
        // expected verbatim in error_text.
        ApiRequest.accessToken = null
        open()

        assertEquals(View.VISIBLE, view(R.id.error).visibility)
        assertEquals("User authorization failed: no access_token passed.", activity.findViewById<TextView>(R.id.error_text)!!.text.toString())

        // The token is restored before the retry tap so that the second load succeeds.
        ApiRequest.accessToken = server.store().tokenFor(1)
        view(R.id.error_button).performClick()
        idle()

        assertEquals(View.GONE, view(R.id.error).visibility)
        assertEquals(View.VISIBLE, view(R.id.content).visibility)
        assertEquals(listOf("Anna Petrova", "Boris Ivanov"), texts(R.id.recycler_view, R.id.add_friends_name))
    }

    @Test
    fun withoutTheAccessItIsAskedForAndARefusalLeavesTheScreen() {
        // With the permission denied, open() asks for it instead of loading, so no requests reach
        // the server.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS)
        open()

        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_CONTACTS), request.requestedPermissions.toList())
        assertEquals(0, server.store().all("friend_requests_out").size)

        // The denial is fed back through PermissionHelper with the request code of the recorded
        // request, and the screen is expected to finish its activity.
        PermissionHelper.onRequestPermissionsResult(request.requestCode, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()

        assertTrue(activity.isFinishing)
    }

    @Test
    fun grantingTheAccessLoadsTheContacts() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS)
        open()
        val request = shadowOf(activity).lastRequestedPermission

        // The permission is granted before the result is delivered, so a permission check made
        // after the result passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        PermissionHelper.onRequestPermissionsResult(request.requestCode, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()

        assertEquals(View.VISIBLE, view(R.id.content).visibility)
        assertEquals(listOf("Anna Petrova", "Boris Ivanov"), texts(R.id.recycler_view, R.id.add_friends_name))
    }

    private fun view(id: Int): View = activity.findViewById<View>(id)!!

    /**
     * Lays out the given list 4000 pixels tall and reads textId from each child, skipping children
     * without that view.
     */
    private fun texts(listId: Int, textId: Int): List<String> {
        val list = activity.findViewById<RecyclerView>(listId)!!
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(textId)?.text?.toString() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private companion object {
        const val ROOT = 0x7f0f0001
    }
}
