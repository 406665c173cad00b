/*
 * Builds and updates the tab list for the sticker keyboard's navigation strip, a RecyclerView fed
 * by this TypedListAdapter. setData builds a fresh list from KeyboardNavigationData in a fixed
 * order: emoji, vmoji create, favorites, recent, UGC, the vmoji pack entry, sticker packs, promo,
 * then settings. Along the way the add helpers also move selectedId and set the recentVisible and
 * favoritesVisible flags. Later calls such as setSelected, setViewed, removeSelection and
 * updateVmojiPackItem copy the current items, replace one entry with a changed copy, and hand the
 * new list to setItems. The lateinit stickerStockItems is assigned only during setData, so methods
 * that read it need setData to have run first; scrolling always goes through scrollToItem.
 */
package com.vk.stickers.keyboard.navigation

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.common.id.UserId
import com.vk.dto.stickers.StickerStockItem
import common.KeyboardNavigationBadgeItem
import common.KeyboardNavigationButtonItem
import common.KeyboardNavigationData
import common.KeyboardNavigationItem
import common.KeyboardNavigationPromoItem
import common.KeyboardNavigationStickerPackItem
import common.KeyboardNavigationStore
import common.KeyboardNavigationUgcPackItem
import common.KeyboardNavigationVmojiPacksItem
import common.StickersComponent
import common.StickersSettingsProvider
import common.TypedListAdapter

/**
 * recyclerView is used only to reach its LinearLayoutManager when scrolling. stickerStore supplies
 * badge state and stores the chosen tab id. listener is passed to every view creator.
 */
class KeyboardNavigationAdapter(private val context: Context, private val recyclerView: RecyclerView, private val stickerStore: KeyboardNavigationStore, private val listener: KeyboardNavigationListener) : TypedListAdapter<KeyboardNavigationItem>() {

    // Id of the selected tab; the fixed buttons use negative ids
    private var selectedId = -3
    /**
     * When scrollToItem runs again within this many milliseconds of the previous scroll, it jumps
     * instead of animating.
     */
    private val scrollThrottleMillis = 100
    /**
     * Starts at 0, so the first scrollToItem call always animates, because 0 + 100 is earlier than
     * any real clock time.
     */
    private var lastScrollTime = 0L
    /**
     * One scroller instance is reused, and scrollToItem resets its targetPosition before each
     * smooth scroll.
     */
    private val scroller = PositionScroller(context)

    /**
     * The adapter only passes this listener to the view creators registered in init; none of the
     * adapter's own methods call it.
     */
    interface KeyboardNavigationListener {
        fun onSelectionRequested(id: Int)

        fun onNeedUpdate()

        fun onOwnerStickersRequested(ownerId: UserId, id: Long)

        fun onButtonClick(tabId: KeyboardNavigationButton)
    }

    /**
     * Each item class gets its own view creator, and each creator receives the same listener.
     */
    init {
        registerViewType(KeyboardNavigationButtonItem::class.java, { parent ->
            ButtonViewCreator(parent, listener)
        })
        registerViewType(KeyboardNavigationStickerPackItem::class.java, { parent ->
            StickerItemViewCreator(parent, listener)
        })
        registerViewType(KeyboardNavigationVmojiPackItem::class.java, { parent ->
            VmojiPackViewCreator(parent, listener)
        })
        registerViewType(KeyboardNavigationVmojiPacksItem::class.java, { parent ->
            StickerPackViewCreator(parent, listener)
        })
        registerViewType(KeyboardNavigationUgcPackItem::class.java, { parent ->
            UgcItemViewCreator(parent, listener)
        })
        registerViewType(KeyboardNavigationPromoItem::class.java, { parent ->
            PromoViewCreator(parent, listener)
        })
    }

    /**
     * setData only ever sets the recentVisible and favoritesVisible flags to true; only
     * setRecentVisible and setFavoritesVisible turn them off again. The add helpers read these
     * flags to decide which fixed tab takes the selection.
     */
    private var recentVisible = false
    private var favoritesVisible = false
    /**
     * Set only by updateVmojiPackItem. When true, the vmoji row is shown as one
     * KeyboardNavigationVmojiPacksItem, and setSelected takes its vmoji branch.
     */
    private var vmojiMode = false
    /**
     * Holds the vmoji packs from the most recent setData. Reading it before setData runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var stickerStockItems: List<StickerStockItem>

    fun getSelectedId(): Int {
        return selectedId
    }

    /**
     * Returns the index of the selected tab plus one, or 0 when no tab has selectedId. For
     * example, a selected tab at index 2 gives 3.
     */
    fun getSelectedPosition(): Int {
        var selected = items.indexOfFirst { (it as KeyboardNavigationItem).id == selectedId }
        if (selected >= 0) {
            selected += 1
        } else {
            selected = 0
        }
        return selected
    }

