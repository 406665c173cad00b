/*
 * Checks KeyboardNavigationAdapter, which turns KeyboardNavigationData into the keyboard's tab
 * strip and keeps one tab selected. While one vmoji pack is selected, it folds several vmoji packs
 * into a single tab. The fakes below feed it: store answers badges from the badges set and records
 * saved selections, and listener records taps as strings. The config in setUp reads promoHidden at
 * each call, so a test sets it before setData. Tests read the strip through adapter.items and
 * their ids, and lay the list out only to tap real rows.
 */
package com.vk.stickers.keyboard.navigation

import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.common.id.UserId
import com.vk.dto.stickers.PromoColor
import com.vk.dto.stickers.StickerStockItem
import com.vk.stickers.R
import common.KeyboardNavigationButtonItem
import common.KeyboardNavigationData
import common.KeyboardNavigationItem
import common.KeyboardNavigationPromoItem
import common.KeyboardNavigationStickerPackItem
import common.KeyboardNavigationStore
import common.KeyboardNavigationVmojiPacksItem
import common.StickersComponent
import common.StickersConfig
import common.StickersSettings
import common.StickersSettingsProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KeyboardNavigationAdapterTest {

    /**
     * Pack ids whose tab should carry a badge; the store checks membership each time it is asked.
     */
    private val badges = mutableSetOf<Int>()
    private val saved = mutableListOf<Int>()
    private val requested = mutableListOf<String>()
    private var promoHidden = false

    private val store = object : KeyboardNavigationStore {
        override fun shouldShowBadge(pack: StickerStockItem) = pack.id in badges
        override fun saveSelectedId(id: Int) {
            saved += id
        }
    }
    private val listener = object : KeyboardNavigationAdapter.KeyboardNavigationListener {
        override fun onSelectionRequested(id: Int) {
            requested += "select:$id"
        }

        override fun onNeedUpdate() {
            requested += "update"
        }

        override fun onOwnerStickersRequested(ownerId: UserId, id: Long) {
            requested += "owner:$ownerId:$id"
        }

        override fun onButtonClick(tabId: KeyboardNavigationButton) {
            requested += "button:$tabId"
        }
    }
    private lateinit var list: RecyclerView
    private lateinit var adapter: KeyboardNavigationAdapter

    private val vmoji1 = StickerStockItem(101, "Me", vmoji = true)
    private val vmoji2 = StickerStockItem(102, "Me too", vmoji = true)
    private val vmoji3 = StickerStockItem(103, "Me three", vmoji = true)
    private val cats = StickerStockItem(201, "Cats")
    private val dogs = StickerStockItem(202, "Dogs")
    /**
     * Marked hidden, so it is expected to be left out of the strip.
     */
    private val hidden = StickerStockItem(203, "Hidden", hidden = true)
    private val promo = StickerStockItem(301, "New pack")

    @Before
    fun setUp() {
        // Component and settings are set on shared objects, so each test installs fresh ones
        // before building the adapter.
        StickersComponent.instance = StickersComponent(object : StickersConfig {
            override fun promoColor() = PromoColor.RED
            override fun isPromoHidden() = promoHidden
            override fun promo() = promo
            override fun badgeCount() = 0
        })
        StickersSettingsProvider.set(object : StickersSettings {
            override fun isSettingsEnabled() = true
        })
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        adapter = KeyboardNavigationAdapter(activity, list, store, listener)
        list.adapter = adapter
        // 2000 px of width gives the horizontal strip room for the rows the first test taps.
        activity.setContentView(FrameLayout(activity).apply { addView(list, 2000, 100) })
    }

    private fun ids() = adapter.items.map { it.id }

    private fun selected() = adapter.items.filter { it.isSelected() }.map { it.id }

    @Test
    fun buildsTheStripInOrderAndSelectsFavorites() {
        badges += cats.id
        adapter.setData(KeyboardNavigationData(
            vmojiPacks = listOf(vmoji1), stickerPacks = listOf(cats, hidden, dogs),
            canCreateUgc = true, hasFavorites = true, hasRecent = true,
        ))
        // Expected order: -7 first, then favorites -3, recent -1 and -5, the vmoji pack, the
        // visible packs in order with 203 left out, the promo, and -2 last. With favorites
        // present, -3 starts selected.
        assertEquals(listOf(-7, -3, -1, -5, 101, 201, 202, KeyboardNavigationPromoItem.PROMO_ID, -2), ids())
        assertEquals(-3, adapter.getSelectedId())
        assertEquals(2, adapter.getSelectedPosition())
        val vmojiTab = adapter.items[4] as KeyboardNavigationVmojiPackItem
        assertEquals(vmoji1, vmojiTab.getPack())
        // a promo colour from the config lights the vmoji tab
        assertTrue(vmojiTab.hasNotViewed())
        assertEquals(PromoColor.RED, vmojiTab.promoDotColor)
        // items[5] is the cats pack, whose id was put in badges above.
        assertTrue((adapter.items[5] as KeyboardNavigationStickerPackItem).hasBadge())

        // the rows show the tabs and pass taps on
        list.measure(0, 0)
        list.layout(0, 0, 2000, 100)
        assertEquals("Emoji", list.getChildAt(0).findViewById<TextView>(R.id.navigation_title)!!.text)
        // Child 0 is the -7 tab, a button reported by its button name; child 5 is cats, reported
        // as a selection request for 201.
        list.getChildAt(0).performClick()
        list.getChildAt(5).performClick()
        assertEquals(listOf("button:EMOJI", "select:201"), requested)
    }

    @Test
    fun withoutFavoritesOrRecentTheFirstPackIsSelectedAndPromoCanBeHidden() {
        promoHidden = true
        adapter.setData(KeyboardNavigationData(vmojiPacks = listOf(vmoji1), stickerPacks = listOf(cats)))
        // With neither favorites nor recent, the first pack, vmoji 101, is selected.
        assertEquals(101, adapter.getSelectedId())
        // There are no favorites, recent or -5 tabs, and no promo because the config now hides it.
        assertEquals(listOf(-7, 101, 201, -2), ids())

        adapter.setData(KeyboardNavigationData(stickerPacks = listOf(dogs), canCreateVmoji = true))
        // vmoji creation is preselected, then the first pack wins over it
        assertEquals(202, adapter.getSelectedId())
    }

    @Test
    fun selectingATabMovesTheHighlightAndSavesIt() {
        adapter.setData(KeyboardNavigationData(stickerPacks = listOf(cats, dogs), hasRecent = true))
        // Each setSelected both moves the highlight and hands the id to the store, so saved grows
        // by one per call.
        adapter.setSelected(-1)
        assertEquals(listOf(-1), selected())
        adapter.setSelected(202)
        assertEquals(listOf(202), selected())
        assertEquals(listOf(-1, 202), saved)

        // a badge is refreshed from the store only where one is shown
        badges += dogs.id
        // Rebuilding while dogs is in badges gives its tab a badge; setViewed then asks the store
        // again after the id is removed.
        adapter.setData(KeyboardNavigationData(stickerPacks = listOf(cats, dogs), hasRecent = true))
        badges -= dogs.id
        adapter.setViewed(dogs)
        assertFalse((adapter.items.first { it.id == 202 } as KeyboardNavigationStickerPackItem).hasBadge())

        // The replacement carries the same id, 201, so it takes the old pack's place with the new
        // title.
        adapter.replaceItem(cats, StickerStockItem(201, "Cats 2"))
        assertEquals("Cats 2", (adapter.items.first { it.id == 201 } as KeyboardNavigationStickerPackItem).getPack().title)
    }

    @Test
    fun severalVmojiPacksFoldIntoOneTabThatFollowsTheSelection() {
        adapter.setData(KeyboardNavigationData(vmojiPacks = listOf(vmoji1, vmoji2, vmoji3), hasFavorites = true))
        // Before any selection the three packs are not folded, and position 2 holds a single-pack
        // vmoji tab for 101.
        assertEquals(listOf(-7, -3, 101), ids().take(3))
        assertTrue(adapter.items[2] is KeyboardNavigationVmojiPackItem)

        // selecting one vmoji pack folds them all into one tab showing it
        adapter.setSelected(102)
        val folded = adapter.items.single { it is KeyboardNavigationVmojiPacksItem } as KeyboardNavigationVmojiPacksItem
        assertEquals(vmoji2, folded.vmoji)
        // The folded tab keeps all three packs in order and shows the one selected.
        assertEquals(listOf(vmoji1, vmoji2, vmoji3), folded.stickers)

        // in vmoji mode another pack only changes the shown one
        adapter.setSelected(103)
        assertEquals(vmoji3, (adapter.items.single { it is KeyboardNavigationVmojiPacksItem } as KeyboardNavigationVmojiPacksItem).vmoji)

        // a regular tab leaves vmoji mode and unfolds the packs
        adapter.setSelected(-3)
        assertTrue(adapter.items.none { it is KeyboardNavigationVmojiPacksItem })
        assertTrue(adapter.items.any { it is KeyboardNavigationVmojiPackItem })
        assertEquals(-3, adapter.getSelectedId())
    }

    @Test
    fun hidingTheSelectedFavoritesFallsBackToRecent() {
        adapter.setData(KeyboardNavigationData(stickerPacks = listOf(cats), hasFavorites = true, hasRecent = true))
        // Favorites are selected first so that hiding them has to move the selection.
        adapter.setSelected(-3)
        adapter.setFavoritesVisible(false)
        assertFalse(ids().contains(-3))
        // Recent, -1, takes over, and its button item is marked selected.
        assertEquals(-1, adapter.getSelectedId())
        assertTrue((adapter.items.first { it.id == -1 } as KeyboardNavigationButtonItem).selected)
    }
}
