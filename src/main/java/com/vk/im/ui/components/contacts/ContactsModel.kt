/*
 * Keeps the contacts screen state in a BehaviorSubject and turns each new state into a list of
 * rows plus a DiffUtil result for a RecyclerView. Public setters run on a background executor.
 * Each one reads the latest state with getState(), copies it with one change and emits it. A
 * subscription on the computation scheduler maps each state to a ViewModel, pairs it with the
 * previous one and publishes the diffed result. Selection lives in a separate field, so selection
 * changes re-emit the unchanged state to rebuild rows with new flags. Observers get view models,
 * errors, loading and refresh signals on the main scheduler.
 */
package com.vk.im.ui.components.contacts

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import com.vk.contacts.ContactSyncState
import com.vk.core.concurrent.VkExecutors
import com.vk.dto.common.Peer
import com.vk.im.engine.models.ImExperiments
import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.users.User
import com.vk.im.ui.components.contacts.vc.ContactsViews
import xsna.AddedProfilesViewModel
import io.reactivex.rxjava3.subjects.BehaviorSubject
import xsna.ContactInitials
import xsna.ContactItem
import xsna.ContactsActionItem
import xsna.ContactsGroups
import xsna.ContactsListItem
import xsna.ContactsLoadResult
import xsna.ContactsState
import xsna.EmptyContactsItem
import com.vk.im.R
import xsna.NewUsersBannerItem
import xsna.NothingFoundItem
import xsna.Profile
import xsna.ProfilesSorter
import xsna.RequestPermissionItem
import xsna.SearchQueryFormatter
import kotlin.math.min

/**
 * excludedIds hides items whose peer id is listed, and filter sets each item's enabled flag. The
 * query here only goes to the selection preview; the search text itself lives in the state.
 */
