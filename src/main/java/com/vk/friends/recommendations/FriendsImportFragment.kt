/*
 * Screen that collects contacts from one source (phone book, Google account, Facebook, OK or
 * Twitter), sends them through FriendsImportContacts and lists the returned profiles, where rows
 * can send or cancel friend requests or start an SMS invite. The arguments written by
 * FragmentBuilder are the shared state: the TYPE ordinal picks the loader in loadNext and also the
 * section and sourceKey, while TOKEN, ACCOUNT_NAME and SESSION feed the matching loader. Data
 * flows from a loader Observable<Contacts>, through flatMap into the import request, through
 * ItemsMapper into VKFromList<Item>, and into onNewData, which fills the adapter. The search box
 * only filters the adapter that is already loaded.
 */
package com.vk.friends.recommendations

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import androidx.appcompat.widget.Toolbar
import android.telephony.TelephonyManager
import android.util.LongSparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.google.gson.Gson
import com.twitter.sdk.android.core.TwitterSession
import com.vk.api.base.ApiErrors
import com.vk.api.base.ApiRequest
import com.vk.api.contacts.FriendsImportContacts
import com.vk.api.friends.FriendsDelete
import com.vk.api.friends.GmailGetContacts
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.extensions.set
import com.vk.core.extensions.wrapProgress
import com.vk.core.fragments.BaseFragment
import com.vk.core.util.AppContextHolder
import com.vk.dto.common.Contact
import com.vk.extensions.find
import com.vk.extensions.register
import com.vk.extensions.setUp
import com.vk.extensions.setUpAsActionBar
import com.vk.extensions.setupBackNavigation
import com.vk.im.R
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.PaginationBinder
import com.vk.lists.PaginationHelper
import com.vk.lists.RecyclerPaginatedView
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import com.syvitix.android.fragments.ProfileFragment
import com.vk.stats.AppUseTime
import com.vk.dto.user.RequestUserProfile
import com.syvitix.android.RotationUtils
import com.vk.dto.user.UserProfile
import com.syvitix.android.api.execute.FriendsAdd
import com.syvitix.android.data.Friends
import com.syvitix.android.data.VKFromList
import com.syvitix.android.functions.ItemActionCallback
import com.syvitix.android.functions.ItemCallback
import com.syvitix.android.ui.SearchViewWrapper
import com.vk.log.L
import com.syvitix.android.utils.TwitterClient
import com.syvitix.android.utils.TwitterService
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import java.util.LinkedList

class FriendsImportFragment : BaseFragment(), PaginationHelper.PagedDataProviderWithStartFrom<VKFromList<Item>> {

    /**
     * Each type is stored in the arguments by ordinal and read back with values()[ordinal] in
     * loadNext, section and sourceKey, so the writer and every reader depend on the same constant
     * order.
     */
    enum class ImportType {
        CONTACTS, GOOGLE, FACEBOOK, OK, TWITTER
    }

    /**
     * Always writes the title resource and the type ordinal. The loaders read TOKEN, ACCOUNT_NAME
     * or SESSION with !!, so the with* call that matches the type must be chained before opening:
     * GOOGLE needs withTokenAndAccount, FACEBOOK needs withSession and TWITTER needs
     * withTwitterSession.
     */
    class FragmentBuilder constructor(title: Int, type: ImportType) : Navigator(FriendsImportFragment::class.java) {
        init {
            args.putInt(NavigatorKeys.TITLE, title)
            args.putInt(NavigatorKeys.TYPE, type.ordinal)
        }

        fun withToken(token: String) = apply { args.putString(TOKEN, token) }

        /**
         * The session is stored as a Gson JSON string under SESSION, and parseTwitterSession turns
         * it back into a TwitterSession.
         */
        fun withTwitterSession(session: TwitterSession) = apply {
            args.putString(SESSION, Gson().toJson(session))
        }

        fun withTokenAndAccount(token: String, accountName: String) = apply {
            args.putString(TOKEN, token)
            args.putString(ACCOUNT_NAME, accountName)
        }

        /**
         * The same SESSION key holds a Parcelable AccessToken here, so one bundle carries either a
         * Twitter session or a Facebook token, never both.
         */
        fun withSession(session: AccessToken) =
                apply { args.putParcelable(SESSION, session) }

