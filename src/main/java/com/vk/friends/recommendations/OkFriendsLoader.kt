/*
 * Blocking Callable that builds the OK contact list through the Odnoklassniki SDK. It first reads
 * the current user's uid, then friends.get, and turns each friend id into a Contact whose name and
 * only id are that value.
 */
package com.vk.friends.recommendations

import com.vk.dto.common.Contact
import org.json.JSONArray
import org.json.JSONObject
import ru.ok.android.sdk.Odnoklassniki
import ru.ok.android.sdk.util.OkRequestMode
import java.util.EnumSet
import java.util.concurrent.Callable

internal object OkFriendsLoader : Callable<FriendsImportFragment.Contacts> {
    override fun call(): FriendsImportFragment.Contacts {
        return loadOkFriends()
    }

    private fun loadOkFriends() = run {
        val contatcs = ArrayList<Contact>()
        val sdk = Odnoklassniki.getInstance()
        val mode: EnumSet<OkRequestMode>? = null
        val getCurrentUser = sdk
                .request("users.getCurrentUser", mapOf(), mode)
        // A JSON parse failure throws out of call(), so Observable.fromCallable delivers it as an
        // error and the subscription's error consumer receives it.
        val currentUserID = JSONObject(getCurrentUser).getString("uid")
        val friendsJson = Odnoklassniki.getInstance().request("friends.get", mapOf(), mode)
        val friends = JSONArray(friendsJson)
        for (i in 0 until friends.length()) {
            val friend = friends.getString(i)
            if (friend != null) {
                contatcs.add(Contact(friend, mutableListOf(friend)))
            }
        }
        // The service is "odnoklassniki" with the current uid, and enableOther keeps its default
        // of false.
        FriendsImportFragment.Contacts("odnoklassniki", currentUserID, contatcs)
    }
}
