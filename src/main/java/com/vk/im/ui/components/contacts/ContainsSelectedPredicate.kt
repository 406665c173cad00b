/*
 * Returns true when a profile matches a guessed profile by peer id, or when it is a Contact whose
 * id equals a guessed User's contact id. setFoundProfiles uses it to drop already guessed
 * profiles.
 */
package com.vk.im.ui.components.contacts

import com.vk.im.engine.models.contacts.Contact
import com.vk.im.engine.models.users.User
import xsna.Profile

internal class ContainsSelectedPredicate(
    private val model: ContactsModel
) : (Profile) -> Boolean {

    override fun invoke(profile: Profile): Boolean {
        model.getState().guessedProfiles.forEach {
            if (profile.peerId() == it.peerId()) {
                return true
            }
            if (profile is Contact && it is User) {
                if (profile.id == it.contactId()) {
                    return true
                }
            }
        }
        return false
    }
}