        companion object TwitterSessionParser {
            fun parseTwitterSession(args: Bundle): TwitterSession {
                return Gson().fromJson(args.getString(SESSION), TwitterSession::class.java)
            }
        }
    }

    /**
     * Opens the tapped profile with sourceKey as referrer; the track code is passed only for
     * RequestUserProfile rows and is null otherwise.
     */
    private val profileClickListener = object : ItemCallback<UserProfile> {
        override fun onItem(profile: UserProfile) {
            ProfileFragment.Builder(profile.uid)
                    .setReferrer(sourceKey)
                    .setTrackCode((profile as? RequestUserProfile)?.trackCode)
                    .open(activity)
        }
    }
    /**
     * Invite rows start an SMS, and all other rows treat value as the add/remove flag for
     * sendRequest; value must be non-null for those rows because of the !! below.
     */
    private val inviteListener = object : ItemActionCallback<RequestUserProfile, Boolean> {

        override fun onAction(profile: RequestUserProfile,
                              value: Boolean?, position: Int) {
            if (profile.isInvite) {
                try {
                    // Uses an "sms:" view intent with the phone in the address extra; the default
                    // invite string is used when the profile's message is null or empty.
                    val nativeClient = Intent(Intent.ACTION_VIEW).setData(Uri
                            .parse("sms:")).putExtra("address", profile.phone)
                            .putExtra("sms_body", if (profile.inviteMessage.isNullOrEmpty())
                                AppContextHolder.context.getString(R.string.friends_recommendations_invite_message)
                            else profile.inviteMessage)
                    startActivity(nativeClient)
                } catch (e: Exception) {
                    L.e(e)
                }

            } else {
                sendRequest(profile, value!!)
            }
        }
    }
    /**
     * Set by the search toggle listener so that onBackPressed can collapse the search before
     * leaving the screen.
     */
    private var searchOpened: Boolean = false
    private var searchView: SearchViewWrapper? = null
    private var paginatedView: RecyclerPaginatedView? = null
    private val contactsProvider = ContactsProvider()

    /**
     * Returning true consumes the press. With search open, the first back press only collapses it
     * and the next one goes through.
     */
    override fun onBackPressed(): Boolean {
        if (searchOpened && searchView != null) {
            searchView!!.setExpanded(false)
            return true
        }
        return false
    }

    /**
     * paginatedView is null between onDestroyView and the next onCreateView, so setUp is skipped
     * when there is no view.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        paginatedView?.setUp()
    }

    /**
     * Drops the reference to the destroyed view. The local val in onCreateView shadows this field
     * until it is assigned after binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        paginatedView = null
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_base_fragment, group, false)

        val toolbar: Toolbar? = view.find(R.id.toolbar)
        // arguments!! assumes the fragment was opened through FragmentBuilder, which always puts
        // TITLE.
        toolbar?.setTitle(arguments!!.getInt(NavigatorKeys.TITLE))
        toolbar?.setupBackNavigation(this) { activity?.onBackPressed() }

        val paginatedView: RecyclerPaginatedView = view.find(R.id.rpb_list)
        paginatedView.layoutBuilder(AbstractPaginatedView.LayoutType.LINEAR).build()
        paginatedView.setAdapter(adapter)
        paginatedView.setUp()
        paginatedView.setSwipeRefreshEnabled(false)
        paginatedView.recyclerView?.let {
            it.addItemDecoration(decorations.DividerDecoration(requireActivity())
                    .setProvider(object : decorations.DividerDecoration.Provider {
                        override fun shouldDrawDivider(position: Int): Boolean {
                            // The position is bounds-checked before getItem; out-of-range
                            // positions yield null and so draw no divider.
                            val item = if (position < adapter.itemCount && position >= 0)
                                adapter.getItem(position)
                            else
                                null
                            // Dividers go only under request rows whose view type is not 4
                            return item?.type == Item.Type.REQUEST && adapter.getItemViewType(position) != 4
                        }
                    })
            )
        }

        toolbar?.setUpAsActionBar(paginatedView.recyclerView)

        // Passes this fragment as the paged data provider, so the helper works through reload,
        // loadNext and onNewData, and PaginationBinder links it to the list view.
        val paginationHelper = PaginationHelper.createWithStartFrom(this)
        PaginationBinder.bind(paginationHelper, paginatedView)
        this.paginatedView = paginatedView

        searchView = SearchViewWrapper(activity, object : SearchViewWrapper.SearchListener {
            override fun onQueryTextSubmit(query: String?) {}

            // Each text change filters the loaded adapter in place; no new load request is made.
            override fun onQueryTextChange(query: String) {
                adapter.filter(query)
            }

            override fun onQueryConfirm(query: String?) {}
        })

        searchView?.setOnSearchToggleListener(object : SearchViewWrapper.OnSearchToggleListener {
            override fun onSearchToggled(listShowing: Boolean) {
                searchOpened = listShowing
                // Closing the search clears the filter with null, so the full loaded list comes
                // back.
                if (!listShowing) {
                    adapter.filter(null)
                }
            }
        })

        // Needs an attached activity because of activity!!; the menu is put into the toolbar's
        // menu.
        searchView?.onCreateOptionsMenu(toolbar?.menu, activity!!.menuInflater)

        return view
    }

    override fun onResume() {
        super.onResume()
        // The same section is used here and in onPause, so every open is paired with a close for
        // the same import type.
        AppUseTime.onSectionOpened(section, this)
    }

    override fun onPause() {
        super.onPause()
        AppUseTime.onSectionClosed(section, this)
    }

    /**
     * fromNext is ignored; a reload is the same as loading from a null start.
     */
    override fun reload(helper: PaginationHelper?, fromNext: Boolean): Observable<VKFromList<Item>> {
        return loadNext(null, helper)
    }

