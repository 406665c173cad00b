/*
 * Loads the signed-in user's Facebook friends as contacts. load wraps a blocking Graph API friends
 * request in an Observable. The request callback either parses the returned array into entries or
 * records the error. After the synchronous call returns, fetchContacts rethrows that error or
 * wraps the collected entries in a result tagged with Facebook and the token's user id.
 */
package com.vk.socialgraph.list.dataprovider

import com.facebook.AccessToken
import com.facebook.FacebookRequestError
import com.facebook.GraphRequest
import com.vk.socialgraph.SocialGraphUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import org.json.JSONArray
import org.json.JSONException
import contacts.ContactEntry
import socialgraphlist.ContactsAdapter
import socialgraphlist.ContactsSource
import socialgraphprovider.ContactsProvider
import socialgraphprovider.ContactsResult

internal class FacebookContactsProvider(
    adapter: ContactsAdapter,
    private val accessToken: AccessToken,
    disposableEater: (Disposable) -> Unit
) : ContactsProvider(adapter, disposableEater) {
    class FacebookErrorException(private val error: FacebookRequestError) : Exception()

    /**
     * fromCallable defers the network call until subscription, and a thrown FacebookErrorException
     * reaches subscribers as onError.
     */
    override fun load() = Observable.fromCallable { fetchContacts(this) }

    override fun getSourceInfo() = ContactsSource.ContactsSourceInfo(SocialGraphUtils.ServiceType.FACEBOOK)

    private companion object {
        @Throws(FacebookErrorException::class)
        fun fetchContacts(provider: FacebookContactsProvider): ContactsResult {
            val contactResults = arrayListOf<ContactEntry>()
            // A mutable local that the callback lambda captures; the check after executeAndWait
            // relies on the callback having set it by then.
            var error: FacebookRequestError? = null

            val request = GraphRequest.newMyFriendsRequest(provider.accessToken) { array, response ->
                if (response?.error == null) {
                    parseContacts(contactResults, array)
                } else {
                    error = response.error
                }
            }
            // Pins the Graph API version used for the friends request, whatever the SDK default
            // is.
            request.version = "v8.0"
            request.executeAndWait()

            error?.let { throw FacebookErrorException(it) }

            return ContactsResult(
                SocialGraphUtils.ServiceType.FACEBOOK,
                provider.accessToken.userId,
                contactResults
            )
        }

        // A null array adds nothing, so the result is empty. An element that is not an object, or
        // lacks "name" or "id", throws JSONException and is skipped, so an array of three where
        // the second lacks "id" yields two entries.
        private fun parseContacts(contacts: ArrayList<ContactEntry>, array: JSONArray?) {
            if (array == null) return

            for (i in 0 until array.length()) {
                try {
                    val item = array.getJSONObject(i)
                    val name = item.getString("name")
                    val id = item.getString("id")

                    contacts += ContactEntry(
                        name,
                        arrayListOf(id)
                    )
                } catch (e: JSONException) {
                    // malformed entries are skipped
                }
            }
        }
    }
}