    /**
     * The helper order matters because several of them overwrite selectedId, and the last write
     * wins. For example, with both favorites and recent present, favorites sets -3 and recent
     * keeps it, because favoritesVisible is already true. With only recent present, the result is
     * -1.
     */
    fun setData(data: KeyboardNavigationData) {
        val result = ArrayList<KeyboardNavigationItem>()

        // This resets the selection before the helpers run, so a helper can still override it.
        if(data.shouldSelectFavorites()) {
            this.selectedId = -3
        }

        addEmojiButton(result)
        addVmojiCreateButton(result, data)
        addFavoritesButton(result, data)
        addRecentButton(result, data)
        addUgcButtons(result, data)
        // This must run after the favorites and recent helpers so that it sees the flags they just
        // set.
        updateSelectionFromPacks(data)
        addVmojiPackItem(result, data)
        addStickerItems(result, data)
        addPromoBanner(result, data)
        addSettingsButton(result, data)
        setItems(result)
        // The selection is validated against the newly set list, not the previous one.
        this.ensureSelectionValid()
    }

    /**
     * When neither recent nor favorites is visible, the first vmoji pack wins; otherwise the first
     * sticker pack is used. This can replace the -4 chosen by addVmojiCreateButton.
     */
    private fun updateSelectionFromPacks(data: KeyboardNavigationData) {
        if (!recentVisible && !favoritesVisible && data.vmojiPacks().isNotEmpty()) {
            selectedId = data.vmojiPacks()[0].id
        } else if (!recentVisible && !favoritesVisible && data.stickerPacks().isNotEmpty()) {
            selectedId = data.stickerPacks()[0].id
        }
    }

    /**
     * If vmojiMode is on and there is more than one pack, the row is added already expanded, with
     * the first pack as the current one. Otherwise a single collapsed pack item is added.
     */
    private fun addVmojiPackItem(result: ArrayList<KeyboardNavigationItem>, data: KeyboardNavigationData) {
        this.stickerStockItems = data.vmojiPacks()
        if (vmojiMode && stickerStockItems.size > 1) {
            val item = KeyboardNavigationVmojiPacksItem(stickerStockItems.first(), false, false, stickerStockItems, stickerStockItems.first())
            result.add(item)
        } else if (stickerStockItems.isNotEmpty()) {
            val isStickersSelected = stickerStockItems.any { stickerStore.shouldShowBadge(it) }
            // The collapsed item is enabled when any pack shows a badge or when the config
            // provides a promo color.
            val isStickersEnabled = isStickersSelected || StickersComponent.instance.config().promoColor() != null
            // first with a predicate throws NoSuchElementException when no pack reports isVmoji().
            val stickerStockItem = stickerStockItems.first { it.isVmoji() }
            val packItem = KeyboardNavigationVmojiPackItem(
                stickerStockItem,
                stickerStockItem.previewImage(),
                false, false, false,
                isStickersEnabled, false, KeyboardNavigationVmojiPackItem.AnimationState.NONE,
                StickersComponent.instance.config().promoColor(),
            )
            result.add(packItem)
        }
    }

    /**
     * Hidden packs get no tab. Every other pack's badge flag comes from the store.
     */
    private fun addStickerItems(result: ArrayList<KeyboardNavigationItem>, data: KeyboardNavigationData) {
        data.stickerPacks().forEach { stockItem ->
            if(!stockItem.isHidden()) {
                val isPurchased = stickerStore.shouldShowBadge(stockItem)
                result.add(KeyboardNavigationStickerPackItem(stockItem, isPurchased))
            }
        }
    }

    private fun addSettingsButton(result: ArrayList<KeyboardNavigationItem>, data: KeyboardNavigationData) {
        if (StickersSettingsProvider.get().isSettingsEnabled()) {
            result.add(KeyboardNavigationButtonItem(KeyboardNavigationButton.SETTINGS))
        }
    }

