/*
 * Tests BaseGroupVh through GroupVh, a minimal subclass that makes an empty view and only stores
 * the bound block. openGroup sends a ProfileOpenAction to the action sink and posts a
 * GroupClickEvent with target Open to the bus. It then starts an ACTION_VIEW intent for the
 * community's page, carrying the block's ref. toggleFollow changes memberStatus differently for
 * open, closed and private communities. It also emits a ListUpdateAction that marks every
 * UIBlockGroup of that community as followed internally, nested lists included, and that returns
 * null for a list with no group blocks.
 */
package com.vk.catalog2.core.holders.group

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.catalog2.core.analytics.tracking.GroupAnalyticsInfo
import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogProfileLocalState
import com.vk.catalog2.core.api.dto.CatalogProfileLocalState.FollowSource
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockGroup
import com.vk.catalog2.core.blocks.UIBlockList
import com.vk.catalog2.core.blocks.UIBlockParams
import com.vk.dto.common.id.UserId
import com.vk.dto.group.Group
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shared.CatalogAction
import shared.CatalogEvent
import shared.CatalogEventBus
import shared.GroupClickEvent
import shared.ListUpdateAction
import shared.ProfileOpenAction

@RunWith(RobolectricTestRunner::class)
class BaseGroupVhTest {

    /**
     * The action sink is a lambda appending to the given list, so tests read emitted actions from
     * it; the third argument is null.
     */
    private class GroupVh(bus: CatalogEventBus, actions: MutableList<CatalogAction>) : BaseGroupVh(bus, { actions += it }, null) {
        override fun createView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View = View(container!!.context)
        // setBlock keeps the block so later calls such as openGroup can read its params.
        override fun bindBlock(block: UIBlock) = setBlock(block)
        override fun onDestroyView() {}
    }

    /**
     * Every block shares the ref "catalog_groups", which shows up as the ref query parameter of
     * the opened page.
     */
    private fun params(id: String, type: CatalogDataType) =
        UIBlockParams(id, CatalogViewType.LIST, type, "catalog_groups", UserId.DEFAULT, emptyList(), emptySet(), null)

    /**
     * Block ids are "b" plus the group id; local state starts as FollowSource.None.
     */
    private fun groupBlock(group: Group) =
        UIBlockGroup(params("b" + group.id, CatalogDataType.DATA_TYPE_GROUPS_ITEMS), group, CatalogProfileLocalState(FollowSource.None))

    @Test
    fun openingACommunityReportsTheClickAndOpensItsPage() {
        // A real activity is needed so the started intent can be read back from its shadow.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val events = mutableListOf<CatalogEvent>()
        // Subscribes before any call, and the events list is checked right after openGroup
        // returns, so the event must be posted within that call.
        val bus = CatalogEventBus().also { it.events().subscribe { e -> events += e } }
        val actions = mutableListOf<CatalogAction>()
        // The id -42 yields 42 in the opened page's path.
        val group = Group(UserId(-42), "Cats", "cats", null)
        val vh = GroupVh(bus, actions)
        vh.bindBlock(groupBlock(group))

        vh.openGroup(activity, group)

        assertEquals(listOf<CatalogAction>(ProfileOpenAction(UserId(-42))), actions)
        assertEquals(GroupAnalyticsInfo.ClickTarget.Open, (events.single() as GroupClickEvent).info.target)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://vk.com/club42?ref=catalog_groups", intent.dataString)
    }

    @Test
    fun followRulesForOpenClosedAndPrivateCommunities() {
        val vh = GroupVh(CatalogEventBus(), mutableListOf())
        val open = Group(UserId(-1), "Open", null, null)
        // Open community: the first tap sets member and status 1 and returns false, and the second
        // clears both and returns true.
        assertFalse(vh.toggleFollow(open))
        assertTrue(open.isMember)
        assertEquals(1, open.memberStatus)
        assertTrue(vh.toggleFollow(open))
        assertFalse(open.isMember)
        assertEquals(0, open.memberStatus)

        // isClosed = 1: a tap sets status 4 but not membership.
        val closed = Group(UserId(-2), "Closed", null, null, isClosed = 1)
        assertFalse(vh.toggleFollow(closed))
        assertEquals(4, closed.memberStatus)
        assertFalse(closed.isMember)
        // a second tap takes the request back
        assertTrue(vh.toggleFollow(closed))
        assertEquals(0, closed.memberStatus)

        // isClosed = 2 with status 1: a tap also moves the status to 4 and returns false.
        val private = Group(UserId(-3), "Private", null, null, isClosed = 2, memberStatus = 1)
        assertFalse(vh.toggleFollow(private))
        assertEquals(4, private.memberStatus)

        // A null community changes nothing and returns false.
        assertFalse(vh.toggleFollow(null))
    }

    @Test
    fun followMarksEveryBlockOfTheCommunityInListsThatHoldGroups() {
        val actions = mutableListOf<CatalogAction>()
        val vh = GroupVh(CatalogEventBus(), actions)
        val group = Group(UserId(-7), "Seven", null, null)
        // other is a different community and must keep FollowSource.None.
        val other = groupBlock(Group(UserId(-8), "Eight", null, null))
        // same has the followed id but is a separate object inside a nested list, so matching goes
        // by id and recurses into inner lists.
        val same = groupBlock(Group(UserId(-7), "Seven", null, null))
        val inner = UIBlockList(params("inner", CatalogDataType.DATA_TYPE_GROUPS), listOf(same), null)
        val list = UIBlockList(params("list", CatalogDataType.DATA_TYPE_GROUPS), listOf(groupBlock(group), other, inner), null)

        // toggleFollow only emits the action; the blocks change when the action is applied.
        vh.toggleFollow(group)

        val update = actions.single() as ListUpdateAction
        // apply returns the same list instance, with its blocks updated.
        assertTrue(update.apply(list, 0) === list)
        assertEquals(FollowSource.Internal, (list.blocks[0] as UIBlockGroup).localState.followSource)
        assertEquals(FollowSource.Internal, same.localState.followSource)
        assertEquals(FollowSource.None, other.localState.followSource)
        // a list without group blocks is left alone
        assertNull(update.apply(UIBlockList(params("l", CatalogDataType.DATA_TYPE_NONE), listOf(UIBlockList(params("e", CatalogDataType.DATA_TYPE_NONE), emptyList(), null)), null), 0))
    }
}
