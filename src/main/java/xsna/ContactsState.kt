package xsna

import com.vk.im.engine.models.ImExperiments
import com.vk.im.ui.components.contacts.vc.ContactsViews

/**
 * What the contacts list holds: the loaded profiles, the views asked for, the search query (null
 * when not searching) with the profiles it found, the groups, and the last error.
 */
data class ContactsState(
    val items: List<Profile>,
    val requestedViews: Set<ContactsViews>,
    val isLoading: Boolean,
    val experiments: ImExperiments,
    val query: String? = null,
    val guessedProfiles: List<Profile> = emptyList(),
    val groups: ContactsGroups = ContactsGroups(),
    val error: Throwable? = null,
    val useFirstName: Boolean = false,
    val showHints: Boolean = false
)