    /**
     * A promo tab is added unless the config reports the promo as hidden.
     */
    private fun addPromoBanner(result: ArrayList<KeyboardNavigationItem>, data: KeyboardNavigationData) {
        val isVmoji = StickersComponent.instance.config().isPromoHidden()
        if(!isVmoji) {
            result.add(KeyboardNavigationPromoItem(StickersComponent.instance.config().promo()))
        }
    }

    /**
     * Only the first matching branch runs. If UGC creation is available, only the create button is
     * added and existing UGC packs are not listed.
     */
    private fun addUgcButtons(result: ArrayList<KeyboardNavigationItem>, data: KeyboardNavigationData) {
        when {
            data.canCreateUgc() -> result.add(KeyboardNavigationButtonItem(KeyboardNavigationButton.UGC_CREATE))
            data.hasUgcPacks() -> data.ugcPacks().forEach { ugcItem ->
                result.add(KeyboardNavigationUgcPackItem(ugcItem))
            }
        }
    }

    /**
     * -4 selects the vmoji create tab only when neither favorites nor recent exists.
     * updateSelectionFromPacks may still replace it when packs are present.
     */
    private fun addVmojiCreateButton(result: ArrayList<KeyboardNavigationItem>, data: KeyboardNavigationData) {
        if(data.canCreateVmoji()) {
            result.add(KeyboardNavigationButtonItem(KeyboardNavigationButton.VMOJI_CREATE))

            if (!(data.hasFavorites() || data.hasRecent())) {
                selectedId = -4
            }
        }
    }

    /**
     * Recent takes the selection (-1) unless favorites is visible, since favorites claims -3
     * first.
     */
    private fun addRecentButton(result: ArrayList<KeyboardNavigationItem>, data: KeyboardNavigationData) {
        if (data.hasRecent()) {
            result.add(KeyboardNavigationButtonItem(KeyboardNavigationButton.RECENT))
            if (!favoritesVisible) {
                selectedId = -1
            }
            recentVisible = true
        }
    }

    /**
     * Whenever favorites exists, it becomes the selected tab.
     */
    private fun addFavoritesButton(result: ArrayList<KeyboardNavigationItem>, data: KeyboardNavigationData) {
        if (data.hasFavorites()) {
            result.add(KeyboardNavigationButtonItem(KeyboardNavigationButton.FAVORITES))
            selectedId = -3
            favoritesVisible = true
        }
    }

    /**
     * This changes only selectedId; no item's selected flag is updated. If the id is missing, it
     * falls back to favorites (-3) when visible, otherwise to recent (-1).
     */
    fun ensureSelectionValid() {
        val found = items.any { it is KeyboardNavigationItem && it.id == selectedId }

        if(!found) {
            selectedId = if (favoritesVisible) {
                -3
            } else {
                -1
            }
        }
    }

    /**
     * Nothing changes unless a badge item with this pack's id exists and currently shows a badge.
     * In that case its badge is replaced with the store's current shouldShowBadge value.
     */
    fun setViewed(packStatus: StickerStockItem) {
        val newPack = items.firstOrNull { it is KeyboardNavigationBadgeItem && it.id == packStatus.id } as? KeyboardNavigationBadgeItem
        val isSelected = stickerStore.shouldShowBadge(packStatus)

        if (newPack != null && newPack.hasBadge()) {
            // The position is found by equality with the item just located, and a changed copy
            // then replaces it in a new list.
            var position = items.indexOfFirst { it is KeyboardNavigationBadgeItem && it == newPack }
            if (position >= 0) {
                val item = items[position]
                if (item is KeyboardNavigationBadgeItem) {
                    val newItem = item.withBadge(isSelected)
                    val items = items.toMutableList()
                    items[position] = newItem
                    setItems(items)
                }
            }
        }
    }

    fun addEmojiButton(result: MutableList<KeyboardNavigationItem>) {
        result.add(KeyboardNavigationButtonItem(KeyboardNavigationButton.EMOJI))
    }

    /**
     * Used when showing favorites: the tab is inserted at position 1 when there are no vmoji
     * packs, and at 0 otherwise.
     */
    private fun addItemToAdapter(item: KeyboardNavigationItem) {
        val position = if (this.stickerStockItems.isEmpty()) {
            1
        } else {
            0
        }
        insertItems(position, listOf(item))
    }

