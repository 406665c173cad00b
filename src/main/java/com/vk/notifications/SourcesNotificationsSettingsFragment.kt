/*
 * Shows a paged grid of notification sources, and each row can open that source's page or unfollow
 * it. Subclasses supply the data through loadProfiles and unfollowSource, and also supply the
 * header and empty-state texts. PaginationHelper calls loadNext or reload, which turn profile
 * pages into list items, and onNewData then replaces or appends those items in SourcesAdapter. The
 * view fields exist only between onCreateView and onDestroyView. Grid columns come from the usable
 * width divided by a fixed item width, and they are recomputed on configuration changes.
 */
package com.vk.notifications

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.vk.im.R

import com.vk.core.extensions.observeUi
import com.vk.core.fragments.BaseFragment
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.Screen
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.dto.user.UserProfile
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.DefaultEmptyView
import com.vk.lists.PaginationHelper
import com.vk.lists.RecyclerPaginatedView
import com.vk.log.L
import com.syvitix.android.fragments.ProfileFragment
import com.vk.profile.ui.BaseProfileFragment
import com.vk.profile.ui.community.CommunityFragment

import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys

import io.reactivex.Observable

import adapters.PaginationHelperExt
import adapters.SimpleListAdapter

import extensions.ResourcesExt
import extensions.ViewExt

import holders.UserHolder

import items.BaseListItem

import paddings.GridPaddings

import xsna.ToastUtils

import toolbars.ToolbarExt