    override fun onNewData(items: Observable<VKFromList<Item>>?, fromNext: Boolean, helper: PaginationHelper?) {
        // An empty or null nextFrom means the first page or a reload, so the adapter is cleared
        // before the new items are appended. nextFrom is then updated from list.next. Errors go to
        // ErrorLogger, and the subscription is registered with this fragment.
        items?.subscribe(Consumer { list ->
            if (helper?.nextFrom.isNullOrEmpty()) {
                adapter.clear()
            }
            helper?.nextFrom = list.next
            adapter.addItems(list)
        }, ErrorLogger)?.register(this)
    }

    override fun loadNext(nextFrom: String?, paginationHelper: PaginationHelper?): Observable<VKFromList<Item>> {
        // nextFrom is not used. Each call rebuilds the whole contact list for the stored type,
        // runs a new FriendsImportContacts request with that Contacts' service, contacts, userId
        // and enableOther, and maps the result through ItemsMapper.
        return when (ImportType.values()[arguments!!.getInt(NavigatorKeys.TYPE)]) {
            ImportType.CONTACTS -> phoneContacts
            ImportType.GOOGLE -> googleContacts
            ImportType.FACEBOOK -> facebookContacts
            ImportType.OK -> okContacts
            ImportType.TWITTER -> twitterContacts
        }.flatMap { FriendsImportContacts(contactsProvider, it.service, it.contacts, it.userId, it.enableOther)
                .toUiObservable() }
                .map(ItemsMapper)
    }

    private fun sendRequest(profile: RequestUserProfile, add: Boolean) {
        // Both request kinds are cast to ApiRequest<Int> so they share one parameter and
        // subscription path; both carry sourceKey as their source.
        val req: ApiRequest<Int> = if (add) {
            FriendsAdd.create(profile.uid, profile.requestInfo, true).withSource(sourceKey) as ApiRequest<Int>
        } else {
            (FriendsDelete(profile.uid, profile.requestInfo).setSource(sourceKey) as ApiRequest<Int>)
        }

        // track_code is sent only when the profile has a non-empty one.
        if (!profile.trackCode.isNullOrEmpty()) {
            req.param("track_code", profile.trackCode)
        }

        // wrapProgress needs an attached activity because of activity!!.
        req.toObservable()
                .wrapProgress(activity!!)
                .subscribe({
                    // requestSent becomes the add flag unless the response is exactly 0. For
                    // example, a response of 1 after an add sets it to true, while a response of 0
                    // leaves the old value.
                    if (it == null || it != 0) {
                        profile.requestSent = add
                    }
                    // Finds the row that holds this same profile and replaces it with itself so
                    // that the adapter redraws it; if the row is no longer in the list, nothing
                    // happens.
                    val item = adapter.list.firstOrNull { it.profile == profile }
                    if (item != null) {
                        adapter.replaceItem(item, item)
                    }
                }, {
                    // Every error is passed to L.e. Only VKApiExecutionException is also shown to
                    // the user through ApiErrors.
                    L.e(it)
                    if (it is VKApiExecutionException) {
                        ApiErrors.show(activity, it)
                    }
                })
    }