    /**
     * Removes position 1 when the flag is true, otherwise position 0, mirroring the positions used
     * by addItemToAdapter.
     */
    private fun removeItemAt(needEmoji: Boolean) {
        removeItem(if (needEmoji) 1 else 0)
    }

    /**
     * select is passed to scrollToItem as forceScroll. The scroll must come first, because
     * scrollToItem compares against the current selectedId, which setSelected then overwrites.
     */
    fun selectItem(id: Int, select: Boolean = false) {
        scrollToItem(id, select)
        setSelected(id)
    }

    fun selectDefaultTab(select: Boolean = false) {
         selectItem(-7, select)
    }

    /**
     * If the vmoji create tab (-4) is selected, its selected flag is cleared and the selection
     * falls back to favorites (-3) when visible, otherwise to recent (-1). Any other id is simply
     * selected again.
     */
    fun selectLastStickerPackSelection() {
        var targetId = selectedId
        if (targetId == -4) {
            val isVmojiSelected = items.firstOrNull { it is KeyboardNavigationItem && it.id == -4 }
            targetId = -1
            if (isVmojiSelected != null) {
                val index = items.indexOfFirst { it is KeyboardNavigationItem && it == isVmojiSelected }
                if (index >= 0) {
                    val item = items[index]

                    if (item is KeyboardNavigationItem) {
                        val items = items.toMutableList()
                        items[index] = item.withSelected(false)
                        setItems(items)
                    }
                }
            }
            if (favoritesVisible) {
                targetId = -3
            }
        }

        this.selectItem(targetId, false)
    }

    /**
     * Does nothing when the visibility is unchanged. The flag is updated only after the list
     * change.
     */
    fun setFavoritesVisible(visible: Boolean) {
        if (favoritesVisible != visible) {
            if (visible) {
                addItemToAdapter(KeyboardNavigationButtonItem(KeyboardNavigationButton.FAVORITES))
            } else {
                // Whether stickerStockItems is empty decides which position gets removed.
                removeItemAt(this.stickerStockItems.isEmpty())
                // If favorites was selected when hidden, recent (-1) becomes the selection and is
                // marked and scrolled to.
                if (this.selectedId == -3) {
                    this.selectedId = -1
                    showLastSelection()
                }
            }
            this.favoritesVisible = visible
        }
    }

    /**
     * Does nothing when unchanged. Hiding always removes position 1.
     */
    fun setRecentVisible(visible: Boolean) {
        if (this.recentVisible != visible) {
            if (visible) {
                addItem(KeyboardNavigationButtonItem(KeyboardNavigationButton.RECENT))
            } else {
                removeItem(1)
            }

            this.recentVisible = visible
        }
    }

    /**
     * Removes every UGC_CREATE button from the list and inserts nothing in its place.
     */
    fun moveUgcCreateFirst() {
        val items = this.items.toMutableList()
        items.removeAll { it is KeyboardNavigationButtonItem && it.button == KeyboardNavigationButton.UGC_CREATE }
        this.setItems(items)
    }

    /**
     * Clears the flag on the first selected item but keeps selectedId, so showLastSelection can
     * restore it later. updateVmojiPackItem(false) then collapses the vmoji row and turns
     * vmojiMode off.
     */
    fun removeSelection() {
        val selectedItemSelection = items.firstOrNull { it is KeyboardNavigationItem && it.isSelected() } as? KeyboardNavigationItem

        if (selectedItemSelection != null) {
            val index = this.items.indexOfFirst { it is KeyboardNavigationItem && it == selectedItemSelection }

            if (index >= 0) {
                val item = this.items[index]

                if (item is KeyboardNavigationItem) {
                    val newItem = item.withSelected(false)
                    val items = this.items.toMutableList()
                    items[index] = newItem
                    this.setItems(items)
                }
            }
        }
        this.updateVmojiPackItem(false, null)
    }

    /**
     * Marks the item with selectedId as selected, then asks to scroll to it. Nothing happens if no
     * item has that id.
     */
    fun showLastSelection() {
        val selectedItem = items.firstOrNull { it is KeyboardNavigationItem && it.id == selectedId } as? KeyboardNavigationItem

        if(selectedItem != null) {
            val index = this.items.indexOfFirst { it is KeyboardNavigationItem && it == selectedItem }

            if (index >= 0) {
                val item = this.items[index]

                if (item is KeyboardNavigationItem) {
                    val newItem = item.withSelected(true)
                    val items = this.items.toMutableList()
                    items[index] = newItem
                    this.setItems(items)
                }
            }
            this.scrollToItem(selectedItem.id, false)
        }
    }

