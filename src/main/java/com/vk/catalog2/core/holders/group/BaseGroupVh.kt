/*
 * Base catalog holder for group items: keeps the bound UIBlockGroup, opens a group's profile,
 * flips membership locally and pushes the new follow source to matching blocks. setBlock should
 * run first, since the ref lookup and click events read the stored block. toggleFollow changes the
 * Group in place and reports through updateFollowState, which dispatches a list update.
 */
package com.vk.catalog2.core.holders.group

import android.content.Context
import androidx.annotation.DimenRes
import androidx.annotation.LayoutRes
import com.vk.catalog2.core.analytics.tracking.GroupAnalyticsInfo
import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogProfileLocalState
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockGroup
import com.vk.catalog2.core.blocks.UIBlockList
import com.vk.catalog2.core.holders.common.CatalogHolder
import com.vk.catalog2.core.holders.search.SearchStatInfoProvider
import com.vk.dto.group.Group
import com.vk.stat.scheme.SchemeStat
import shared.BlockTraversal
import shared.CatalogActionDispatcher
import shared.CatalogEventBus
import shared.GroupClickEvent
import shared.ListUpdateAction
import shared.ProfileOpenAction
import shared.ProfileRouter
import shared.ProfileRouterProvider
import shared.toOwnerId

abstract class BaseGroupVh(
    val eventBus: CatalogEventBus?,
    val actionDispatcher: CatalogActionDispatcher?,
    val searchStatProvider: SearchStatInfoProvider?,
    @LayoutRes layoutRes: Int = 0,
    @DimenRes widthRes: Int = 0
) : CatalogHolder(layoutRes, widthRes) {

    /**
     * Set only via setBlock, which ignores non-group blocks and so keeps any previous value.
     */
    var block: UIBlockGroup? = null
        private set

    fun setBlock(block: UIBlock?) {
        if (block is UIBlockGroup) {
            this.block = block
        }
    }

    fun openGroup(context: Context, group: Group?) {
        // Empty ref when no block is bound; the same ref feeds both the stat info and the router
        // params.
        val ref = block?.ref ?: ""
        group?.let {
            actionDispatcher?.dispatch(ProfileOpenAction(it.id.toOwnerId()))
            trackClick(GroupAnalyticsInfo(GroupAnalyticsInfo.ClickTarget.Open))
            val info = searchStatProvider?.buildLoggingInfo(SchemeStat.EventItem.Type.GROUP, ref)
            ProfileRouterProvider.get().openProfile(
                context, it.id.toOwnerId(), ProfileRouter.Params(
                    ref = ref, searchStatsInfo = info
                )
            )
        }
    }

    /**
     * Returns true only when membership ends at status 0; e.g. a member of an open group with
     * status 1 becomes a non-member with status 0 and source None, and the result is true.
     */
    fun toggleFollow(group: Group?): Boolean {

        if (group == null) {
            return false
        }

        val oldIsMember = group.isMember

        // Status 4 resets to 0 with no follow-state update.
        if (group.memberStatus == 4) {
            group.isMember = false
            group.memberStatus = 0
        } else {
            // && binds before ||, so private groups always land here, while closed ones do only
            // for non-members.
            if (group.isPrivate() || group.isClosed() && !oldIsMember) {
                group.isMember = false
                group.memberStatus = 4

                updateFollowState(group, CatalogProfileLocalState.FollowSource.Internal)

                return false
            }

            group.isMember = !group.isMember
            val source = if (group.isMember) CatalogProfileLocalState.FollowSource.Internal else CatalogProfileLocalState.FollowSource.None
            updateFollowState(group, source)
            // A join ends at status 1 and returns false.
            group.memberStatus = if (group.isMember) 1 else 0
            if (group.memberStatus != 0) {
                return false
            }
        }

        return true
    }

    fun trackClick(info: GroupAnalyticsInfo) {
        block?.let {
            eventBus?.send(GroupClickEvent(it, info))
        }
    }

    /**
     * For catalogs passing ContainsGroupBlocks, walks every nested block and sets the source on
     * each UIBlockGroup whose id matches this group's; the same catalog instance is returned.
     */
    fun updateFollowState(group: Group?, source: CatalogProfileLocalState.FollowSource) {
        val updater = ListUpdateAction(ContainsGroupBlocks) { catalog, _ ->
            BlockTraversal.forEachBlock(catalog) { _, block ->
                if (block is UIBlockGroup) {
                    if (block.getGroup().id == group?.id) {
                        block.getLocalState().setFollowSource(source)
                    }
                }
            }
            catalog
        }
        actionDispatcher?.dispatch(updater)
    }

    enum class SubscriptionState {
        NotSubscribed, RecentlySubscribed, Subscribed
    }

    /**
     * Checks only top-level blocks for a groups data type.
     */
    private object ContainsGroupBlocks : ((UIBlockList) -> Boolean) {
        override fun invoke(catalog: UIBlockList): Boolean {
            return catalog.getBlocks().any { it.dataType == CatalogDataType.DATA_TYPE_GROUPS_ITEMS || it.dataType == CatalogDataType.DATA_TYPE_GROUPS }
        }
    }
}