    /**
     * Created on first access, which is in onCreateView after arguments exist, because setRef
     * reads sourceKey. As a fragment property it is kept across view recreation, so loaded rows
     * survive onDestroyView.
     */
    private val adapter: FriendsRecommendationsAdapter by lazy {
        FriendsRecommendationsAdapter(this, profileClickListener, inviteListener).setRef(sourceKey)
    }

    private val section
        get() = if (arguments != null)
            when (ImportType.values()[arguments!!.getInt(NavigatorKeys.TYPE)]) {
                ImportType.CONTACTS -> AppUseTime.Section.friends_import_address_book
                ImportType.GOOGLE -> AppUseTime.Section.friends_import_google
                ImportType.FACEBOOK -> AppUseTime.Section.friends_import_facebook
                ImportType.OK -> AppUseTime.Section.friends_import_odnoklassniki
                ImportType.TWITTER -> AppUseTime.Section.friends_import_twitter
            } else AppUseTime.Section.friends_search

    private val sourceKey
        get() = if (arguments != null)
            when (ImportType.values()[arguments!!.getInt(NavigatorKeys.TYPE)]) {
                ImportType.CONTACTS -> "friends_import_address_book"
                ImportType.GOOGLE -> "friends_import_google"
                ImportType.FACEBOOK -> "friends_import_facebook"
                ImportType.OK -> "friends_import_odnoklassniki"
                ImportType.TWITTER -> "friends_import_twitter"
            } else "friends_search"

    private val twitterContacts
        get() = Observable.fromCallable {
            val builder = FragmentBuilder
            val args = arguments!!
            val session = builder.parseTwitterSession(args)

            var contacts = ArrayList<Contact>()

            val client = TwitterClient(session)
            val friendsList: TwitterService.IdsResponse? = client.service.friendsList(session.userId, 5000)
                    .execute().body()
            // Followers fill whatever is left of the 5000 limit after friends
            val followersList: TwitterService.IdsResponse? = client.service.followersList(session.userId, 5000 - if (friendsList != null && friendsList.ids != null) friendsList.ids!!.size else 0)
                    .execute().body()
            // Each numeric id becomes a Contact whose display name and only id are both that id as
            // a string; friends are added before followers.
            friendsList?.let {
                it.ids?.forEach { id ->
                    contacts.add(Contact(id.toString(), mutableListOf(id.toString())))
                }
            }
            followersList?.let {
                it.ids?.forEach { id ->
                    contacts.add(Contact(id.toString(), mutableListOf(id.toString())))
                }
            }

            // The Twitter user id becomes the importing account id, and enableOther is false.
            Contacts("twitter", session.userId.toString(), contacts, false)
        }
                .subscribeOn(Schedulers.io())

    private val okContacts
        get() = Observable.fromCallable(OkFriendsLoader)
                .subscribeOn(Schedulers.io())

    private val facebookContacts
        get() = Observable.fromCallable {
            // The one-element array is filled inside the Graph callback. executeAndWait runs the
            // request synchronously, so the callback has finished before the list is read below.
            val contatcs = arrayOf(ArrayList<Contact>())

            val session = arguments!!.getParcelable<AccessToken>(SESSION)
            GraphRequest.newMyFriendsRequest(session, GraphRequest.GraphJSONArrayCallback { `object`, response ->
                if (response.error != null) {
                    RotationUtils.runOnUiThread(Runnable {
                        val fragmentActivity = activity
                        if (fragmentActivity != null)
                            Toast.makeText(fragmentActivity, R.string.error, Toast.LENGTH_SHORT).show()
                    })
                    return@GraphJSONArrayCallback
                }
                try {
                    for (i in 0 until `object`.length()) {
                        val obj = `object`.getJSONObject(i)
                        contatcs[0].add(Contact(obj.getString("name"),
                                mutableListOf(obj.getString("id"))))
                    }
                } catch (ignored: JSONException) {
                }
            }).executeAndWait()
            val fbContatcs = contatcs[0]
            // The importing account id is the userId of the same AccessToken read from SESSION.
            Contacts("facebook", arguments!!.getParcelable<AccessToken>(SESSION)!!.userId, fbContatcs, false)
        }
                .subscribeOn(Schedulers.io())

