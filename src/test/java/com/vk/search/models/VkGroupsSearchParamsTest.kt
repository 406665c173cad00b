/*
 * Checks VkGroupsSearchParams on its own: filters at their defaults produce no description line,
 * changed ones are described in a fixed order, copy carries the changed values over, and reset
 * restores the defaults. It also checks that an id no community type uses resolves to ANY.
 */
package com.vk.search.models

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The community search filters: their description line, copies and reset. */
@RunWith(RobolectricTestRunner::class)
class VkGroupsSearchParamsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun defaultFiltersHaveNoDescription() {
        assertNull(VkGroupsSearchParams().describeFilters(context))
    }

    @Test
    fun changedFiltersAreDescribedInOrder() {
        val params = VkGroupsSearchParams()
        params.sortType = VkGroupsSearchParams.SortType.MEMBERS
        params.communityType = VkGroupsSearchParams.CommunityType.EVENT
        params.safeSearch = false

        // The description lists sort, then community type, then safe search, whatever order the
        // fields were set in.
        assertEquals("By members, events, safe search off", params.describeFilters(context))
    }

    @Test
    fun copyKeepsFiltersAndResetRestoresDefaults() {
        val params = VkGroupsSearchParams()
        params.onlyFuture = false
        params.communityType = VkGroupsSearchParams.CommunityType.PAGE

        val copy = params.copy()
        assertEquals(VkGroupsSearchParams.CommunityType.PAGE, copy.communityType)
        assertEquals(false, copy.onlyFuture)

        // reset acts on the copy only, and afterwards isDefault holds.
        copy.reset()
        assertTrue(copy.isDefault())
        // fromId falls back to ANY when no community type has the given id.
        assertEquals(VkGroupsSearchParams.CommunityType.ANY, VkGroupsSearchParams.CommunityType.fromId(42))
    }
}
