/*
 * STAND-IN for the request of a Google account's contacts, signed with the account's token.
 * Google's contacts host is outside this workplace, so loading fails with an IOException, as it
 * does when the host cannot be reached.
 */
package com.vk.api.friends

import com.vk.dto.common.Contact
import io.reactivex.Observable
import java.io.IOException

class GmailGetContacts(private val token: String, private val accountName: String) {
    fun load(): Observable<List<Contact>> =
        Observable.error(IOException("Google's contacts host cannot be reached for $accountName"))
}