abstract class SourcesNotificationsSettingsFragment :
    FragmentImpl(),
    PaginationHelper.PagedDataProviderWithOffset<VKList<BaseListItem>> {

    /**
     * View-bound state: assigned in onCreateView and set back to null in onDestroyView, so code
     * running outside that window sees nulls.
     */
    var toolbar: Toolbar? = null
    var recyclerView: RecyclerPaginatedView? = null
    var adapter: SourcesAdapter? = null
    var helper: PaginationHelper? = null

    /**
     * The column count and the first row's span size share one lookup, so position 0 always spans
     * every column. This must run after recyclerView is assigned, because it does nothing while
     * recyclerView is null.
     */
    fun updateSpanLookup() {
        val spanCountLookup = AbstractPaginatedView.SpanCountLookup { width ->
            computeSpanCount(this, width)
        }

        recyclerView?.apply {
            setSpanCountLookup(spanCountLookup)
            setSpanSizeLookup(SpanSizeLookup(spanCountLookup, this))
        }
    }

    /**
     * i is the offset of the page. buildItems adds the header only when the offset is 0, so only
     * the first page gains an extra leading item.
     */
    override fun loadNext(i: Int, helper: PaginationHelper): Observable<VKList<BaseListItem>> = loadProfiles(i, helper)
        .map { profiles -> buildItems(i, profiles) }

    /**
     * On a success, the page reaches the adapter through applyLoadedPage. A failure is only
     * logged, which leaves the shown list as it was.
     */
    override fun onNewData(request: Observable<VKList<BaseListItem>>, clean: Boolean, helper: PaginationHelper) {
        request.subscribe({ items ->
            applyLoadedPage(helper, clean, this, items)
        }, L::e)
    }

    /**
     * Always restarts from offset 0, so a reloaded list begins with the header again when it has
     * any profiles.
     */
    override fun reload(helper: PaginationHelper, clean: Boolean) = loadNext(0, helper)

    /**
     * Padding is refreshed before the span lookup because computeSpanCount subtracts the
     * recycler's current left and right padding.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        recyclerView?.let {
            GridPaddings.update(it, it.context)
        }

        updateSpanLookup()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.sources_settings_fragment, container, false).also { view ->
            toolbar = (ViewExt.findViewOrNull(view, R.id.toolbar) as Toolbar?)?.also { toolbar ->
                arguments?.getString(NavigatorKeys.TITLE).let {
                    // A missing or empty title argument falls back to the default settings title.
                    if (it.isNullOrEmpty()) {
                        toolbar.setTitle(R.string.sources_settings_title)
                    } else {
                        toolbar.title = it
                    }
                }

                ToolbarExt.setBackNavigation(toolbar, this) {
                    activity?.onBackPressed()
                }
            }

            // The adapter needs the activity to open profile pages, so this assumes the fragment
            // is attached when its view is created.
            adapter = SourcesAdapter(activity!!, this)

            recyclerView = (ViewExt.findViewOrNull(view, R.id.recycler) as RecyclerPaginatedView?)?.also {
                // The grid layout is built before updateSpanLookup installs span lookups on it
                // further down.
                it.layoutBuilder(AbstractPaginatedView.LayoutType.GRID).build()

                it.adapter = adapter
                (it.emptyView as DefaultEmptyView).setText(this.getEmptyTitleRes())

                GridPaddings.update(it, it.context)
            }

            updateSpanLookup()

            toolbar?.let { toolbar ->
                ToolbarExt.bindScrollToTop(toolbar, recyclerView?.recyclerView)
            }

            // Built after the adapter and recycler are assigned, because loaded pages are written
            // into this.adapter through onNewData.
            helper = PaginationHelper.createWithOffset(this).let { builder ->
                PaginationHelperExt.build(builder, recyclerView!!)
            }
        }

    /**
     * All four references are rebuilt by the next onCreateView. The helper is released before its
     * reference is dropped.
     */
    override fun onDestroyView() {
        toolbar = null
        recyclerView = null
        adapter = null
        helper?.release()
        helper = null

        super.onDestroyView()
    }

    abstract fun onListEmpty()

    abstract fun unfollowSource(userId: UserId): Observable<Boolean>

    abstract fun getEmptyTitleRes(): Int

    abstract fun getEmptySubtitleRes(): Int

    abstract fun loadProfiles(
        offset: Int,
        helper: PaginationHelper
    ): Observable<VKList<UserProfile>>

    /**
     * The column width that computeSpanCount divides by: 160dp on tablets and 270dp elsewhere,
     * converted to pixels.
     */
    fun getItemWidth(): Int {
        return ResourcesExt.dpToPx(resources, if (Screen.isTablet(activity!!)) 160f else 270f)
    }

    /**
     * A navigator for a concrete subclass. withTitle stores the title that onCreateView later
     * reads back from the arguments.
     */
    abstract class Builder(fr: Class<out FragmentImpl>) : Navigator(fr) {

        fun withTitle(s: String): Builder =
            apply { args.putString(NavigatorKeys.TITLE, s) }
    }

    companion object {
        /**
         * The profile list's total is copied so paging can still tell when it has reached the end.
         * For example, offset 0 with 3 profiles gives 4 items (header first), while offset 20 with
         * 3 profiles gives 3 items.
         */
        private fun buildItems(offset: Int, profiles: VKList<UserProfile>) =
            VKList<BaseListItem>().apply {
                setTotal(profiles.getTotal())

                if (offset == 0) {
                    if (profiles.isNotEmpty()) {
                        add(HeaderItem())
                    }
                }

                profiles.forEach { profile ->
                    add(UserItem(profile))
                }
            }

        private fun applyLoadedPage(
            helper: PaginationHelper,
            clean: Boolean,
            fragment: SourcesNotificationsSettingsFragment,
            items: VKList<BaseListItem>
        ) {
            // The total is updated on every page. clean picks between replacing the adapter's
            // items, as on a reload, and appending a further page.
            helper.setTotalCount(items.getTotal())

            if (clean) {
                fragment.adapter?.setItems(items)
            } else {
                fragment.adapter?.appendItems(items)
            }
        }

        /**
         * Uses the given width minus the horizontal padding. If that is not positive, for example
         * before layout, it uses the screen width from the configuration instead. For example,
         * 1032px usable at density 2 with a 160dp (320px) item gives 1032 / 320 = 3 columns by
         * integer division.
         */
        private fun computeSpanCount(fragment: SourcesNotificationsSettingsFragment, width: Int): Int {
            var targetWidth = ResourcesExt.dpToPx(fragment.resources, fragment.resources.configuration.screenWidthDp)

            fragment.recyclerView?.let { recycler ->
                val recyclerWidth = width
                    .minus(recycler.recyclerView.paddingLeft)
                    .minus(recycler.recyclerView.paddingRight)
                if (recyclerWidth > 0) {
                    targetWidth = recyclerWidth
                }
            }

            return targetWidth / fragment.getItemWidth()
        }
    }

    private class SpanSizeLookup(
        private val spanCountLookup: AbstractPaginatedView.SpanCountLookup,
        private val view: RecyclerPaginatedView
    ) : GridLayoutManager.SpanSizeLookup() {

        /**
         * Position 0 holds the header whenever the list has items, so it takes the full column
         * count for the measured width. Every user row takes one span.
         */
        override fun getSpanSize(position: Int) = if (position == 0) {
            spanCountLookup.getSpanCount(view.recyclerView.measuredWidth)
        } else {
            1
        }
    }

    class UserItem(val profile: UserProfile) : BaseListItem() {

        /**
         * These view types must match onCreateViewHolder, where 0 gives a user row and any other
         * value gives TextHolder.
         */
        override fun getViewType() = 0
    }

    class HeaderItem : BaseListItem() {

        override fun getViewType() = 1
    }

    class TextHolder(
        parent: ViewGroup,
        fr: SourcesNotificationsSettingsFragment
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.sources_settings_header, parent, false)
    ) {

        init {
            // The header text is set once here from the subclass's resources, because
            // onBindViewHolder binds only user rows.
            itemView.findViewById<TextView>(R.id.title)?.setText(fr.getEmptyTitleRes())
            itemView.findViewById<TextView>(R.id.subtitle)?.setText(fr.getEmptySubtitleRes())
        }
    }

    class SourcesAdapter(
        val activity: Activity,
        val fragment: SourcesNotificationsSettingsFragment
    ) : SimpleListAdapter<BaseListItem, RecyclerView.ViewHolder>() {

        override fun getItemViewType(position: Int) = getItemAt(position).getViewType()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == 0) {
                UserHolder.create<UserProfile>(parent, R.layout.sources_settings_user)
                    .withClickListener { profile ->
                        openProfile(profile)
                    }
                    .withActionListener { profile ->
                        onRemoveClicked(profile)
                    }
            } else {
                TextHolder(parent, fragment)
            }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = getItemAt(position)

            // The header needs no binding; only UserItem rows get their profile bound.
            if (item is UserItem) {
                (holder as UserHolder<UserProfile>).bind(item.profile)
            }
        }

        /** A user's row opens the user's page, a community's (a negative id) the community's page. */
        private fun openProfile(profile: UserProfile) {
            BaseProfileFragment.ProfileFragmentBuilder(profile.uid, null, if (profile.uid.value < 0) CommunityFragment::class.java else ProfileFragment::class.java)
                .open(activity)
        }

        private fun onRemoveClicked(profile: UserProfile) {
            removeSource(profile)
        }

        /**
         * The unfollow result is observed through observeUi with the activity. A success removes
         * the row, and an error shows a toast.
         */
        @SuppressLint("CheckResult")
        fun removeSource(profile: UserProfile) {
            fragment
                .unfollowSource(profile.uid)
                .observeUi(activity)
                .subscribe({
                    onSourceRemoved(profile, it)
                }, {
                    onRemoveError(it)
                })
        }

        /**
         * Removes every UserItem whose profile equals the unfollowed one; the Boolean result is
         * not read.
         */
        private fun onSourceRemoved(profile: UserProfile, result: Boolean?) {
            removeWhere { item ->
                item is UserItem && item.profile == profile
            }

            // Если удалили последний источник, показываем экран с заглушкой.
            if (itemCount == 1) {
                clear()
            }

            fragment.onListEmpty()
        }

        private fun onRemoveError(error: Throwable) {
            // The list is left unchanged, so the row stays visible after a failed unfollow.
            ToastUtils.show(R.string.remove_source_error)
        }
    }
}
