/*
 * Callable wrapper that runs FriendsImportFragment.loadContacts, letting Observable.fromCallable
 * load phone contacts only on subscription.
 */
package com.vk.friends.recommendations

import java.util.concurrent.Callable

internal object PhoneContactsLoader : Callable<FriendsImportFragment.Contacts> {
    override fun call(): FriendsImportFragment.Contacts {
        return FriendsImportFragment.loadContacts()
    }

}
