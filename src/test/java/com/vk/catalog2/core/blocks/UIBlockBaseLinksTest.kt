/*
 * Covers blocks that carry tag links: a dynamic grid, a banner, a classified spellcheck text and a
 * classified city. Each one goes through a Parcel with its CREATOR and is compared with the
 * original, and copies are checked to be equal while holding new objects. For the grid, the played
 * video is chosen by matching link targets against the block's videos. For the spellcheck and city
 * blocks, the tests check which value becomes the stable key.
 */
package com.vk.catalog2.core.blocks

import android.os.Parcel
import android.os.Parcelable
import com.vk.catalog2.core.api.dto.CatalogClassifiedYoulaCity
import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogMarketSpellcheck
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.api.dto.layout.GridItemType
import com.vk.catalog2.core.api.dto.layout.GridLayout
import com.vk.catalog2.core.blocks.classifieds.UIBlockClassifiedCity
import com.vk.catalog2.core.blocks.classifieds.UIBlockClassifiedSpellcheckText
import com.vk.dto.common.Image
import com.vk.dto.common.ImageSize
import com.vk.dto.common.VideoFile
import com.vk.dto.common.id.UserId
import com.vk.dto.tags.ContentType
import com.vk.dto.tags.TagLink
import com.vk.dto.tags.Target
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UIBlockBaseLinksTest {

    /**
     * Serialises into a fresh parcel, resets the read position to 0 and reads back through the
     * creator.
     */
    private fun <T : Parcelable> roundTrip(block: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        block.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel)
    }

    /**
     * Only owner_id and id are set; the grid tests match on these two fields.
     */
    private fun video(owner: Long, id: Int) = VideoFile(JSONObject().put("owner_id", owner).put("id", id))

    /**
     * Each link has one image size of 300 by 200 at the given url; the target may be null.
     */
    private fun link(url: String, target: Target?) = TagLink(Image(listOf(ImageSize(url, 300, 200))), target)

    @Test
    fun aGridPlaysTheVideoOfItsFirstVideoLinkAndComesBackWhole() {
        val a = video(-1, 10)
        val b = video(-1, 20)
        // The photo link comes first but is not a video target. The first video target is (-1,
        // 20), which is video b, even though a is listed first among the videos.
        val links = listOf(
            link("p", Target(ContentType.PHOTO, UserId(-1), 10)),
            link("b", Target(ContentType.VIDEO, UserId(-1), 20)),
            link("a", Target(ContentType.VIDEO, UserId(-1), 10)),
        )
        val layout = GridLayout(listOf(GridLayout.Column(listOf(GridLayout.Cell(1, 2))), GridLayout.Column(listOf(GridLayout.Cell(1, 1), GridLayout.Cell(1, 1)))))
        val grid = UIBlockBaseLinkDynamicGrid(
            "g", CatalogViewType.GRID, CatalogDataType.DATA_TYPE_BASE_LINKS, "ref", UserId(-1), listOf("t"), emptySet(), null,
            links, listOf(a, b), layout, GridItemType.IMAGE, emptyList()
        )
        // assertSame: the grid returns the very object from its video list, not a copy of it.
        assertSame(b, grid.getVideoFile())

        val read = roundTrip(grid, UIBlockBaseLinkDynamicGrid.CREATOR)
        assertEquals(links, read.tagLinks)
        assertEquals(layout, read.layout)
        assertEquals("g", read.stableKey)
        // The grid read from the parcel still finds video 20 through its link targets.
        assertEquals(20, read.getVideoFile()?.videoId)

        // No match: the first link has no target, and the second points at owner -2, which none of
        // the videos has.
        val noVideo = UIBlockBaseLinkDynamicGrid(
            "n", CatalogViewType.GRID, CatalogDataType.DATA_TYPE_BASE_LINKS, "ref", UserId(-1), emptyList(), emptySet(), null,
            listOf(link("x", null), link("y", Target(ContentType.VIDEO, UserId(-2), 20))), listOf(a, b), layout, GridItemType.IMAGE, emptyList()
        )
        assertNull(noVideo.getVideoFile())
    }

    @Test
    fun aBannerKeepsItsLinkOwnerAndVideoAndCopiesThem() {
        val owner = ContentOwner(UserId(-7), "Shop", "https://p", null)
        val banner = UIBlockBaseLinkBanner(
            "b", CatalogViewType.BANNER, CatalogDataType.DATA_TYPE_BASE_LINKS, "ref", UserId(-7), emptyList(), emptySet(), null,
            link("banner", Target(ContentType.VIDEO, UserId(-7), 3)), video(-7, 3), GridItemType.IMAGE_WITH_TITLE, owner
        )
        val read = roundTrip(banner, UIBlockBaseLinkBanner.CREATOR)
        assertEquals(banner, read)
        assertEquals(GridItemType.IMAGE_WITH_TITLE, read.gridItemType)
        // A lookup by width 300 finds the single size, whose url is the "banner" string passed to
        // link.
        assertEquals("banner", read.link.image.getImageByWidth(300)?.url)
        assertEquals(3, read.getVideoFile()?.videoId)

        val copy = banner.copy()
        assertEquals(banner, copy)
        // The copy gets its own owner and video objects while staying equal to the original.
        assertNotSame(banner.owner, copy.owner)
        assertNotSame(banner.video, copy.video)
        assertEquals(3, copy.video?.videoId)
    }

    @Test
    fun aSpellcheckBlockIsKeyedByTheQueryAsTypedAndComesBackWhole() {
        val params = UIBlockParams("s1", CatalogViewType.LIST, CatalogDataType.DATA_TYPE_NONE, "ref", UserId(1), emptyList(), emptySet(), null)
        // The stable key must be the first value, the query as typed, not the corrected one.
        val block = UIBlockClassifiedSpellcheckText(params, CatalogMarketSpellcheck("iphnoe", "iphone", "Showing iphone", "Search iphnoe"))
        assertEquals("iphnoe", block.stableKey)
        assertEquals(block, roundTrip(block, UIBlockClassifiedSpellcheckText.CREATOR))
        val copy = block.copy() as UIBlockClassifiedSpellcheckText
        assertEquals(block, copy)
        // The copy holds its own spellcheck object.
        assertNotSame(block.spellcheck, copy.spellcheck)
    }

    @Test
    fun aClassifiedCityBlockIsKeyedByItsCityAndAlwaysOfTheCitiesType() {
        // No data type is passed: the block sets its own, which the next assert expects to be the
        // cities type.
        val city = UIBlockClassifiedCity("c1", CatalogViewType.LIST, "ref", UserId(1), listOf("t"), emptySet(), null, CatalogClassifiedYoulaCity("msk"))
        assertEquals(CatalogDataType.DATA_TYPE_CATALOG_CLASSIFIEDS_CITIES, city.dataType)
        assertEquals("msk", city.stableKey)
        val read = roundTrip(city, UIBlockClassifiedCity.CREATOR)
        assertEquals(city, read)
        assertEquals("msk", read.youlaCity.id)
        assertEquals(city, city.copy())
        // Only the city id differs, so it takes part in equality.
        assertNotEquals(city, UIBlockClassifiedCity("c1", CatalogViewType.LIST, "ref", UserId(1), listOf("t"), emptySet(), null, CatalogClassifiedYoulaCity("spb")))
    }
}
