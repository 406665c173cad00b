/*
 * Shows a paged list of banned owners from a repository and lets the user unban each one or open
 * their profile. onViewCreated first resolves the repository into service, then sets up the
 * toolbar and list, and last calls loadProfiles. loadProfiles wires a PaginationHelper whose
 * provider fetches pages of 100 and appends them to the shared adapter. Unbanning removes rows
 * from that same adapter. Unban subscriptions are disposed with the fragment and page
 * subscriptions with its view.
 */
package com.vk.stories.editor.birthdays

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar

import com.vk.api.base.showErrorToast
import com.vk.core.extensions.bindTo
import com.vk.core.extensions.wrapProgress
import com.vk.core.fragments.BaseFragment
import com.vk.dto.common.data.VKList
import com.vk.dto.newsfeed.Owner
import com.vk.dto.user.UserProfile
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.PaginationHelper
import com.vk.lists.RecyclerPaginatedView
import com.vk.log.L
import com.vk.navigation.Navigator

import com.vk.im.R
import common.BannedFriendsComponent
import common.BannedFriendsRepository
import common.ItemListAdapter
import common.ItemViewHolder
import common.ProfileOpener
import common.ProfileOpeners
import common.ScreenMarker
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import shared.ComponentHolders
import shared.Components

class BirthdayBannedFriendsFragment : BaseFragment(), ScreenMarker {

    /**
     * Stores Owner items but binds each row as a UserProfile built from its Owner. The row's
     * action listener goes to unbanHandler and its click listener to openHandler.
     */
    private class ProfileAdapter(
        private val unbanHandler: (UserProfile) -> Unit,
        private val openHandler: (UserProfile) -> Unit
    ) : ItemListAdapter<Owner, ItemViewHolder<UserProfile>>() {

        override fun bindHolder(holder: ItemViewHolder<UserProfile>, position: Int) {
            holder.bind(UserProfile(getItemAt(position)))
        }

        override fun createHolder(group: ViewGroup, position: Int): ItemViewHolder<UserProfile> {
            return ItemViewHolder.create(group, R.layout.banned_friend_item).withActionListener(unbanHandler).withClickListener(openHandler)
        }
    }

    /**
     * Assigned in onViewCreated before loadProfiles runs. Any read before that, including an
     * unban, throws UninitializedPropertyAccessException.
     */
    private lateinit var service: BannedFriendsRepository

    /**
     * Belongs to the fragment rather than its view, so rows survive until a reload clears them or
     * an unban removes them.
     */
    private val adapter = ProfileAdapter(unbanHandler = ::unbunProfile, openHandler = ::openProfile)

    private fun openProfile(profile: UserProfile) {
        ProfileOpeners.get().open(requireContext(), profile.uid, ProfileOpener.Options())
    }

    // Unbans the user and removes them from the list once the request succeeds.
    private fun unbunProfile(profile: UserProfile) {
        val profileId = profile.uid
        // The result is observed on the main thread because the callback changes the adapter, and
        // wrapProgress covers the pending request.
        bindDisposable(service.unban(profileId).observeOn(AndroidSchedulers.mainThread()).wrapProgress(requireContext())
            .subscribe(Consumer {
                // A false result leaves the list unchanged and shows no message; only errors reach
                // the toast.
                if (it) {
                    // Removes every entry with this uid, so any duplicate rows go too.
                    adapter.removeWhere { owner -> owner.uid == profileId }
                }
            }, Consumer {
                showErrorToast(it)
            })
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.banned_friends_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must come before loadProfiles, whose provider reads service when it fetches pages.
        service = (Components.get(ComponentHolders.from(this), BannedFriendsComponent::class) as BannedFriendsComponent).repository()

        view.findViewById<Toolbar>(R.id.toolbar).apply {
            setTitle(R.string.birthday_banned_friends_title)
            setNavigationIcon(com.vk.core.ui.themes.ThemeUtils.getTintedDrawable(R.drawable.ic_arrow_back_24, R.attr.icon_outline_primary))
            setNavigationContentDescription(R.string.birthday_banned_friends_back)
            setNavigationOnClickListener {
                finish()
            }
        }
        val recycler = view.findViewById<RecyclerPaginatedView>(R.id.list)
        recycler.setAdapter(adapter)
        recycler.buildLayout(AbstractPaginatedView.LayoutType.LINEAR).build()
        recycler.recyclerView.setHasFixedSize(true)

        loadProfiles(recycler)
    }

    private fun loadProfiles(recycler: RecyclerPaginatedView) {
        val paginatedLoader = object : PaginationHelper.PagedDataProviderWithStartFrom<VKList<Owner>> {

            // A reload always restarts from the first page by passing a null start token.
            override fun reload(helper: PaginationHelper, isReload: Boolean): Observable<VKList<Owner>> = loadNext(null, helper)

            override fun loadNext(nextFrom: String?, helper: PaginationHelper): Observable<VKList<Owner>> {
                // The 100 here should stay equal to setPageSize below so the helper's paging
                // agrees with the request size.
                return service.loadBanned(nextFrom, 100).observeOn(AndroidSchedulers.mainThread())
            }

            override fun onNewData(observable: Observable<VKList<Owner>>, isReload: Boolean, helper: PaginationHelper) {
                bindViewDisposable(observable.subscribe(Consumer {
                    // Clearing on reload keeps rows from doubling. For example, after two pages
                    // (200 rows), a reload leaves only the fresh 100.
                    if (isReload) {
                        adapter.clear()
                    }
                    // The reported total, not the size of this page, is what the helper gets as
                    // the full count.
                    helper.setTotalCount(it.total)
                    adapter.appendAll(it)
                }, Consumer {
                    // Page-load failures are only logged, unlike unban failures, which show a
                    // toast.
                    L.e(it)
                })
                )
            }
        }
        PaginationHelper.createWithStartFrom(paginatedLoader).setPageSize(100).build(recycler)
    }
    /** The subscription is disposed when the fragment is destroyed. */
    private fun bindDisposable(disposable: Disposable) {
        disposable.bindTo(this)
    }

    /** The subscription is disposed when the fragment's view is destroyed. */
    private fun bindViewDisposable(disposable: Disposable) {
        disposable.bindTo(viewLifecycleOwner)
    }

    companion object {
        /**
         * This lets Java callers write BirthdayBannedFriendsFragment.builder() without going
         * through Companion.
         */
        @JvmStatic
        fun builder() = Navigator(BirthdayBannedFriendsFragment::class.java)
    }
}
