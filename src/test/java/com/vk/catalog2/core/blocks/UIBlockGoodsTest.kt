/*
 * Exercises three blocks of goods: a market grid, a classified item and a classified grid. Each is
 * built either from shared params or from positional fields, with goods parsed from JSON. Each
 * block is round-tripped through a Parcel and compared with the original, and then its stable key,
 * equality and copies are checked. A grid's key joins the block id and its index, an item's key
 * comes from its good, and a good's state takes part in grid equality.
 */
package com.vk.catalog2.core.blocks

import android.os.Parcel
import android.os.Parcelable
import com.vk.catalog2.core.api.dto.CatalogClassifiedInfo
import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.blocks.classifieds.UIBlockClassifiedDynamicGrid
import com.vk.catalog2.core.blocks.classifieds.UIBlockClassifiedItem
import com.vk.catalog2.core.blocks.market.UIBlockMarketItemDynamicGrid
import com.vk.dto.common.Good
import com.vk.dto.common.id.UserId
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The catalog's blocks of goods and classifieds: what they keep through a stream, their keys, equality and copies. */
@RunWith(RobolectricTestRunner::class)
class UIBlockGoodsTest {

    private fun <T : Parcelable> roundTrip(block: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        block.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel)
    }

    /**
     * Goods of owner -5 whose title is built from the id, so their order can be read back from the
     * titles. The state is the field the classified grid test changes.
     */
    private fun good(id: Long, state: String) =
        Good(JSONObject().put("id", id).put("owner_id", -5).put("title", "Bike $id").put("state", state), null)

    /**
     * A shared owner whose id matches the goods' owner id, -5.
     */
    private val owner = ContentOwner(UserId(-5), "Bike shop", null, null)

    private fun params(id: String) =
        UIBlockParams(id, CatalogViewType.GRID, CatalogDataType.UNKNOWN, "ref", UserId(-5), emptyList(), emptySet(), null)

    @Test
    fun aMarketGridKeepsItsGoodsAndIsKeyedByItsIndex() {
        // The 2 is the grid's index, and the key "grid_2" is expected to end with it.
        val grid = UIBlockMarketItemDynamicGrid(params("grid"), listOf(good(1, "active"), good(2, "active")), listOf(owner), 2, "track")
        val read = roundTrip(grid, UIBlockMarketItemDynamicGrid.CREATOR)
        assertEquals(grid, read)
        assertEquals("grid_2", read.stableKey)
        assertEquals("track", read.getTrackCode())
        assertEquals(listOf("Bike 1", "Bike 2"), read.goods.map { it.title })
        // Only the index differs, 3 instead of 2, so it takes part in equality.
        assertNotEquals(grid, UIBlockMarketItemDynamicGrid(params("grid"), grid.goods, listOf(owner), 3, "track"))
        // The copy holds a new list of goods.
        assertNotSame(grid.goods, grid.copy().goods)
    }

    @Test
    fun aClassifiedItemIsKeyedByItsGoodAndCopiesIt() {
        // Info parsed from JSON; only the city is read back below.
        val info = CatalogClassifiedInfo(JSONObject().put("published_date", 1700000000).put("city", "Kazan").put("is_owner", true))
        val item = UIBlockClassifiedItem(params("item"), good(7, "active"), info, owner, "track")
        val read = roundTrip(item, UIBlockClassifiedItem.CREATOR)
        assertEquals(item, read)
        assertEquals("Kazan", read.info.city)
        // The item's key is its good's key, not the block id "item".
        assertEquals(item.good.key, read.stableKey)
        val copy = item.copy()
        assertEquals(item, copy)
        assertNotSame(item.good, copy.good)
        assertEquals("active", copy.good.state)
    }

    @Test
    fun aClassifiedGridDiffersWhenAGoodChangesItsState() {
        // Here the info is built from positional values instead of JSON.
        val info = CatalogClassifiedInfo(0, "Kazan", "2 km", "active", null, false)
        val grid = UIBlockClassifiedDynamicGrid(
            "cg", CatalogViewType.GRID, CatalogDataType.UNKNOWN, "ref", UserId(-5), emptyList(), emptySet(), null,
            listOf(good(1, "active")), listOf(info), listOf(owner), 1, "k"
        )
        val read = roundTrip(grid, UIBlockClassifiedDynamicGrid.CREATOR)
        assertEquals(grid, read)
        // The block id "cg" plus index 1 gives "cg_1".
        assertEquals("cg_1", read.stableKey)
        assertEquals(listOf(info), read.classifieds)
        // A good with the same id but state "sold" makes the grid differ, while a fresh good equal
        // in every field keeps it equal. So equality compares goods by content.
        assertNotEquals(grid, grid.copyWithGoods(listOf(good(1, "sold"))))
        assertEquals(grid, grid.copyWithGoods(listOf(good(1, "active"))))
    }
}