    /**
     * Moving forward targets one position before the new tab, so the tab to its left stays in
     * view. For example, going from index 2 to 6 scrolls to 5. Moving backward subtracts the
     * visible count: going from 6 to 3 while 2–7 are visible gives 7 - 2 = 5, so the target is
     * max(0, 3 - 5 + 1) = 0.
     */
    fun scrollToItem(id: Int, forceScroll: Boolean = false) {
        var selectId = items.indexOfFirst { (it as KeyboardNavigationItem).id == id }
        val oldSelectedId = items.indexOfFirst { (it as KeyboardNavigationItem).id == selectedId }

        if (selectId != oldSelectedId || forceScroll) {
            // The cast requires the RecyclerView to use a LinearLayoutManager.
            val layoutManager = this.recyclerView.layoutManager as LinearLayoutManager

            selectId = if (selectId >= oldSelectedId) {
                maxOf(0, selectId - 1)
            } else {
                val visibleItemCount = (layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition())
                maxOf(0, selectId - visibleItemCount + 1)
            }

            // Inside this block, this is the current time. Because the time is recorded on every
            // scroll, a rapid series of calls keeps jumping rather than animating.
            with(System.currentTimeMillis()) {
                if(lastScrollTime + scrollThrottleMillis > this) {
                    layoutManager.scrollToPositionWithOffset(selectId, 0)
                } else {
                    scroller.targetPosition = selectId
                    layoutManager.startSmoothScroll(scroller)
                }
                lastScrollTime = this
            }
        }
    }

    /**
     * In vmojiMode, selecting a tab outside the expanded row marks it and collapses the row, while
     * selecting one of the row's packs only changes the row's current pack. Otherwise, the
     * previous selection is unmarked, the new one is marked, and choosing a vmoji pack expands the
     * row when there are several packs.
     */
    fun setSelected(id: Int) {
        if (vmojiMode) {
            val idItem = items.firstOrNull { it is KeyboardNavigationItem && it.id == id && it !is KeyboardNavigationVmojiPacksItem } as? KeyboardNavigationItem

            if (idItem != null) {
                with (this.items.indexOfFirst { it is KeyboardNavigationItem && it == idItem }) {
                    if (this >= 0) {
                        val item = this@KeyboardNavigationAdapter.items[this]
                        if (item is KeyboardNavigationItem) {
                            val items = this@KeyboardNavigationAdapter.items.toMutableList()
                            items[this] = item.withSelected(true)
                            this@KeyboardNavigationAdapter.setItems(items)
                        }
                    }
                }
                this.updateVmojiPackItem(false, null)
            } else {
                // These early returns skip both updating selectedId and saving it to the store.
                val pack = items.firstOrNull { it is KeyboardNavigationVmojiPacksItem } as? KeyboardNavigationVmojiPacksItem ?: return

                // previous is looked up by the old selectedId, which is only overwritten at the
                // end of the method.
                val previous = pack.stickers.firstOrNull { it.id == selectedId }
                val current = pack.stickers.firstOrNull { it.id == id } ?: return

                if (previous?.id != current.id) {
                    val index = items.indexOfFirst { it is KeyboardNavigationVmojiPacksItem && it == pack }

                    if (index >= 0) {
                        val item = items[index]

                        if (item is KeyboardNavigationVmojiPacksItem) {
                            val items = items.toMutableList()
                            items[index] = item.copy(vmoji = current)
                            this.setItems(items)
                        }
                    }
                }
            }
        } else {
            val previousItem = items.firstOrNull { it is KeyboardNavigationItem && it.isSelected() } as? KeyboardNavigationItem
            val currentItem = items.firstOrNull { it is KeyboardNavigationItem && it.id == id } as? KeyboardNavigationItem

            // When both lookups give the same id (including both being null), no flags are
            // changed.
            if (previousItem?.id != currentItem?.id) {
                if (previousItem != null) {
                    val index = items.indexOfFirst { it is KeyboardNavigationItem && it == previousItem }

                    if (index >= 0) {
                        val item = items[index]

                        if (item is KeyboardNavigationItem) {
                            val newItem = item.withSelected(false)
                            val items = items.toMutableList()
                            items[index] = newItem
                            this.setItems(items)
                        }
                    }
                }

                if (currentItem != null) {
                    val index = items.indexOfFirst { it is KeyboardNavigationItem && it == currentItem }

                    if (index >= 0) {
                        val item = items[index]
                        if (item is KeyboardNavigationItem) {
                            val newItem = item.withSelected(true)
                            val items = items.toMutableList()
                            items[index] = newItem
                            this.setItems(items)
                        }
                    }
                }
            }

            // Selecting a vmoji pack while the row is collapsed expands it with that pack as the
            // current one. This only happens when there is more than one pack.
            stickerStockItems.firstOrNull { it.id == id }?.let {
                if (stickerStockItems.size > 1) {
                    updateVmojiPackItem(true, it)
                }
            }
        }

        // This comes last so that every lookup above sees the previous id. The new id is also
        // saved to the store.
        selectedId = id
        stickerStore.saveSelectedId(id)
    }

