/*
 * Presenter for a contact-import screen: it maps an incoming stream of contacts into list items,
 * keeps them as the current list and pushes every change to the view. Single check changes, the
 * bulk add and per-item delete rebuild the list with copied items, report changed rows with a
 * notify type, then recompute the selection buttons. Add and delete run on the io scheduler,
 * deliver on main, and show progress around the call. All subscriptions share one
 * CompositeDisposable that onDestroy clears.
 */
package com.vk.friends.invite.contacts.add.fragment

import com.vk.core.concurrent.AppSchedulers
import com.vk.friends.invite.contacts.add.item.ImportFriendsViewType
import com.vk.friends.invite.contacts.imp.adapter.ImportFriendsNotifyType
import com.vk.log.L
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat.EventScreen
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import com.vk.core.extensions.addTo
import xsna.AddFriendsInteractor
import xsna.AddFriendsMapper
import xsna.AddFriendsMapperFactory
import xsna.AddFriendsView
import common.FriendItem as ContactItem
import xsna.DeleteInteractor
import common.FriendItem
import xsna.FriendsSearchFilter
import com.vk.friends.invite.contacts.add.item.ListItem
import xsna.SelectionButtonState

class AddFriendsPresenterImpl(
    private val view: AddFriendsView,
    data: Observable<List<ContactItem>>
) : AddFriendsPresenter {

    private val mapper: AddFriendsMapper = AddFriendsMapperFactory().create()
    private val searchFilter = FriendsSearchFilter()
    private val addFriendsInteractor = AddFriendsInteractor()
    private val deleteInteractor = DeleteInteractor()
    private val disposables = CompositeDisposable()

    private var items: List<ListItem> = emptyList()

    /**
     * No scheduler is set here, so the callback runs on whatever thread data emits on; each
     * emission replaces the whole list, dropping check and added flags set locally.
     */
    init {
        data
            .subscribe {
                items = mapper.map(it)
                view.setData(items)
                updateSelectionButtons()
                updateEmptyState()
            }
            .addTo(disposables)
    }

    /**
     * The filtered result is only shown, never stored, so items stays the full list and the next
     * setData from another action shows everything again.
     */
    override fun onSearchQueryChanged(text: String) {
        val filtered = searchFilter.filter(items, text)
        view.setData(filtered)
    }

    override fun onToggleAll() {
        // Unchecks everything if anything is checked, otherwise checks all items not added yet
        val hasChecked = items.any { (it as? FriendItem)?.isChecked == true }
        val newItems = items.map { item ->
            if (item is FriendItem && !item.isAdded) {
                item.copy(isChecked = !hasChecked)
            } else {
                item
            }
        }
        items = newItems
        view.setData(items)
        updateSelectionButtons()
    }

    override fun onPositiveActionClicked() {
        val profiles = items
            .asSequence()
            .mapNotNull { it as? FriendItem }
            .filter { it.isChecked }
            .map { it.profile }
            .toList()
        // Only ids returned by the interactor are marked added; null ids are dropped, and checked
        // items missing from the result stay checked.
        addFriendsInteractor
            .add(profiles, getScreen())
            .map { it.mapNotNull { r -> r.id }.toHashSet() }
            .observeOn(AppSchedulers.main())
            .subscribeOn(AppSchedulers.io())
            .doOnSubscribe { view.showProgress() }
            .doFinally { view.hideProgress() }
            .doOnError { view.showError(it) }
            .subscribe(
                { addedIds ->
                    items = items
                        .map {
                            // Each matching row is reported to the view with ON_ADDED, but the
                            // list itself is not re-sent through setData.
                            if (it.id in addedIds && it is FriendItem) {
                                it.copy(isChecked = false, isAdded = true)
                                    .also { newItem -> notifyItemChanged(newItem, ImportFriendsNotifyType.ON_ADDED) }
                            } else {
                                it
                            }
                        }
                    updateSelectionButtons()
                },
                L::e
            )
            .addTo(disposables)
    }

    override fun onItemChecked(
        isChecked: Boolean,
        item: FriendItem
    ) {
        // The stored item is replaced by a copy of the argument, so the caller's other fields win;
        // every item sharing that id gets the same copy.
        items =
            items
                .map {
                    if (!it.id.equals(item.id)) {
                        return@map it
                    } else {
                        item.copy(isChecked = isChecked).also { newItem ->
                            notifyItemChanged(newItem, ImportFriendsNotifyType.ON_CHECKED)
                        }
                    }
                }
        updateSelectionButtons()
    }

    private fun notifyItemChanged(
        item: FriendItem,
        type: ImportFriendsNotifyType
    ) {
        view.updateItem(item, type)
    }

    /**
     * For example, three checked items give updateSelection(true, 3) and DESELECT_ALL; zero gives
     * SELECT_ALL, matching how onToggleAll flips.
     */
    private fun updateSelectionButtons() {
        val checkedCount =
            items
                .sumOf { if (it is FriendItem && it.isChecked) 1L else 0L }
                .toInt()

        if (checkedCount > 0) {
            view.updateSelection(true, checkedCount)
            view.setSelectionButtonState(SelectionButtonState.DESELECT_ALL)
        } else {
            view.updateSelection(false, checkedCount)
            view.setSelectionButtonState(SelectionButtonState.SELECT_ALL)
        }
    }

    override fun onDeleteClicked(item: FriendItem) {
        // On success the row is rebuilt from the argument with isAdded and isChecked both false;
        // on error the list is left unchanged.
        deleteInteractor
            .delete(item.profile, getScreen())
            .observeOn(AppSchedulers.main())
            .subscribeOn(AppSchedulers.io())
            .doOnSubscribe { view.showProgress() }
            .doFinally { view.hideProgress() }
            .doOnError { view.showError(it) }
            .subscribe(
                {
                    items =
                        items
                            .map {
                                if (!it.id.equals(item.id)) {
                                    return@map it
                                } else {
                                    item.copy(isAdded = false, isChecked = false).also { newItem ->
                                        notifyItemChanged(
                                            newItem,
                                            ImportFriendsNotifyType.ON_DELETED
                                        )
                                    }
                                }
                            }
                    updateSelectionButtons()
                },
                L::e
            )
            .addTo(disposables)
    }

    override fun onDestroy() {
        // Clearing disposes pending add and delete calls, so their results no longer reach items
        // or the view.
        disposables.clear()
    }

    /**
     * Add and delete report the same screen to the interactors.
     */
    private fun getScreen() = EventScreen.FRIENDS_IMPORT_ADDRESS_BOOK

    private fun updateEmptyState() {
        // This only shows the empty state; nothing here hides it when later data has items.
        if (items.any { it.viewType == ImportFriendsViewType.EMPTY_FRIENDS }) {
            view.showEmptyState()
        }
    }
}