@SuppressLint("CheckResult")
internal class ContactsModel(
    val experiments: ImExperiments,
    contactsViews: Set<ContactsViews>,
    loading: Boolean,
    val selectionPreviewEnabled: Boolean = false,
    val query: String = "",
    val excludedIds: Set<Long>,
    val filter: (Profile) -> Boolean,
    val selectable: Boolean = false,
    val showHints: Boolean = false
) {
    /**
     * A non-null state query, set by search, picks the search result list; null picks the full
     * list with action rows and groups. The diff stays null here and is filled in by
     * ItemsDiffMapper.
     */
    private fun mapToViewModel(state: ContactsState): ViewModel {
        val items = if (state.query != null) {
            buildContactList(state)
        } else {
            buildFullList(state)
        }
        return ViewModel(
            isLoading = state.isLoading,
            sortOrder = state.groups.sortOrder,
            items = items,
            diff = null
        )
    }

    /**
     * Must stay above stateSubject and viewModelSubject, because property initializers run top to
     * bottom and both read it.
     */
    val initialState = ContactsState(
        emptyList(),
        contactsViews,
        loading,
        experiments,
        showHints = showHints
    )

    /**
     * Created with a default value, so getState() has a value from construction on.
     */
    private val stateSubject = BehaviorSubject.createDefault(initialState)
    /**
     * Holds an empty list and no diff until a second state arrives, because buffer(2, 1) emits
     * nothing until it holds two mapped view models.
     */
    private val viewModelSubject = BehaviorSubject.createDefault(
        ViewModel(
            isLoading = initialState.isLoading,
            sortOrder = initialState.groups.sortOrder,
            items = emptyList(),
            diff = null
        )
    )
    /**
     * Emits Unit after each selection change; the default gives every new subscriber one emission
     * at once.
     */
    private val refreshSubject = BehaviorSubject.createDefault(Unit)
    /**
     * Current selection, kept outside ContactsState and replaced with a new list on each change.
     */
    private var profiles: List<Profile> = emptyList()

    fun observeViewModel() = viewModelSubject
        .observeOn(VkExecutors.mainScheduler())

    /**
     * Emits (error, error != null) pairs and skips repeats, so unrelated state changes do not
     * deliver the same error again.
     */
    fun observeErrors() = stateSubject
        .map(ErrorPairMapper)
        .distinctUntilChanged()
        .observeOn(VkExecutors.mainScheduler())

    /**
     * Emits only when isLoading changes.
     */
    fun observeLoading() = stateSubject
        .map(LoadingMapper)
        .distinctUntilChanged()
        .observeOn(VkExecutors.mainScheduler())

    fun observeRefresh() = refreshSubject
        .observeOn(VkExecutors.mainScheduler())

    /**
     * Every state emission, including the initial one, is mapped off the main thread. For states
     * S0, S1, S2 the windows are [V0, V1] and [V1, V2], and each window publishes its second model
     * with the diff from the first.
     */
    init {
        // Pairs of consecutive view models are used to compute the list diff
        stateSubject
            .observeOn(VkExecutors.computationScheduler())
            .map(::mapToViewModel)
            .buffer(2, 1)
            .map(ItemsDiffMapper)
            .subscribe(viewModelSubject::onNext)
    }

    /**
     * Keeps at most the first five hints: 8 hints become the first 5, and 3 hints stay as they
     * are.
     */
    fun updateHints(hints: List<Profile>) = executeAsync {
        stateSubject.onNext(
            getState().copy(
                groups = getState().groups.copy(
                    hints = hints.subList(0, min(hints.size, 5))
                )
            )
        )
    }

    /**
     * Merges the found profiles into the current items and re-sorts them with the current sort
     * order. Only found profiles that are not already guessed are appended to guessedProfiles.
     */
    fun setFoundProfiles(profiles: List<Profile>) = executeAsync {
        val simpleInfo = ProfilesSimpleInfo(getState().items)
        simpleInfo.addProfiles(profiles)
        val groups = ProfilesSorter.sort(simpleInfo, getState().groups.sortOrder)
        val guessedUsers = profiles.toMutableList()
            .apply {
                // The predicate checks the guessedProfiles of the state read now, before the new
                // state is emitted. A profile already guessed by an earlier call is therefore not
                // added again.
                removeAll(ContainsSelectedPredicate(this@ContactsModel))
            }

        stateSubject.onNext(
            getState().copy(
                items = groups,
                guessedProfiles = getState().guessedProfiles + guessedUsers
            )
        )
    }

    /**
     * Swaps in the refreshed profile for each item whose peer id the ProfilesInfo knows and keeps
     * the others, so order and count do not change.
     */
    fun updateProfiles(profiles: ProfilesInfo) = executeAsync {
        val items = getState().items.map {
            profiles.findProfile(it.peerId()) ?: it
        }
        stateSubject.onNext(
            getState().copy(
                items = items
            )
        )
    }

    /**
     * Blank text (empty or whitespace only) clears the query and the guesses, which sends
     * mapToViewModel back to the full list. Otherwise the query is stored trimmed, while matching
     * runs the untrimmed text against the current items.
     */
    fun search(text: CharSequence) = executeAsync {
        if (!text.isBlank()) {
            stateSubject.onNext(
                getState().copy(
                    query = text.trim().toString(),
                    guessedProfiles = filterProfiles(getState().items, text)
                )
            )
        } else {
            stateSubject.onNext(
                getState().copy(
                    query = null,
                    guessedProfiles = emptyList()
                )
            )
        }
    }

    /**
     * The sync state decides the invite, empty and permission rows in buildFullList.
     */
    fun setSyncState(syncState: ContactSyncState) = executeAsync {
        stateSubject.onNext(
            getState().copy(
                groups = getState().groups.copy(
                    syncState = syncState
                )
            )
        )
    }

    /**
     * Replaces items and groups from the load result but keeps the previous hints when the result
     * has none, so hints from updateHints survive a reload. It also clears any error and ends
     * loading.
     */
    fun setContacts(result: ContactsLoadResult) = executeAsync {
        stateSubject.onNext(
            getState().copy(
                items = result.profiles,
                groups = result.groups.copy(
                    hints = result.groups.hints.takeIf { it.isNotEmpty() } ?: getState().groups.hints
                ),
                error = null,
                isLoading = false
            )
        )
    }

    fun setLoading(loading: Boolean) = executeAsync {
        stateSubject.onNext(
            getState().copy(
                isLoading = loading
            )
        )
    }

    fun setError(e: Throwable?) = executeAsync {
        stateSubject.onNext(
            getState().copy(
                error = e
            )
        )
    }

    /**
     * isSelected decides membership by peer id. After the new list is set, the unchanged state is
     * re-emitted so rows are rebuilt with new selected flags; without it the rows would change
     * only on the next state update.
     */
    fun toggleSelection(profile: Profile) = executeAsync {
        val profilesList = selectedProfiles().toMutableList()
        if (isSelected(profile)) {
            profilesList.remove(profile)
        } else {
            profilesList.add(profile)
        }
        this.profiles = profilesList
        refreshSubject.onNext(Unit)
        stateSubject.onNext(getState())
    }

    /**
     * The create-contact row is shown only when this is true.
     */
    fun setContactsPermission(isGranted: Boolean) = executeAsync {
        stateSubject.onNext(
            getState().copy(
                groups = getState().groups.copy(
                    isContactsPermissionGranted = isGranted
                )
            )
        )
    }

    fun updateUsersFromRootConversation(users: List<Profile>) = executeAsync {
        stateSubject.onNext(
            getState().copy(
                groups = getState().groups.copy(
                    usersFromRootConversation = users
                )
            )
        )
    }

    /**
     * Drops users whose id already appears among guessedProfiles, so a local search hit is not
     * listed twice. The check uses the guesses present when this task runs.
     */
    fun updateUsersFromGlobalSearch(users: List<Profile>) = executeAsync {
        stateSubject.onNext(
            getState().copy(
                groups = getState().groups.copy(
                    usersFromGlobalSearch = users.filter { user ->
                        getState().guessedProfiles.none { it.id == user.id }
                    }
                )
            )
        )
    }

    /**
     * Returns early when nothing is selected, which avoids a needless refresh and rebuild.
     */
    fun clearSelection() = executeAsync {
        if (selectedProfiles().isEmpty()) return@executeAsync
        this.profiles = emptyList()
        refreshSubject.onNext(Unit)
        stateSubject.onNext(getState())
    }

    /**
     * New profiles come first, then the existing ones. toSet drops duplicates by equality and
     * keeps first-occurrence order, e.g. selected [A] plus [B, A] gives [B, A].
     */
    fun addToSelection(profiles: List<Profile>) = executeAsync {
        if (profiles.isEmpty()) return@executeAsync
        this.profiles = ArrayList((profiles + selectedProfiles()).toSet())
        refreshSubject.onNext(Unit)
        stateSubject.onNext(getState())
    }

    /**
     * Keeps a profile when its name contains the T9 form or the prepared form of the text, or its
     * secondary name contains the raw text, all ignoring case. The input order is kept.
     */
    private fun filterProfiles(profiles: List<Profile>, filter: CharSequence): List<Profile> {
        val t9Filter = SearchQueryFormatter.toT9(filter.toString())
        val preparedFilter = SearchQueryFormatter.prepare(filter.toString())
        val result = ArrayList<Profile>()
        for (profile in profiles) {
            if (profile.name().contains(t9Filter, ignoreCase = true) ||
                profile.name().contains(preparedFilter, ignoreCase = true) ||
                profile.secondaryName().contains(filter, ignoreCase = true)
            ) {
                result.add(profile)
            }
        }
        return result
    }

    /**
     * Submits the task and returns at once, so callers see state changes only later through the
     * observables.
     */
    private fun executeAsync(task: () -> Unit) {
        val executor = VkExecutors.backgroundExecutor()
        executor.submit(Runnable { task() })
    }

    fun selectedProfiles(): List<Profile> = profiles

    fun getState(): ContactsState = stateSubject.value!!

    /**
     * True only when the visible main items and the hints, new contacts, recent users, root
     * conversation and global search groups are all empty; birthdays are not checked.
     */
    fun isEmptyState(filtered: List<ContactsListItem>, groups: ContactsGroups): Boolean {
        return filtered.isEmpty() &&
            groups.hints.isEmpty() &&
            groups.newContacts.isEmpty() &&
            groups.recentUsers.isEmpty() &&
            groups.usersFromRootConversation.isEmpty() &&
            groups.usersFromGlobalSearch.isEmpty()
    }

    fun isViewEnabled(view: ContactsViews): Boolean {
        return getState().requestedViews.contains(view)
    }

    /**
     * Builds the search result rows: an optional selection preview, then guessed profiles typed by
     * peer type, then global search users typed 10.
     */
    private fun buildContactList(state: ContactsState): List<ContactsListItem> {
        // Keyed by peer id so createItem can mark selected rows; this local value shadows the
        // profiles field.
        val profiles = profiles.associateBy(IdMapper)
        val result = mutableListOf<ContactsListItem>()
        val selectionView = AddedProfilesViewModel(this.profiles, query)
        if (isViewEnabled(ContactsViews.SELECTION_PREVIEW) && selectionPreviewEnabled) {
            result.add(selectionView)
        }
        val newList = createItems(state.guessedProfiles, profiles, ::getProfileType)
        result += newList.filter(::isItemVisible)
        val contactsFull = state.groups.usersFromGlobalSearch
        val contactsAdapted = createItems(contactsFull, profiles, ContactsOrderProvider)
        result += contactsAdapted.filter(::isItemVisible)
        // If no contact row survived, e.g. only the selection preview is left, the whole list
        // becomes a single NothingFoundItem.
        if (result.isEmpty() || result.none { it is ContactItem }) {
            result.clear()
            result.add(NothingFoundItem)
        }
        return result
    }

    /**
     * Assembles the full list in a fixed order: selection preview, action rows, empty and
     * permission rows, new users banner, then recent users, birthdays, root conversation users and
     * hints, with the main items last.
     */
    private fun buildFullList(state: ContactsState): List<ContactsListItem> {
        val profiles = profiles.associateBy(UserIdMapper)
        val result = mutableListOf<ContactsListItem>()
        val items = mutableListOf<ContactsListItem>()
        val permissionGranted = state.groups.isContactsPermissionGranted
        // The main items are built first, because their visible count decides the empty state,
        // which hides the selection preview and shows the empty row.
        val newList = createItems(state.items, profiles, ::getProfileType)
        items += newList.filter(::isItemVisible)
        val selectionView = AddedProfilesViewModel(this.profiles, query)
        val noProfiles = isEmptyState(items, state.groups)
        if (isViewEnabled(ContactsViews.SELECTION_PREVIEW) && selectionPreviewEnabled && !noProfiles) {
            result.add(selectionView)
        }
        if (isViewEnabled(ContactsViews.CREATE_CHAT)) {
            result.add(ContactsActionItem.CreateChat)
        }
        if (isViewEnabled(ContactsViews.CREATE_CASPER_CHAT)) {
            result.add(ContactsActionItem.CreateCasperChat)
        }
        if (isViewEnabled(ContactsViews.CREATE_CALL)) {
            result.add(ContactsActionItem.CreateCall)
        }
        if (isViewEnabled(ContactsViews.SHOW_CONTACT_LIST)) {
            result.add(
                ContactsActionItem.ContactList(
                    state.groups.newContacts.size,
                    if (permissionGranted) R.string.im_contact_list_title else R.string.im_contact_list_title,
                    false
                )
            )
        }
        if (isViewEnabled(ContactsViews.INVITE) && isContactsSyncAllowed(state.groups)) {
            result.add(ContactsActionItem.Invite)
        }
        if (isViewEnabled(ContactsViews.INVITE_BY_PHONE_NUMBER)) {
            result.add(ContactsActionItem.InviteByPhoneNumber)
        }
        if (isViewEnabled(ContactsViews.CREATE_CONTACT) && permissionGranted) {
            result.add(ContactsActionItem.CreateContact)
        }
        if (isViewEnabled(ContactsViews.EMPTY) && isEmptyState(items, state.groups)) {
            result.add(EmptyContactsItem(state.groups.syncState))
        }
        val isShowRequestPermissionProfileModel =
            isViewEnabled(ContactsViews.REQUEST_PERMISSION) && isSyncRequired(getState().groups)
        if (isShowRequestPermissionProfileModel) {
            result.add(RequestPermissionItem(state.groups.syncState))
        }
        // The new users banner is hidden while the permission request is shown
        if (isViewEnabled(ContactsViews.NEW_USERS_BANNER) &&
            state.groups.newContacts.isNotEmpty() &&
            !isShowRequestPermissionProfileModel
        ) {
            result.add(NewUsersBannerItem(state.groups.newContacts))
        }
        result += createItems(state.groups.recentUsers, profiles, RecentUsersOrderProvider)
            .filter(::isItemVisible)
        result += createItems(state.groups.birthdays, profiles, BirthdaysOrderProvider)
            .filter(::isItemVisible)
        result += createItems(state.groups.usersFromRootConversation, profiles, RootConversationOrderProvider)
            .filter(::isItemVisible)
        result += createItems(state.groups.hints, profiles, HintsOrderProvider)
            .filter(::isItemVisible)
        result += items
        return result
    }

    /**
     * The selected flag comes from looking up the profile's peer id in the selection map, and the
     * enabled flag from the constructor's filter. The initials come from the first name or the
     * full name, depending on the state's useFirstName.
     */
    private fun createItem(
        profile: Profile,
        selected: Map<Long, Profile>,
        type: Int
    ) = ContactItem(
        profile,
        type,
        ContactInitials.from(
            if (getState().useFirstName) {
                profile.firstName()
            } else {
                profile.name()
            }
        ),
        selected.containsKey(profile.peerId()),
        filter(profile),
        selectable
    )

    /**
     * The order provider sets each item's type, which isItemVisible later checks against the
     * requested views.
     */
    private fun createItems(
        profiles: List<Profile>,
        selected: Map<Long, Profile>,
        orderProvider: (Profile) -> Int
    ): List<ContactItem> = profiles.map { profile ->
        createItem(
            profile = profile,
            selected = selected,
            type = orderProvider(profile)
        )
    }

    /**
     * Contacts get type 3 and users type 0; any other peer type throws, so only user and contact
     * profiles may be passed through this function.
     */
    private fun getProfileType(profile: Profile): Int {
        return when (profile.peerType()) {
            Peer.Type.CONTACT -> 3
            Peer.Type.USER -> 0
            else -> throw IllegalArgumentException("Unexpected profile $profile")
        }
    }

    /**
     * Excluded peer ids are hidden first. Type 0 shows when USERS is requested, or, since && binds
     * tighter than ||, when CONTACTS is requested and the profile is a User with a contact id;
     * e.g. with only CONTACTS requested, a User without contactId is hidden. Unknown types throw.
     */
    private fun isItemVisible(item: ContactItem): Boolean {
        if (excludedIds.contains(item.profile.peerId())) return false
        val profile = item.profile
        return when (item.getType()) {
            0 -> isViewEnabled(ContactsViews.USERS) || isViewEnabled(ContactsViews.CONTACTS) && (profile as? User)?.contactId() != null
            1 -> isViewEnabled(ContactsViews.HINTS)
            2 -> isViewEnabled(ContactsViews.BIRTHDAYS)
            3 -> isViewEnabled(ContactsViews.CONTACTS)
            4 -> isViewEnabled(ContactsViews.RECENT_USERS)
            5 -> isViewEnabled(ContactsViews.CONTACTS)
            8 -> isViewEnabled(ContactsViews.USERS_FROM_ROOT_CONVERSATION)
            10 -> isViewEnabled(ContactsViews.CONTACTS)
            else -> throw IllegalArgumentException("Unexpected type ${item.getType()}")
        }
    }

    /**
     * Compares by peer id, not by object equality.
     */
    private fun isSelected(profile: Profile): Boolean {
        return selectedProfiles().any {
            it.peerId() == profile.peerId()
        }
    }

    /**
     * Returns false when n's sync state is PERMITTED, DONE or HIDDEN, or when the current state's
     * is DONE. Otherwise it is true only while less than permissionRequestPeriod has passed since
     * permissionRequestTime; e.g. time 1000, period 500 and now 1300 give 300 < 500, so true.
     */
    private fun isSyncRequired(n: ContactsGroups): Boolean {
        val prevSync = n.syncState
        val currSync = getState().groups.syncState

        return when {
            prevSync in listOf(ContactSyncState.PERMITTED, ContactSyncState.DONE, ContactSyncState.HIDDEN) -> false
            currSync in listOf(ContactSyncState.DONE) -> false
            else -> System.currentTimeMillis() - n.permissionRequestTime < n.permissionRequestPeriod
        }
    }

    /**
     * Gates the invite row in buildFullList.
     */
    private fun isContactsSyncAllowed(n: ContactsGroups): Boolean {
        return listOf(ContactSyncState.PERMITTED, ContactSyncState.DONE, ContactSyncState.HIDDEN)
            .contains(n.syncState)
    }

    /**
     * diff is null only in the initial model; models published after ItemsDiffMapper carry the
     * diff from the previous items.
     */
    data class ViewModel(
        val isLoading: Boolean,
        val sortOrder: SortOrder,
        val items: List<ContactsListItem>,
        val diff: DiffUtil.DiffResult?,
    )
}