    private val googleContacts
        get() = GmailGetContacts(arguments!!.getString(TOKEN)!!, arguments!!.getString(ACCOUNT_NAME)!!)
                .load()
                .map { Contacts("email", arguments!!.getString(ACCOUNT_NAME)!!, it, false) }

    private val phoneContacts: Observable<Contacts>
        get() {
            // The blocking content-provider query in loadContacts runs on Schedulers.io().
            return Observable.fromCallable(PhoneContactsLoader).subscribeOn(Schedulers.io())
        }

    /**
     * One source's contacts as sent to FriendsImportContacts. Of the loaders here, only the phone
     * loader sets enableOther to true; the Twitter, Facebook and Google loaders pass false, and
     * the OK loader leaves the default.
     */
    data class Contacts(val service: String, val userId: String, val contacts: List<Contact>, val enableOther: Boolean = false)

    private class ContactsProvider : FriendsImportContacts.Provider {

        /**
         * Returns a new list each call, filled by Friends.loadFriends.
         */
        override fun getFriends(): ArrayList<UserProfile> {
            val friends = ArrayList<UserProfile>()
            Friends.loadFriends(friends)
            return friends
        }

        /**
         * count is used both to pick the plural form and as the format argument, so 3 gives the
         * plural text with 3 in it.
         */
        override fun getMutualContactsText(count: Int): String {
            return AppContextHolder.context.resources
                    .getQuantityString(R.plurals.num_mutual_contacts, count, count)
        }
    }

    companion object {
        private val TOKEN = "token"
        private val ACCOUNT_NAME = "account_name"
        private val SESSION = "session"

        /**
         * Blocking read of the device phone book. The own number comes from
         * TelephonyManager.line1Number, and any exception, such as a missing permission, leaves it
         * empty. The query takes only Data rows with the phone MIME type whose type column (data2)
         * is TYPE_MOBILE, and reads the number (data1), raw_contact_id and display_name.
         */
        fun loadContacts(): Contacts {
            var phoneNumber = ""

            try {
                phoneNumber =
                        (AppContextHolder.context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
                                .line1Number ?: ""
            } catch (e: Exception) {
            }

            try {
                val cr = AppContextHolder.context.contentResolver
                var contacts = LongSparseArray<Contact>()
                val cursor =
                        cr.query(ContactsContract.Data.CONTENT_URI, arrayOf("data1", "raw_contact_id", "display_name"), "mimetype=? AND data2=?", arrayOf(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE.toString()), null)
                // A null or empty cursor gives an empty list; a non-null cursor is still closed.
                if (cursor == null || cursor.count == 0) {
                    L.d("cursor2.getCount = 0")
                    cursor?.close()
                } else {
                    // count is above zero here, so moveToFirst lands on a row and the do-while
                    // reads every row exactly once.
                    cursor.moveToFirst()
                    do {
                        // Numbers are grouped by raw contact id
                        val cid = cursor.getLong(1)
                        // A raw contact with two mobile rows gives one Contact with two ids; the
                        // name is taken from its first row.
                        var contact: Contact? = contacts[cid]
                        if (contact == null) {
                            contact = Contact(cursor.getString(2), LinkedList())
                            contacts[cid] = contact
                        }
                        contact.ids.add(cursor.getString(0))
                    } while (cursor.moveToNext())
                    cursor.close()
                }
                // LongSparseArray keeps its keys sorted, so contacts come out in raw_contact_id
                // order.
                return Contacts("phone", phoneNumber, (0 until contacts.size()).map { i -> contacts.valueAt(i) }, true)
            } catch (e: Exception) {
                // Any failure during the query is logged, and the fallback below still returns the
                // own number with an empty list.
                L.e(e)
            }

            return Contacts("phone", phoneNumber, ArrayList(), true)
        }
    }
}