    /**
     * oldItem's id must be present in the list; otherwise index is -1 and items[-1] throws. A
     * vmoji pack item keeps its preview, expansion, selection and animation fields, and only its
     * pack and badge change.
     */
    fun replaceItem(oldItem: StickerStockItem, newItem: StickerStockItem) {
        val index = items.indexOfFirst { (it as KeyboardNavigationItem).id == oldItem.id }
        val isSelected = stickerStore.shouldShowBadge(newItem)
        val old = items[index]
        val newPackItem = if (old is KeyboardNavigationVmojiPackItem) {
            old.copy(newItem, old.previews, old.isExpanded, old.isFirstVmoji, old.isLastVmoji, isSelected, old.selected, old.selectionAnimationState, old.promoDotColor)
        } else {
            KeyboardNavigationStickerPackItem(newItem, isSelected)
        }

        setItem(index, newPackItem)
    }

    /**
     * vmojiMode is set even when there are one or fewer packs and the row is left as it is.
     * Otherwise the existing vmoji item is removed and the rebuilt one is inserted at its old
     * index. For example, in [emoji, packs, sticker] it lands back at index 1.
     */
    fun updateVmojiPackItem(showVmoji: Boolean, vmoji: StickerStockItem? = null) {
        vmojiMode = showVmoji
        if(stickerStockItems.size > 1) {
            val newItems = mutableListOf<KeyboardNavigationItem>()
            if (showVmoji) {
                val first = stickerStockItems.first()
                val item = KeyboardNavigationVmojiPacksItem(first, hasNewGift = false, isEnabled = true, stickers = stickerStockItems, vmoji = (vmoji ?: stickerStockItems.first()))
                newItems.add(item)
            } else if (stickerStockItems.isNotEmpty()) {
                // The collapsed item shows a badge whenever the config's badgeCount() is positive.
                // Otherwise it shows one only if some pack reports a badge.
                val isStickersSelected = if (StickersComponent.instance.config().badgeCount() <= 0) {
                    stickerStockItems.any { stickerStore.shouldShowBadge(it) }
                } else {
                    true
                }
                val stickerStockItem = stickerStockItems.first { it.isVmoji() }
                val stickerPackItem = KeyboardNavigationVmojiPackItem(
                    stickerStockItem,
                    stickerStockItem.previewImage(),
                    false, false, false,
                    isStickersSelected, false, KeyboardNavigationVmojiPackItem.AnimationState.NONE,
                    StickersComponent.instance.config().promoColor()
                )
                newItems.add(stickerPackItem)
            }
            val mutableItems = items.toMutableList()
            val index = mutableItems.indexOfFirst { it is KeyboardNavigationVmojiPackItem || it is KeyboardNavigationVmojiPacksItem }
            mutableItems.removeAll { it is KeyboardNavigationVmojiPackItem || it is KeyboardNavigationVmojiPacksItem }
            if (index >= 0 && index < mutableItems.size) {
                mutableItems.addAll(index, newItems)
            }
            setItems(mutableItems)
        }
    }

    /**
     * 100 / densityDpi milliseconds per pixel. At densityDpi 400 that is 0.25 ms per pixel, so a
     * 400 px scroll takes about 100 ms.
     */
    class PositionScroller(context: Context) : LinearSmoothScroller(context) {

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            return 100f / displayMetrics.densityDpi
        }

        /**
         * Aligning the target's start edge with the list start is why scrollToItem aims one
         * position before the tab when moving forward.
         */
        override fun getHorizontalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }
}
