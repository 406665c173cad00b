/*
 * Lists discovered users with a header from a data set, always followed by two extra rows whose
 * holders depend on AdapterState. getItemCount adds those two rows, getItemViewType and getItemId
 * pick a type and a stable id per position, and onCreateViewHolder maps each type to a holder.
 * setState changes only the field, so a caller has to refresh the adapter for the trailing rows to
 * change.
 */
package com.vk.friends.discover

import android.view.ViewGroup
import com.vk.dto.friends.discover.UserDiscoverItem
import com.vk.lists.ListDataSet
import com.vk.lists.PagingHelper
import xsna.BaseVideoViewHolder
import xsna.DataSetAdapter
import xsna.DiscoverHeaderHolder
import xsna.DiscoverHeaderItem
import xsna.ErrorActionHandler
import xsna.ErrorFooterHolder
import xsna.FooterSpaceHolder
import xsna.LoadingFooterHolder
import xsna.DiscoverLoadingHolder as LoadingHolder
import xsna.PlaceholderHolder
import xsna.UserDiscoverHolder

class UsersDiscoverAdapter(
    set: ListDataSet<Any>,
    val title: String?,
    val onItemClick: (Any) -> Unit,
    val actionHandler: ErrorActionHandler,
    val onItemAction: ((Int, Any) -> Unit)?,
) : DataSetAdapter<Any, BaseVideoViewHolder<Any>>(set), PagingHelper.DataInfoProvider {
    init {
        setHasStableIds(true)
    }

    /**
     * Starts in Loading, so the trailing rows are a loading holder and a loading footer until
     * setState is called.
     */
    private var state: AdapterState = AdapterState.Loading

    enum class AdapterState {
        Idle, Loading, Error, Empty
    }

    /**
     * Checks only the data set, so the two trailing rows never make it non-empty.
     */
    override val isEmpty: Boolean
        get() = super.getItemCount() == 0

    fun setState(state: AdapterState) {
        this.state = state
    }

    /**
     * Stable ids keep the trailing rows distinguishable by state. For example, in Loading with 10
     * data items itemCount is 12, so position 10 gets -4 and position 11 gets -5. Idle and Empty
     * share -3 and -6, and the last row is -6 in Idle, Error and Empty.
     */
    override fun getItemId(pos: Int) = when {
        getItem(pos) is UserDiscoverItem -> (getItem(pos) as UserDiscoverItem).userId.value
        getItem(pos) is DiscoverHeaderItem -> -2L
        state == AdapterState.Idle && isPenultimatePosition(pos) -> -3L
        state == AdapterState.Idle && isLastPosition(pos) -> -6L
        state == AdapterState.Loading && isPenultimatePosition(pos) -> -4L
        state == AdapterState.Loading && isLastPosition(pos) -> -5L
        state == AdapterState.Error && isPenultimatePosition(pos) -> -7L
        state == AdapterState.Error && isLastPosition(pos) -> -6L
        state == AdapterState.Empty && isPenultimatePosition(pos) -> -3L
        state == AdapterState.Empty && isLastPosition(pos) -> -6L
        else -> 0L
    }

    /**
     * Type numbers mirror the ids. For example, in Error with 5 data items, position 5 is type 7
     * (ErrorFooterHolder) and position 6 is type 6 (FooterSpaceHolder); in Idle or Empty the
     * penultimate row is type 3, a PlaceholderHolder.
     */
    override fun getItemViewType(pos: Int) = when {
        getItem(pos) is UserDiscoverItem -> 1
        getItem(pos) is DiscoverHeaderItem -> 2
        state == AdapterState.Idle && isPenultimatePosition(pos) -> 3
        state == AdapterState.Idle && isLastPosition(pos) -> 6
        state == AdapterState.Loading && isPenultimatePosition(pos) -> 4
        state == AdapterState.Loading && isLastPosition(pos) -> 5
        state == AdapterState.Error && isPenultimatePosition(pos) -> 7
        state == AdapterState.Error && isLastPosition(pos) -> 6
        state == AdapterState.Empty && isPenultimatePosition(pos) -> 3
        state == AdapterState.Empty && isLastPosition(pos) -> 6
        else -> 6
    }

    /**
     * Uses itemCount, which includes the two extra rows, so only the final trailing row matches.
     */
    fun isLastPosition(position: Int): Boolean {
        val lastItemPosition = itemCount - 1
        var offset = lastItemPosition - position
        return offset == 0
    }

    /**
     * Offset 1 from the end matches the first of the two trailing rows.
     */
    fun isPenultimatePosition(position: Int): Boolean {
        val lastItemPosition = itemCount - 1
        var offset = lastItemPosition - position
        return offset == 1
    }

    override fun onBindViewHolder(holder: BaseVideoViewHolder<Any>, pos: Int) {
        val obj = getItem(pos)
        when {
            // The action lambda captures pos and obj at bind time and reports them to
            // onItemAction.
            obj != null && holder is UserDiscoverHolder -> holder.bindItem(obj, onItemClick) { onItemAction?.invoke(pos, obj) }
            obj != null && holder is DiscoverHeaderHolder -> holder.bind(obj)
            // Only the error footer is wired to actionHandler; placeholder, loading and spacer
            // holders bind nothing.
            holder is ErrorFooterHolder -> holder.setActionHandler(actionHandler)
        }
    }

    /**
     * Unknown types fall back to a FooterSpaceHolder, just as type 6 does.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): BaseVideoViewHolder<Any> = when (type) {
        1 -> UserDiscoverHolder(parent, title)
        2 -> DiscoverHeaderHolder(parent)
        3 -> PlaceholderHolder(parent)
        4 -> LoadingHolder(parent)
        5 -> LoadingFooterHolder(parent)
        6 -> FooterSpaceHolder(parent)
        7 -> ErrorFooterHolder(parent)
        else -> FooterSpaceHolder(parent)
    }

    // Two extra rows at the end whose content depends on the adapter state
    override fun getItemCount() = super.getItemCount() + 2

    /**
     * Always false, whatever the adapter state.
     */
    override val isLoading: Boolean
        get() = false

    companion object
}
