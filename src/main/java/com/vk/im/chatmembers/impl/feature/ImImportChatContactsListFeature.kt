/*
 * Builds the selectable contact list shown when importing a chat. On creation it loads profiles
 * for the chat's user ids and merges them with entries built from phone numbers. It preselects the
 * users and phones named in the import params, then publishes a main state with one banner and one
 * contacts section. Later view actions toggle the selection, filter the cached list by a query,
 * close the screen, or emit the selected user ids and phones.
 */
package com.vk.im.chatmembers.impl.feature

import com.vk.core.concurrent.AppSchedulers
import com.vk.dto.common.Peer
import com.vk.im.engine.models.Source
import com.vk.im.chatmembers.api.ChatMembersParams
import com.vk.im.chatmembers.impl.DisplayContactsListViewState
import com.vk.im.chatmembers.impl.ui.Contact
import com.vk.im.engine.models.users.User
import com.vk.im.ui.formatters.PhoneFormatter
import xsna.CloseAction
import xsna.CloseEvent
import xsna.ConfirmAction
import xsna.ContactsListFeature
import xsna.ContactsSection
import xsna.ErrorViewState
import xsna.IMStore
import xsna.ImportContactsEvent
import xsna.LoadingViewState
import xsna.PhoneContact
import xsna.ProfilesGetCmd
import xsna.SearchQueryAction
import xsna.SectionTitles
import xsna.ToggleContactAction
import xsna.ViewAction

class ImImportChatContactsListFeature(
  private val importChat: ChatMembersParams.ImportChat,
  private val store: IMStore,
  private val formatter: PhoneFormatter
) : ContactsListFeature(LoadingViewState) {

  /**
   * Full unfiltered list kept for searches: filterByQuery always filters this, not the shown
   * section, so clearing the query brings every entry back. It stays empty until profiles load, so
   * a query typed earlier yields an empty section.
   */
  private var items = emptyList<Contact>()

  init {
    // Loading starts during construction, so the state begins as LoadingViewState and changes to
    // ErrorViewState or the main state when the request ends.
    loadChatContacts()
  }

  private fun loadChatContacts() {
    val peers = importChat.userIds.map { Peer.fromId(it) }

    // The first callback handles a failed request by switching to the error state. The second
    // receives the loaded users on the main thread and builds the list.
    subscribe(
        store.submitSingle(this, ProfilesGetCmd(peers, Source.ACTUAL))
            .observeOn(AppSchedulers.mainThread()),
        { updateState { ErrorViewState } },
        { processLoadedUsers(it.users.toList()) }
    )
  }

  private fun processLoadedUsers(list: List<User>) {
    val users = list.map { Contact.User(it) }
    // Each phone entry takes its position in phoneNumbers as its id, so the third number gets 2.
    // Numbers are formatted here so they compare with the selection check below.
    val invitations = importChat.phoneNumbers.mapIndexed { index, phone ->
      Contact.Member(PhoneContact(index, formatter.format(phone)))
    }
    items = users + invitations

    // Selected numbers go through the same formatter, so they are equal to the formatted phones
    // held by Member entries.
    val whatsAppFullNumbers = importChat.selectedPhoneNumbers.map { formatter.format(it) }

    val selectedUsers = items.filter {
      when (it) {
        is Contact.User -> importChat.selectedUserIds.contains(it.profile.userId)
        is Contact.Member -> whatsAppFullNumbers.contains(it.contact.phone)
        else -> false
      }
    }

    updateAsMainState { state ->
      state.copy(
          listOf(DisplayContactsListViewState.Banner.WHATSAPP_MEMBERS),
          listOf(buildStateForFeature(items)),
          selectedUsers.toSet(),
      )
    }
  }

  override fun onViewAction(action: ViewAction) {
    when (action) {
      is ToggleContactAction -> updateAsMainState { state ->
        state.copy(
            state.banners, state.sections, toggleSelection(state.selectedContacts, action.contact)
        )
      }
      is CloseAction -> sendEvent(CloseEvent)
      is SearchQueryAction -> filterByQuery(action.query)
      is ConfirmAction -> {
        // Selected contacts are split by kind; the sets drop duplicate ids and phones.
        val userIds = currentMainState().selectedContacts.mapNotNull { (it as? Contact.User)?.profile?.userId }.toSet()
        val phones = currentMainState().selectedContacts.mapNotNull { (it as? Contact.Member)?.contact?.phone?.toString() }.toSet()
        sendEvent(ImportContactsEvent(userIds, phones))
      }
    }
  }

  private fun filterByQuery(sequence: CharSequence) {
    updateAsMainState { state ->
      val filteredItems = items.filter {
        when (it) {
          is Contact.User -> it.profile.name().contains(sequence, true)
          is Contact.Member -> it.contact.name().contains(sequence, true)
          else -> false
        }
      }
      // Banners and selection are kept as they are, so contacts hidden by the filter stay
      // selected.
      state.copy(state.banners, listOf(buildStateForFeature(filteredItems)), state.selectedContacts)
    }
  }

  private fun buildStateForFeature(selection: List<Contact>): ContactsSection {
    return ContactsSection(
        SectionTitles.contacts,
        null,
        selection
    )
  }
}
