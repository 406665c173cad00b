/*
 * Loads the import screen's data off the main thread. readContacts takes the phone numbers from
 * the address book. load sends them all in one friends.getByPhones call and splits the contacts
 * into users found and everyone else. loadContacts shows the result, or the error, on the view.
 * Numbers match by their digits only. Each new load cancels the previous one, and onDestroy
 * cancels the running one.
 */
package com.vk.friends.invite.contacts.imp.fragment

import android.provider.ContactsContract
import com.vk.api.base.ApiRequest
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.concurrent.AppSchedulers
import com.vk.friends.invite.contacts.imp.data.ContactItem
import com.vk.log.L
import common.AppContext
import common.FriendItem
import common.ImportFriendsView
import common.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import org.json.JSONArray
import org.json.JSONObject
import xsna.ImportedContact

/**
 * Reads the phones of the address book and asks the API which of them belong to users
 * (friends.getByPhones): those go to the add page, the other contacts to the invite page.
 */
class ImportFriendsPresenterImpl(private val view: ImportFriendsView) : ImportFriendsPresenter {

    /**
     * The running load. It is disposed before each new one, so only the latest result reaches the
     * view.
     */
    private var loading: Disposable? = null

    override fun loadContacts() {
        loading?.dispose()
        view.showState(ImportFriendsViewState.LOADING)
        loading = Observable.fromCallable { load() }
            .subscribeOn(AppSchedulers.io())
            .observeOn(AppSchedulers.main())
            .subscribe({ (friends, contacts) ->
                view.submitData(friends, contacts)
                // EMPTY only when both lists are empty. Found users alone, or contacts to invite
                // alone, show CONTENT.
                view.showState(if (friends.isEmpty() && contacts.isEmpty()) ImportFriendsViewState.EMPTY else ImportFriendsViewState.CONTENT)
            }, { e ->
                L.e("Contacts import failed", e)
                val context = AppContext.get()
                // Shows the API's message when it is non-empty, and the generic network error text
                // otherwise.
                view.setError((e as? VKApiExecutionException)?.errorMsg?.takeIf { it.isNotEmpty() } ?: context.getString(R.string.api_error_network))
                view.showState(ImportFriendsViewState.ERROR)
            })
    }

    override fun retry() {
        loadContacts()
    }

    override fun onDestroy() {
        loading?.dispose()
    }

    private fun load(): Pair<List<FriendItem>, List<ContactItem>> {
        val contacts = readContacts()
        // With no usable numbers, no API call is made.
        if (contacts.isEmpty()) return emptyList<FriendItem>() to emptyList()
        // Runs synchronously on the io scheduler, so a failure ends up in loadContacts' error
        // handler.
        val users = ApiRequest<JSONObject>("friends.getByPhones")
            .param("phones", contacts.joinToString(",") { it.phone })
            .param("fields", "photo_100")
            .executeSync()
            .optJSONArray("response") ?: JSONArray()
        val byPhone = HashMap<String, JSONObject>()
        for (i in 0 until users.length()) {
            val user = users.getJSONObject(i)
            // Keyed by digits only, so spaces, dashes or a plus sign do not stop a match. A later
            // user with the same digits replaces an earlier one.
            byPhone[digits(user.optString("phone"))] = user
        }
        val friends = ArrayList<FriendItem>()
        val others = ArrayList<ContactItem>()
        for (contact in contacts) {
            val user = byPhone[digits(contact.phone)]
            // A contact whose digits match a returned user becomes a friend item with the name
            // from the address book.
            if (user != null) {
                friends += FriendItem(ImportedContact.parse(user, contact.name))
            } else {
                others += contact
            }
        }
        // Several contacts can match one user, so distinctBy keeps the first item for each id.
        // Every contact without a match stays in the invite list.
        return friends.distinctBy { it.id } to others
    }

    /** A contact a phone number, without repeats of one number, in the address book's order by name. */
    private fun readContacts(): List<ContactItem> {
        val projection = arrayOf(
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
        )
        // A null cursor gives an empty list.
        val cursor = AppContext.get().contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            projection,
            null,
            null,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC"
        ) ?: return emptyList()
        val seen = HashSet<String>()
        val result = ArrayList<ContactItem>()
        // use closes the cursor even if reading throws.
        cursor.use {
            val id = it.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)
            val name = it.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
            val number = it.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER)
            while (it.moveToNext()) {
                val phone = it.getString(number)?.trim().orEmpty()
                // Skips numbers with no digits, and any number whose digits were already seen, so
                // the first contact in name order keeps a shared number.
                if (digits(phone).isEmpty() || !seen.add(digits(phone))) continue
                // A null or blank name falls back to the phone number.
                result += ContactItem(it.getLong(id), it.getString(name)?.takeIf { n -> n.isNotBlank() } ?: phone, phone)
            }
        }
        return result
    }

    private fun digits(phone: String) = phone.filter { it.isDigit() }
}
