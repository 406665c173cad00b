/*
 * Computes per-item spacing and paints grouped backgrounds and a divider for a RecyclerView
 * showing menu entries, widgets, carousels and sections. getItemOffsets picks top, bottom, leading
 * and trailing insets by item type and position, reading the adapter and column count fresh from
 * the two providers on each call. It then swaps sides for right-to-left layouts, optionally caches
 * the result on the view, and sets menu tile backgrounds. j first paints background ranges found
 * by scanning the whole item list, then draws a thin line above the first non-first-row menu
 * entry.
 */
package com.vk.superapp.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.ui.themes.ThemeHelper
import com.vk.core.util.Screen
import com.vk.superapp.ui.views.FintechScrollView
import com.vk.superapp.ui.widgets.SuperAppWidgetSize
import kotlin.math.max
import kotlin.math.roundToInt
import xsna.ActionBlockItem
import xsna.BareWidgetItem
import xsna.CardListWidgetItem
import xsna.CardPairWidgetItem
import xsna.CardWidgetItem
import xsna.CarouselTileItem
import xsna.CarouselTitleItem
import xsna.CarouselWideTileItem
import xsna.ContextCompat
import xsna.DividerDrawables
import xsna.EdgeToEdgeItem
import xsna.FooterItem
import xsna.FullWidthBannerItem
import xsna.GreetingItem
import xsna.InfoBlockItem
import xsna.ListWidgetItem
import xsna.MenuAppItem
import xsna.MenuPlaceholderItem
import xsna.MenuShortcutItem
import xsna.MenuTileItem
import xsna.NestedItem
import xsna.PromoBannerItem
import xsna.Provider
import xsna.SectionFooterItem
import xsna.SectionGridItem
import xsna.SectionHeaderItem
import xsna.SectionRowItem
import xsna.SizedWidgetItem
import xsna.SuperAppAdapter
import xsna.SuperAppDimens
import xsna.SuperAppDrawables
import xsna.SuperAppIds
import xsna.TextWidgetItem
import xsna.WidgetItem

/**
 * spanCount is the grid span total passed to e; storeBounds turns the per-view offset cache on;
 * backgroundType picks how the menu range is painted. Both providers are invoked on every read, so
 * the decoration follows adapter or column changes without being recreated.
 */
