/*
 * Exercises ContactsModel through its stream of view models: each test builds a model over a fixed
 * load result, then polls the observed view models on the main looper until one matches. It covers
 * the row order under the create-chat action, selection toggles, search by name, keyboard layout
 * and phone, found profiles checked against users already matched, and which groups show for which
 * views.
 */
package com.vk.im.ui.components.contacts

import android.os.Looper
import com.vk.im.engine.models.ImExperiments
import com.vk.im.engine.models.contacts.Contact
import com.vk.im.engine.models.users.User
import com.vk.im.ui.components.contacts.vc.ContactsViews
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import xsna.ContactItem
import xsna.ContactsActionItem
import xsna.ContactsGroups
import xsna.ContactsLoadResult
import xsna.NothingFoundItem

@RunWith(RobolectricTestRunner::class)
class ContactsModelTest {
    /**
     * linkedContactId 5 ties this user to annaContact, which matters when found profiles are
     * merged.
     */
    private val anna = User(1, "Anna", "Smith", linkedContactId = 5)
    private val boris = User(2, "Boris", "Ivanov")
    private val olga = User(3, "Ольга", "Петрова")
    private val annaContact = Contact(5, "Anna S", "+7 900 000")
    private val mom = Contact(7, "Mom", "+7 911 222")

    /**
     * The model starts with loading set to true and receives its data at once through setContacts,
     * so tests wait for a view model that is no longer loading.
     */
    private fun model(
        excluded: Set<Long> = emptySet(),
        views: Set<ContactsViews> = setOf(ContactsViews.USERS, ContactsViews.CONTACTS, ContactsViews.CREATE_CHAT),
        loaded: ContactsLoadResult = ContactsLoadResult(listOf(boris, anna, annaContact, olga, mom), ContactsGroups())
    ) = ContactsModel(
        ImExperiments.Companion.DEFAULT, views,
        loading = true, excludedIds = excluded, filter = { true }, selectable = true
    ).apply { setContacts(loaded) }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms each time, about five
     * seconds in all; the subscription is disposed in finally, and a miss fails with the last view
     * model seen.
     */
    private fun ContactsModel.await(what: String, cond: (ContactsModel.ViewModel) -> Boolean): ContactsModel.ViewModel {
        var last: ContactsModel.ViewModel? = null
        val d = observeViewModel().subscribe { last = it }
        try {
            repeat(500) {
                shadowOf(Looper.getMainLooper()).idle()
                last?.takeIf(cond)?.let { return it }
                Thread.sleep(10)
            }
            throw AssertionError("$what: last view model $last")
        } finally {
            d.dispose()
        }
    }

    /**
     * Contact rows become their names, with "*" added when selected; other rows, such as actions,
     * stay as objects.
     */
    private fun ContactsModel.ViewModel.rows() = items.map { if (it is ContactItem) it.profile.name() + (if (it.selected) "*" else "") else it }

    @Test
    fun loadedContactsShowUnderTheActionsAndSelectionMarksARow() {
        // Excluding id 3 drops that user; the remaining profiles keep their loaded order under the
        // create-chat action.
        val model = model(excluded = setOf(3L))
        val loaded = model.await("loaded") { !it.isLoading }
        assertEquals(listOf(ContactsActionItem.CreateChat, "Boris Ivanov", "Anna Smith", "Anna S", "Mom"), loaded.rows())

        // Toggling the same profile twice returns it to unselected.
        model.toggleSelection(boris)
        model.await("selected") { "Boris Ivanov*" in it.rows() }
        assertEquals(listOf(boris), model.selectedProfiles())
        model.toggleSelection(boris)
        model.await("unselected") { "Boris Ivanov" in it.rows() }
    }

    @Test
    fun searchMatchesNamesOtherLayoutAndPhoneAndTellsWhenNothingIsFound() {
        val model = model()
        model.await("loaded") { !it.isLoading }

        model.search("anna")
        // "anna" matches both the user and the contact, regardless of case.
        assertEquals(listOf("Anna Smith", "Anna S"), model.await("anna") { it.items.size == 2 }.rows())
        model.search("jkmuf") // "ольга" typed on the Latin layout
        assertEquals(listOf("Ольга Петрова"), model.await("olga") { it.items.size == 1 && it.items[0] is ContactItem }.rows())
        model.search("+7 911")
        assertEquals(listOf("Mom"), model.await("phone") { it.rows() == listOf("Mom") }.rows())
        model.search("zzz")
        model.await("nothing") { it.items == listOf(NothingFoundItem) }
        // A blank query counts as no search, bringing back all six rows: the action and five
        // profiles.
        model.search("   ")
        model.await("cleared") { it.items.size == 6 }
    }

    @Test
    fun foundProfilesSkipContactsOfUsersAlreadyFound() {
        val model = model()
        model.search("smith")
        model.await("smith") { it.rows() == listOf("Anna Smith") }

        // From annaContact and mom the guessed profiles come out as anna and mom, because the
        // contact linked to a user already matched by "smith" gives way to that user.
        model.setFoundProfiles(listOf(annaContact, mom))
        model.await("found") { it.items.size == 2 }
        assertEquals(listOf(anna, mom), model.getState().guessedProfiles)
    }

    @Test
    fun recentUsersAndHintsComeBeforeTheContactsAndEachGroupOnlyWithItsView() {
        // Birthdays are given, but no birthday view is enabled, so boris does not appear; recent
        // users come first, then hints, then contacts.
        val groups = ContactsGroups(recentUsers = listOf(olga), birthdays = listOf(boris), hints = listOf(anna))
        val model = model(views = setOf(ContactsViews.CONTACTS, ContactsViews.RECENT_USERS, ContactsViews.HINTS),
            loaded = ContactsLoadResult(listOf(mom), groups))
        assertEquals(listOf("Ольга Петрова", "Anna Smith", "Mom"), model.await("loaded") { !it.isLoading }.rows())
    }
}