internal class SuperAppItemDecoration(
    private val context: Context,
    private val spanCount: Int,
    private val storeBounds: Boolean,
    private val backgroundType: MenuBackgroundType,
    private val itemsProvider: Provider<SuperAppAdapter>,
    private val columnCountProvider: Provider<Int>
) : RecyclerView.ItemDecoration() {

    /**
     * Drawables are resolved lazily on the first draw that needs them; tongueDrawable serves both
     * TONGUE and the MENU kind of ROUND_RECT.
     */
    private val tongueDrawable by lazy { ContextCompat.getDrawable(context, SuperAppDrawables.menuBackground) }
    private val tileDrawable by lazy { ContextCompat.getDrawable(context, SuperAppDrawables.tileBackground) }
    private val sectionDrawable by lazy { ContextCompat.getDrawable(context, SuperAppDrawables.sectionBackground) }
    /**
     * Distance that backgrounds reach past the parent's top or bottom when their range runs off
     * the visible part.
     */
    private val edgeOffset = Screen.dp(20)
    private val dividerDrawable by lazy { DividerDrawables.instance.create(context) }
    /**
     * Scratch rect written by findItemRect and drawDivider; every call overwrites it, so callers
     * must read what they need before the next lookup.
     */
    private val cachedRect = Rect()
    /**
     * Dimension resources are read once, at construction.
     */
    private val spacingLarge =
        context.resources.getDimensionPixelSize(SuperAppDimens.spacingLarge)
    private val spacingMedium =
        context.resources.getDimensionPixelSize(SuperAppDimens.spacingMedium)
    private val spacingSmall =
        context.resources.getDimensionPixelSize(SuperAppDimens.spacingSmall)

    /**
     * A getter, not a stored value: every use invokes itemsProvider again.
     */
    private val adapterModel
        get() = itemsProvider()

    private val columnCount
        get() = columnCountProvider()

    /**
     * Corner radius in dp that the menu side insets scale against: 10 when isFlagEnabled, else 2.
     */
    private val cornerRadiusDp: Float
        get() = if (isFlagEnabled()) 10f else 2f

    private companion object {
        private val mediumGap = Screen.dp(14)
        private val smallGap = Screen.dp(6)
        private val tinyGap = Screen.dp(2)
        private val hairlineGap = Screen.dp(2)
        private val halfGap = Screen.dp(7)
        private val extraGap = Screen.dp(14)

        private val tagKey = SuperAppIds.itemOffsetsTag

        /**
         * Read once per process, so later changes in what DarkModeSupplier reports never change
         * cornerRadiusDp.
         */
        private val darkModeFlag by lazy { DarkModeSupplier.invoke() }

        /**
         * The max with 1 keeps the line at least one pixel tall when the rounded value is 0.
         */
        private val dividerHeight = max(Screen.dpExact(0.33f).roundToInt(), 1)
        private val dividerTopOffset = Screen.dp(6)
        private val dividerInset = Screen.dp(12)

        /**
         * Returns the index of the first MenuAppItem or MenuPlaceholderItem outside the first row,
         * but only when the item just before it is a MenuShortcutItem or a first-row MenuAppItem;
         * otherwise -1. The offset > 0 test also rules out not-found and index 0. Example:
         * [Greeting, Shortcut, App in row 2] gives 2, while [Greeting, App in row 2] gives -1.
         * Vertical gaps and the divider both key off this index.
         */
        fun List<WidgetItem>.findTrailingIndexOf(): Int {
            val offset = indexOfFirst {
                (it is MenuAppItem && it.isFirstRow().not()) || (it is MenuPlaceholderItem && it.isFirstRow().not())
            }
            if (offset > 0 && (this[offset - 1] is MenuShortcutItem || this[offset - 1].let { lastItem -> lastItem is MenuAppItem && lastItem.isFirstRow() })) {
                return offset
            }
            return -1
        }

        fun differsInGreeting(first: List<WidgetItem>, second: List<WidgetItem>): Boolean {
            return first.containsGreeting() xor second.containsGreeting()
        }

        /**
         * True when the lists differ in trailing index, which drives the divider and extra
         * vertical gap, or in whether exactly one of them holds a GreetingItem.
         */
        fun hasLayoutChange(first: List<WidgetItem>, second: List<WidgetItem>): Boolean {
            return first.findTrailingIndexOf() != second.findTrailingIndexOf() || differsInGreeting(first, second)
        }

        /**
         * Compares by == with the last header-type item in the list, so it is true only for that
         * final entry; a list with no header item gives null, which never equals this.
         */
        fun WidgetItem.matchesPreviousItem(backgroundItems: List<WidgetItem>): Boolean {
            return backgroundItems.findLast { it.isHeaderItem() } == this
        }

        fun List<WidgetItem>.containsGreeting(): Boolean = any { it is GreetingItem }

        /**
         * This set defines the menu range used by the background scan, the top padding and the
         * inset after the last header.
         */
        fun WidgetItem.isHeaderItem() = this is MenuAppItem
                || this is MenuPlaceholderItem
                || this is MenuShortcutItem
                || this is GreetingItem

        /**
         * isSectionItem matches the two carousel tile types and isTileItem the four Section types;
         * drawBackgrounds paints the isFullWidthItem range (carousel tiles plus titles) with
         * tileDrawable and the isTileItem range with sectionDrawable.
         */
        fun WidgetItem.isSectionItem() = this is CarouselTileItem || this is CarouselWideTileItem

        fun WidgetItem.isTileItem() = this is SectionHeaderItem || this is SectionRowItem || this is SectionGridItem || this is SectionFooterItem

        fun WidgetItem.isFullWidthItem() = isSectionItem() || this is CarouselTitleItem

        fun isFlagEnabled(): Boolean = darkModeFlag
    }

    enum class MenuBackgroundType {
        TONGUE,
        ROUND_RECT
    }

    /**
     * Index within the menu: adapter position minus menuStartPosition.
     */
    private fun Int.toRelativePosition(): Int {
        return this - adapterModel.menuStartPosition()
    }

    /**
     * True in column 0 of the menu grid; with four columns that is relative positions 0, 4, 8 and
     * so on.
     */
    private fun Int.isFirstInRow(): Boolean {
        return toRelativePosition() % columnCount == 0
    }

    /**
     * True for the last grid row. Example: 7 menu items in 4 columns give 2 rows, 8 slots and a
     * threshold of 4, so relative positions 4 to 6 qualify.
     */
    private fun Int.isNearBottom(): Boolean {
        val totalRows = (adapterModel.menuItemCount() + columnCount - 1) / columnCount

        val rowsRounded = totalRows * columnCount

        return toRelativePosition() >= rowsRounded - columnCount
    }

    private fun Int.isLastItem(): Boolean {
        return this == adapterModel.menuEndPosition()
    }

    /**
     * Both ends must have been found; -1 marks a group with no items.
     */
    private fun Int.isValidRange(end: Int): Boolean {
        return this != -1 && end != -1
    }

    /**
     * With storeBounds off nothing is stored or restored.
     */
    private fun View.getStoredRect(): Rect? {
        return if (storeBounds) getTag(tagKey) as? Rect else null
    }

    /**
     * Reuses the Rect already tagged on the view, allocating only on the first store.
     */
    private fun View.storeRect(rect: Rect) {
        if (storeBounds) {
            (getTag(tagKey) as? Rect)?.set(rect) ?: setTag(tagKey, Rect(rect))
        }
    }

    /**
     * Returns cachedRect after v0 fills it for the itemView of j0(position), or null when j0
     * yields null; the returned rect is the shared instance.
     */
    private fun RecyclerView.findItemRect(position: Int): Rect? {
        return j0(position)
            ?.itemView
            ?.apply { v0(this, cachedRect) }
            ?.let { cachedRect }
    }

    /**
     * True when e gives 0 for this position; with no GridLayoutManager it defaults to true.
     */
    private fun isStartOfRow(position: Int, layoutManager: GridLayoutManager?): Boolean {
        return layoutManager?.let { it.spanSizeLookup.e(position, spanCount) == 0 } ?: true
    }

    /**
     * True when e gives spanCount / 2, such as 6 for a spanCount of 12; also true with no
     * GridLayoutManager.
     */
    private fun isMiddleColumn(position: Int, layoutManager: GridLayoutManager?): Boolean {
        return layoutManager?.let { it.spanSizeLookup.e(position, spanCount) == spanCount / 2 } ?: true
    }

    /**
     * With two columns e must equal spanCount / 2; otherwise spanCount * 3 / columns, such as 9
     * for spanCount 12 and four columns. Zero columns or no grid manager gives false.
     */
    private fun isHalfWidthRow(position: Int, columns: Int, layoutManager: GridLayoutManager?): Boolean {
        if (columns == 0 || layoutManager == null) return false

        val currentSpan = layoutManager.spanSizeLookup.e(position, spanCount)
        return if (columns == 2) {
            currentSpan == spanCount / 2
        } else {
            currentSpan == spanCount * 3 / columns
        }
    }

    /**
     * First-row entries get mediumGap plus the menu top padding. Otherwise the columnCount
     * positions starting at the trailing index get extra room above them, where drawDivider places
     * its line; the four positions from menuStart get mediumGap; all others get half of
     * hairlineGap.
     */
    private fun getVerticalGap(position: Int, forHeader: Boolean): Int {
        if (forHeader) return mediumGap + getMenuTopPadding()
        val menuStart = adapterModel.menuStartPosition()
        val idx = adapterModel.itemList().findTrailingIndexOf()
        return when {
            idx >= 0 && (position in idx ..< idx + columnCount) -> hairlineGap / 2 + extraGap
            position in menuStart ..< menuStart + 4 -> mediumGap
            else -> hairlineGap / 2
        }
    }

    /**
     * Only the position that sits as many places before the last adapter item as the nested
     * adapter has NestedItems gets spacingLarge; 20 items and 2 nested items select position 17.
     */
    private fun getCarouselEndSpacing(position: Int): Int {
        val futureMenuSize = SuperAppAdapter.nestedAdapter(adapterModel).itemList().filterIsInstance<NestedItem>().size
        return if (position == adapterModel.itemCount - 1 - futureMenuSize) spacingLarge else 0
    }

    /**
     * 12 dp when adapter item 0 is a header-type item, else 0; it is added both to the top offset
     * and to the MENU background top.
     */
    private fun getMenuTopPadding(): Int {
        return if (adapterModel.itemOrNull(0)?.isHeaderItem() == true) {
            Screen.dp(12)
        } else {
            0
        }
    }

    /**
     * Trailing inset that grows across a row: t runs from 0 in the first column to 1 in the last,
     * so radius 10 in four columns gives 0, 3.3, 6.7 and 10 dp. The last menu item, when not in
     * the last column, also takes the width of the empty columns after it; spanCount here is the
     * parent width, so at 1080 px, four columns and relPos 1 it adds 2 × 270 = 540 px.
     */
    private fun getInnerSpacing(position: Int, spanCount: Int, cornerRadiusDp: Float): Int {
        val relPos = position.toRelativePosition() % columnCount
        val t = relPos.toFloat() / (columnCount - 1)

        if (position.isLastItem() && columnCount - 1 - relPos > 0) {
            val delta = columnCount - 1 - relPos
            val cornerInset = Screen.dpExact(cornerRadiusDp * t)
            val trailingSpace = delta * (spanCount.toFloat() / columnCount)
            return (cornerInset + trailingSpace).toInt()
        }

        return Screen.dpRounded(cornerRadiusDp * t)
    }

    private fun getInnerSpacingForWidth(position: Int, spanCount: Int) =
        getInnerSpacing(position, spanCount, cornerRadiusDp)

    /**
     * Mirror of getInnerSpacing for the leading side: full radius in the first column, falling to
     * 0 in the last, so radius 10 in four columns gives 10, 6.7, 3.3 and 0 dp.
     */
    private fun getEdgeSpacing(position: Int, columns: Int, cornerRadiusDp: Float): Int {
        if (position.isFirstInRow()) {
            return Screen.dpRounded(cornerRadiusDp)
        }
        val relPos = position.toRelativePosition()
        val t = 1f - (relPos % columnCount).toFloat() / (columnCount - 1)
        return Screen.dpRounded(cornerRadiusDp * t)
    }

    private fun getEdgeSpacingForWidth(position: Int, spanCount: Int) =
        getEdgeSpacing(position, spanCount, cornerRadiusDp)

    /**
     * Extra 6 dp only when position is one less than state.c().
     */
    private fun getLastElementBottomSpacing(state: RecyclerView.State, position: Int): Int {
        return if (position == state.c() - 1) Screen.dp(6) else 0
    }

    /**
     * Titles at or after the first carousel tile get spacingMedium; earlier ones, or all when no
     * carousel tile exists, get spacingLarge.
     */
    private fun getGroupStartSpacing(position: Int): Int {
        val carouselStartIndex = adapterModel.itemList().indexOfFirst { it.isSectionItem() }
        return if (position >= carouselStartIndex && carouselStartIndex >= 0) spacingMedium else spacingLarge
    }

    /**
     * Gives spacingLarge below the items of the last, possibly partial, carousel row. With 7 tiles
     * in 3 columns the remainder is 1, so only lastItemIndex qualifies; with 6 tiles the remainder
     * 0 becomes 3, covering the last three indices. It also needs the last tile to lie after the
     * first CarouselTitleItem, which always holds when there is no title (-1).
     */
    private fun getGroupSpacing(position: Int, columns: Int): Int = with(adapterModel) {
        val lastItemIndex = itemList().indexOfLast { it.isSectionItem() }
        var itemsSize = itemList().count { it.isSectionItem() }
        if (columns == 0 || lastItemIndex == -1) {
            return 0
        }
        val cols = when (val r = itemsSize % columns) {
            0 -> columns
            else -> r
        }
        val carouselStartIndex = itemList().indexOfFirst { it is CarouselTitleItem }
        val isFirstColumn = position in lastItemIndex downTo lastItemIndex - cols + 1
        return when {
            lastItemIndex > carouselStartIndex && isFirstColumn -> spacingLarge
            else -> 0
        }
    }

    /**
     * carouselSize holds the index of the first carousel tile. With no CarouselTitleItem, or with
     * that tile before the first title, the columns positions starting there get spacingLarge and
     * later tiles spacingMedium; otherwise every tile gets spacingMedium. First tile at 5 with
     * three columns: positions 5 to 7 get spacingLarge.
     */
    private fun getRowSpacing(position: Int, columns: Int): Int {
        val carouselSize = adapterModel.itemList().indexOfFirst { it.isSectionItem() }
        if (columns == 0 || carouselSize == -1) {
            return 0
        }
        val carouselRowStartIndex = adapterModel.itemList().indexOfFirst { it is CarouselTitleItem }

        return when {
            carouselRowStartIndex == -1 || carouselSize < carouselRowStartIndex -> {
                if (carouselSize <= position && position < carouselSize + columns) {
                    spacingLarge
                } else {
                    spacingMedium
                }
            }
            else -> spacingMedium
        }
    }

    /**
     * Fallback top offset: the item right after the last header item gets tinyGap, reduced by a
     * FintechScrollView's innerPaddingTop, so the result can be negative; every other item gets 4
     * dp.
     */
    private fun getLeadingInset(position: Int, view: View): Int {
        val data = adapterModel.itemList()
        val lastAnchorIndex = data.indexOfLast { it.isHeaderItem() }
        return if (lastAnchorIndex >= 0 && position == lastAnchorIndex + 1) {
            if (view is FintechScrollView) tinyGap - view.innerPaddingTop else tinyGap
        } else {
            Screen.dp(4)
        }
    }

    /**
     * Rows in the last menu row get halfGap plus smallGap below them; other rows get half of
     * hairlineGap.
     */
    private fun getRowBottomGap(position: Int): Int {
        return if (position.isNearBottom()) halfGap + smallGap else hairlineGap / 2
    }

    /**
     * The last item gets 40 dp only when the nested adapter holds exactly one NestedItem, and 0
     * otherwise; every earlier footer gets 24 dp.
     */
    private fun getFooterSpacing(position: Int): Int {
        val footerCount = SuperAppAdapter.nestedAdapter(adapterModel).itemList().filterIsInstance<NestedItem>().size
        val isLast = position == adapterModel.itemCount - 1
        return when {
            isLast && footerCount == 1 -> Screen.dp(40)
            isLast.not() -> Screen.dp(24)
            else -> 0
        }
    }

    /**
     * Only items sharing MenuTileItem's view type are touched; the one equal to the last
     * header-type item gets the last-item background, the rest the regular one.
     */
    private fun applyBackground(item: WidgetItem, view: View) {
        if (item.viewType() != MenuTileItem.viewType()) return
        view.background = ThemeHelper.resolveDrawable(
            if (item.matchesPreviousItem(adapterModel.itemList())) {
                SuperAppDrawables.lastMenuItemBackground
            } else {
                SuperAppDrawables.menuItemBackground
            }
        )
    }

    /**
     * Each when takes its first matching branch, so order matters: MenuTileItem is tested before
     * isTileItem, and compact widgets before the full-width cases. columns is 0 unless the layout
     * manager is a SuperAppLayoutManager, which zeroes carousel group and row spacing.
     */
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.r0(view)
        // A view with no adapter position reuses its stored offsets, or keeps the zero offsets
        // from super when none were stored.
        if (position == RecyclerView.NO_POSITION) {
            view.getStoredRect()?.let { outRect.set(it) }
            return
        }
        // With no item at this position the offsets stay as super left them.
        val item = adapterModel.itemAt(position) ?: return
        val layoutManager = parent.layoutManager as? GridLayoutManager
        val columns = (layoutManager as? SuperAppLayoutManager)?.getColumnCount(context) ?: 0

        outRect.top = when {

            item is MenuTileItem -> Screen.dp(8)

            item is MenuAppItem -> getVerticalGap(position, item.isFirstRow())

            item is MenuPlaceholderItem -> getVerticalGap(position, item.isFirstRow())

            item is MenuShortcutItem -> getVerticalGap(position, true)

            item is ListWidgetItem || item is TextWidgetItem -> Screen.dp(4)

            item is CardWidgetItem || item is CardPairWidgetItem || item is CardListWidgetItem -> Screen.dp(12)

            // Greeting, bare and section tile items sit flush, with no top offset.
            item is com.vk.superapp.ui.widgets.items.greeting.GreetingWidgetItem ||
                item is BareWidgetItem || item is GreetingItem -> 0

            item.isTileItem() -> 0

            item is FooterItem -> getFooterSpacing(position)

            item is CarouselTitleItem -> getGroupStartSpacing(position)

            item.isSectionItem() -> getRowSpacing(position, columns)

            else -> getLeadingInset(position, view)

        }

        outRect.bottom = when {

            item is MenuTileItem -> Screen.dp(6)

            item is MenuAppItem || item is MenuPlaceholderItem || item is MenuShortcutItem -> getRowBottomGap(position)

            item is CardWidgetItem || item is CardPairWidgetItem || item is CardListWidgetItem -> Screen.dp(8)

            item is ListWidgetItem || item is TextWidgetItem || item is InfoBlockItem || item is ActionBlockItem -> Screen.dp(8)

            item is GreetingItem -> Screen.dp(16)

            item is SectionRowItem -> getLastElementBottomSpacing(state, position)

            item is com.vk.superapp.ui.widgets.items.greeting.GreetingWidgetItem ||
                item is BareWidgetItem -> 0

            item.isTileItem() -> 0

            item is CarouselTitleItem -> getCarouselEndSpacing(position)

            item is FooterItem -> if (position == adapterModel.itemCount - 1) Screen.dp(40) else 0

            item.isSectionItem() -> getGroupSpacing(position, columns)

            // Reached only when no type branch matched: the item one below state.c() gets 10 dp
            // instead of 4 dp.
            position == state.c() - 1 -> Screen.dp(10)

            else -> Screen.dp(4)
        }

        // Leading and trailing values are computed here and mapped to left and right below, after
        // the layout direction is known.
        val defaultLeftEdge = when {

            item is MenuTileItem -> 0

            item is MenuAppItem -> getEdgeSpacingForWidth(position, parent.measuredWidth)

            item is MenuPlaceholderItem -> getEdgeSpacingForWidth(position, parent.measuredWidth)

            item is MenuShortcutItem -> Screen.dpRounded(cornerRadiusDp)

            // Compact sized widgets get a 6 dp leading gap in the middle column, and below, a 6 dp
            // trailing gap at the start of a row.
            item is SizedWidgetItem &&
                item.size() == SuperAppWidgetSize.COMPACT &&
                isMiddleColumn(position, layoutManager) -> Screen.dp(6)

            else -> when {

                item is EdgeToEdgeItem ||
                    item is com.vk.superapp.ui.widgets.items.greeting.GreetingWidgetItem ||
                    item is BareWidgetItem ||
                    item is PromoBannerItem ||
                    item is FullWidthBannerItem -> 0

                item is CarouselTitleItem -> spacingLarge

                item is SectionRowItem -> spacingSmall

                // Carousel tiles at a row start get spacingLarge on the leading side, the rest
                // spacingMedium.
                item.isSectionItem() -> when {
                    isStartOfRow(position, layoutManager) -> spacingLarge
                    else -> spacingMedium
                }

                else -> 0
            }
        }

        val defaultRightEdge = when {

            item is MenuTileItem -> 0

            item is MenuAppItem -> getInnerSpacingForWidth(position, parent.measuredWidth)

            item is MenuPlaceholderItem -> getInnerSpacingForWidth(position, parent.measuredWidth)

            item is MenuShortcutItem -> Screen.dpRounded(cornerRadiusDp)

            item is SizedWidgetItem &&
                item.size() == SuperAppWidgetSize.COMPACT &&
                isStartOfRow(position, layoutManager) -> Screen.dp(6)

            else -> when {

                item is EdgeToEdgeItem ||
                    item is com.vk.superapp.ui.widgets.items.greeting.GreetingWidgetItem ||
                    item is BareWidgetItem ||
                    item is PromoBannerItem ||
                    item is FullWidthBannerItem -> 0

                item is CarouselTitleItem -> spacingLarge

                item is SectionRowItem -> spacingSmall

                // A carousel tile gets a trailing spacingLarge only when isHalfWidthRow matches
                // it.
                item.isSectionItem() && isHalfWidthRow(position, columns, layoutManager) -> spacingLarge

                else -> 0
            }
        }
        // In right-to-left layouts the leading value goes to the right side.
        if (parent.layoutDirection == RecyclerView.LAYOUT_DIRECTION_LTR) {
            outRect.left = defaultLeftEdge
            outRect.right = defaultRightEdge
        } else {
            outRect.left = defaultRightEdge
            outRect.right = defaultLeftEdge
        }
        // Stored after the direction swap, so a later NO_POSITION pass restores the exact final
        // rect.
        view.storeRect(outRect)
        applyBackground(item, view)
    }

    /**
     * Backgrounds are drawn before the divider so the divider stays on top of them.
     */
    override fun j(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        drawBackgrounds(canvas, parent)
        drawDivider(canvas, parent, state)
    }

    /**
     * Needs a LinearLayoutManager for t2 and w2; with any other manager nothing is drawn.
     */
    private fun drawBackgrounds(canvas: Canvas, parent: RecyclerView) {
        val lm = (parent.layoutManager as? LinearLayoutManager) ?: return
        val firstVisible = lm.t2()
        val lastVisible = lm.w2()

        var sectionStart = -1
        var sectionEnd = -1

        var carouselStart = -1
        var carouselEnd = -1

        var itemTileStart = -1
        var itemTileEnd = -1

        // One pass records the first and last index of each group; a group spans from its first to
        // its last member even when other items lie between them.
        adapterModel.itemList().forEachIndexed { index, item ->
            when {
                item.isHeaderItem() -> {
                    if (sectionStart == -1) {
                        sectionStart = index
                    }
                    sectionEnd = index
                }
                item.isFullWidthItem() -> {
                    if (carouselStart == -1) {
                        carouselStart = index
                    }
                    carouselEnd = index
                }
                item.isTileItem() -> {
                    if (itemTileStart == -1) {
                        itemTileStart = index
                    }
                    itemTileEnd = index
                }
            }
        }

        // Draw order is menu, carousel, section, so where ranges overlap the later one covers the
        // earlier.
        if (sectionStart.isValidRange(sectionEnd)) {
            when (backgroundType) {
                MenuBackgroundType.TONGUE -> drawTongue(
                    parent, canvas, sectionStart, sectionEnd, firstVisible, lastVisible
                )

                MenuBackgroundType.ROUND_RECT -> drawBackground(
                    parent, canvas, sectionStart, sectionEnd, firstVisible, lastVisible, DecorationKind.MENU
                )
            }
        }

        if (carouselStart.isValidRange(carouselEnd)) {
            drawBackground(
                parent, canvas, carouselStart, carouselEnd, firstVisible, lastVisible, DecorationKind.TILE
            )
        }

        if (itemTileStart.isValidRange(itemTileEnd)) {
            drawBackground(
                parent, canvas, itemTileStart, itemTileEnd, firstVisible, lastVisible, DecorationKind.SECTION
            )
        }
    }

    /**
     * Drawn only when findTrailingIndexOf finds an index and j0 yields a holder for it; the line
     * sits dividerTopOffset below that item's top, inset by dividerInset on both sides.
     */
    private fun drawDivider(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        with(adapterModel.itemList()) {
            val first = findTrailingIndexOf()
            if (first < 0) return
            val top = parent.j0(first)?.itemView?.let {
                parent.v0(it, cachedRect)
                cachedRect.top + dividerTopOffset
            } ?: return
            val bottom = top + dividerHeight
            dividerDrawable.apply {
                setBounds(dividerInset, top, parent.measuredWidth - dividerInset, bottom)
                draw(canvas)
            }
        }
    }

    /**
     * The top is always edgeOffset above the parent once any part of the range falls within
     * firstVisible..lastVisible. The bottom is the last header's bottom minus smallGap when that
     * item is within range, else edgeOffset below the parent. Nothing is drawn when the range is
     * out of view or findItemRect gives null.
     */
    private fun drawTongue(
        parent: RecyclerView,
        canvas: Canvas,
        tongueStart: Int,
        tongueEnd: Int,
        firstVisible: Int,
        lastVisible: Int
    ) {
        val start = if (tongueStart <= lastVisible && tongueEnd >= firstVisible) {
            -edgeOffset
        } else {
            null
        }
        val end = when {
            start == null -> null
            tongueEnd <= lastVisible -> parent.findItemRect(tongueEnd)?.bottom?.let { it - smallGap }
            else -> parent.measuredHeight + edgeOffset
        }

        if (start != null && end != null) {
            tongueDrawable.apply {
                setBounds(0, start, parent.measuredWidth, end)
                draw(canvas)
            }
        }
    }

    /**
     * Top is edgeOffset above the parent when the range began before firstVisible, the start
     * item's top when visible (plus menu top padding for MENU), and none when it starts after
     * lastVisible. Bottom is the end item's bottom (less smallGap for MENU) when visible,
     * edgeOffset past the parent when it runs beyond lastVisible, and none when it ended before
     * firstVisible. Both must exist to draw.
     */
    private fun drawBackground(
        parent: RecyclerView,
        canvas: Canvas,
        start: Int,
        end: Int,
        firstVisible: Int,
        lastVisible: Int,
        type: DecorationKind
    ) {
        val top = if (start <= lastVisible) {
            if (start < firstVisible) {
                -edgeOffset
            } else {
                // The shared rect is read into an Int here, before the bottom lookup overwrites
                // it.
                parent.findItemRect(start)?.let {
                    it.top + if (type == DecorationKind.MENU) getMenuTopPadding() else 0
                }
            }
        } else {
            null
        }

        val bottom = if (end >= firstVisible) {
            if (end <= lastVisible) {
                parent.findItemRect(end)?.let {
                    it.bottom - if (type == DecorationKind.MENU) smallGap else 0
                }
            } else {
                parent.measuredHeight + edgeOffset
            }
        } else {
            null
        }

        if (top != null && bottom != null) {
            val drawable = when (type) {
                DecorationKind.MENU -> tongueDrawable
                DecorationKind.TILE -> tileDrawable
                DecorationKind.SECTION -> sectionDrawable
            }
            drawable.apply {
                setBounds(0, top, parent.measuredWidth, bottom)
                draw(canvas)
            }
        }
    }

    enum class DecorationKind {
        MENU,
        TILE,
        SECTION
    }
}
