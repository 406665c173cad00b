/*
 * Builds the screen for one vmoji character, a grid list fed by a multi-type adapter with a fading
 * toolbar above it and an optional products block overlaid on top. User input never changes the UI
 * directly. Every click, refresh and scroll is turned into a CharacterAction and sent through
 * publish. The UI changes only when render receives the content, failure or contextChanged parts
 * of CharacterState. The column count is recalculated from the list's measured width, and the span
 * lookup reads it at call time, so full-width rows follow the new count.
 */
package com.vk.vmoji.character.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiErrorFormatter
import com.vk.core.apps.BuildInfo
import com.vk.core.extensions.doOnEachLayout
import com.vk.core.extensions.hide
import com.vk.core.extensions.makeInvisible
import com.vk.core.extensions.setMarginEnd
import com.vk.core.extensions.setPaddingTop
import com.vk.core.extensions.show
import com.vk.core.ui.themes.ThemeUtils
import com.vk.extensions.isVisible
import com.vk.extensions.onClick
import com.vk.extensions.setVisible
import com.vk.lists.CustomSwipeRefreshLayout
import com.vk.toggle.Features
import com.vk.vmoji.character.holder.ActionHolder
import com.vk.vmoji.character.holder.CharacterHeaderHolder
import com.vk.vmoji.character.holder.ProductHolder
import com.vk.vmoji.character.holder.RecommendationsHolder
import com.vk.vmoji.character.holder.StickerPackHolder
import com.vk.vmoji.character.holder.StickerPackPreviewHolder
import com.vk.vmoji.character.holder.VmojiCharacterMyStickerPackHolder
import com.vk.vmoji.character.model.CharacterContext
import com.vk.vmoji.character.model.RecommendationsBlockModel
import com.vk.vmoji.character.model.VmojiCharacterModel
import com.vk.vmoji.character.model.VmojiProductModel
import com.vk.vmoji.character.model.VmojiStickerPackPreviewModel
import com.vk.vmoji.character.mvi.CharacterAction
import com.vk.vmoji.character.mvi.CharacterState
import xsna.BannerHolder
import xsna.BannerItem
import xsna.BaseMviView
import xsna.CharacterHeaderItem
import xsna.Clearable
import xsna.DividerHolder
import xsna.DividerItem
import xsna.EmptyStateHolder
import xsna.EmptyStateItem
import androidx.lifecycle.LifecycleOwner
import xsna.LoadingHolder
import xsna.LoadingItem
import xsna.MultiAdapter
import xsna.MyStickerPackItem
import xsna.ProductItem
import xsna.RecommendationsItem
import com.vk.vmoji.R
import xsna.ScrollHelper
import xsna.PaginationCallback as ScrollListener
import com.vk.core.util.Screen
import xsna.SectionHolder
import xsna.SpacerHolder
import xsna.SpacerItem
import xsna.GridSpacingItemDecoration
import xsna.StickerPackItem
import xsna.StickerPackPreviewItem
import xsna.TitleHolder
import xsna.TitleItem
import xsna.ActionItem
import xsna.findView
import xsna.withAlpha

class VmojiCharacterView(
    context: Context,
    publish: (CharacterAction) -> Unit,
    override val viewOwner: LifecycleOwner
) : BaseMviView<CharacterState, CharacterAction>(context, publish, R.layout.vmoji_character_view) {

    /**
     * Pixel sizes converted from dp once per process. They are shared by calculateSpanCount and
     * the grid spacing decoration so both agree on cell geometry.
     */
    companion object {
        private val ITEM_WIDTH = Screen.dp(112)
        private val ITEM_SPACING = Screen.dp(8)
        private val ITEM_GAP = Screen.dp(4)
    }

    private val headerBackground = root.findView<View>(R.id.header_background)
    private val backButton = root.findView<View>(R.id.back_button)
    private val shareButton = root.findView<View>(R.id.share_button)
    private val editContainer = root.findView<View>(R.id.edit_container)
    private val headerView = root.findView<ViewGroup>(R.id.header)
    private val titleView = root.findView<TextView>(R.id.title)
    private val subtitleView = root.findView<TextView>(R.id.subtitle)
    private val recyclerView = root.findView<RecyclerView>(R.id.recycler)
    private val swipeRefresh = root.findView<CustomSwipeRefreshLayout>(R.id.swipe_refresh)

    private val placeholderView = root.findView<View>(R.id.placeholder)
    private val errorText = root.findView<TextView>(R.id.error_text)
    private val retryButton = root.findView<View>(R.id.retry_button)

    /**
     * Publishes LoadMore near the end of the list. The helper wrapping it is attached to the
     * RecyclerView only while render shows the user's own character, so pagination runs only in
     * that context.
     */
    private val scrollListener = ScrollWatcher(publish)
    private val scrollHelper = ScrollHelper(scrollListener)

    private val rootContainer = root.findViewById<ViewGroup>(R.id.root_container)

    /**
     * Callbacks from the overlaid products block. A plain click publishes ProductsBlockClick and a
     * long click publishes ProductSelected, which are different actions from the ProductClick sent
     * by product cells inside the list.
     */
    private val productsBlock = ProductsBlock(rootContainer, object : ProductsBlock.ProductsBlockCallback {
        override fun onRetryClick() {
            publish(CharacterAction.BackClick)
        }

        override fun onProductClick(model: VmojiProductModel) {
            publish(CharacterAction.ProductsBlockClick(model))
        }

        override fun onProductLongClick(model: VmojiProductModel) {
            publish(CharacterAction.ProductSelected(model))
        }
    })

    /**
     * Bridges holder callbacks to MVI actions, one action per callback. Both onPackClick and
     * onStickerPackPreviewClick publish the same StickerPackClick action, so either holder opens
     * the pack the same way.
     */
    private val adapter = CharacterAdapter(publish, object : CharacterViewCallback {
        override fun onBackClick() {
            publish(CharacterAction.BackClick)
        }

        override fun onProductClick(model: VmojiProductModel) {
            publish(CharacterAction.ProductClick(model))
        }

        override fun onPackClick(model: VmojiStickerPackPreviewModel) {
            publish(CharacterAction.StickerPackClick(model))
        }

        override fun onMyStickersClick() {
            publish(CharacterAction.MyStickersClick)
        }

        override fun onCharacterClick(model: VmojiCharacterModel) {
            publish(CharacterAction.CharacterClick(model))
        }

        override fun onRecommendationsClick(model: RecommendationsBlockModel) {
            publish(CharacterAction.RecommendationsClick(model))
        }

        override fun onStickerPackPreviewClick(model: VmojiStickerPackPreviewModel) {
            publish.invoke(CharacterAction.StickerPackClick(model))
        }

        override fun onCreateClick() {
            publish(CharacterAction.CreateClick)
        }

        override fun onStickerPackActionClick(model: VmojiStickerPackPreviewModel, isAdd: Boolean) {
            publish(CharacterAction.StickerPackAction(model, isAdd))
        }
    })

    /**
     * Returns true to consume the system back press only while the products block is open, and
     * publishes BackClick so the state side can close it. Returning false leaves the press to the
     * caller.
     */
    fun handleBackPress(): Boolean {
        if (productsBlock.isOpen()) {
            publisher(CharacterAction.BackClick)
            return true
        }
        return false
    }

    init {
        // Starts with three columns as a placeholder. The real count is set in the layout callback
        // below once the list has a measured width.
        val layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        // Products and spacers take one cell, everything else spans the full row
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Looks up the item at the adapter position on every call. Full-width rows return
                // the current spanCount rather than a fixed 3, so they stay full width after the
                // count is recalculated.
                return when (adapter.items[position]) {
                    is ProductItem -> 1
                    is SpacerItem -> 1
                    else -> layoutManager.spanCount
                }
            }
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        // The theme color is resolved once here and reused by every scroll callback, both opaque
        // and with a computed alpha.
        val bgColor = ThemeUtils.resolveColor(R.attr.header_background_color)

        // Fades the toolbar title in while the first list item scrolls under it
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
            }

            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                // Position 0 has no view once it has scrolled far enough to be recycled. In that
                // case the toolbar title is shown fully with an opaque background.
                val headerView = layoutManager.findViewByPosition(0) ?: run {
                    this@VmojiCharacterView.headerView.show()
                    this@VmojiCharacterView.headerView.alpha = 1f
                    headerBackground.setBackgroundColor(bgColor)
                    return
                }
                // distance is how far the bottom of the first item still sits below a 48 dp
                // toolbar line. With a 4 dp fade range, a bottom at 50 dp gives distance 2 dp and
                // weight 1 − 2/4 = 0.5. The title alpha is then 0.5 and the background alpha is
                // (255 × 0.5).toInt() = 127. Because both values are converted by Screen.dp, the
                // ratio is the same on every density.
                val headerHeight = Screen.dp(48)
                val fadeRange = Screen.dp(4)
                val headerBottom = headerView.y + headerView.height
                val distance = headerBottom - headerHeight
                if (distance <= 0) {
                    this@VmojiCharacterView.headerView.show()
                    this@VmojiCharacterView.headerView.alpha = 1f
                    headerBackground.setBackgroundColor(bgColor)
                } else if (distance < fadeRange) {
                    val weight = 1f.minus((distance.toFloat() / fadeRange))
                    this@VmojiCharacterView.headerView.show()
                    this@VmojiCharacterView.headerView.alpha = weight
                    headerBackground.setBackgroundColor(bgColor.withAlpha((255f * weight).toInt()))
                } else {
                    this@VmojiCharacterView.headerView.makeInvisible()
                    headerBackground.background = null
                }
            }
        })

        recyclerView.addItemDecoration(GridSpacingItemDecoration(ITEM_SPACING, ITEM_GAP))

        // Recalculates the column count whenever the list size changes
        var lastWidth = recyclerView.measuredWidth
        var lastHeight = recyclerView.measuredHeight
        recyclerView.doOnEachLayout {
            val width = recyclerView.measuredWidth
            val height = recyclerView.measuredHeight

            if (lastWidth != width || lastHeight != height) {
                lastWidth = width
                lastHeight = height
                val spanCount = calculateSpanCount(width)
                layoutManager.spanCount = spanCount
                // RecyclerView rejects invalidateItemDecorations while it is computing a layout,
                // so the spacing refresh is skipped in that case.
                if (!recyclerView.isComputingLayout) {
                    recyclerView.invalidateItemDecorations()
                }
            }
        }

        backButton.onClick { publish(CharacterAction.CloseClick) }
        shareButton.onClick { publish(CharacterAction.ShareClick) }

        retryButton.onClick { publish(CharacterAction.RetryClick) }
        swipeRefresh.setOnRefreshListener { publish(CharacterAction.Refresh) }

        // The edit entry stays hidden until render confirms the character belongs to the user. The
        // share button appears only when its feature toggle is on.
        editContainer.hide()

        shareButton.setVisible(Features.Type.FEATURE_VAS_VMOJI_SHARE.isEnabled())
    }

    /**
     * Fits as many 112 dp cells as possible after removing 8 dp of spacing on each side. The gap
     * is added back once because n cells need only n − 1 gaps. For a width of 360 dp the result is
     * (360 − 16 + 4) / (112 + 4) = 348 / 116 = 3 columns.
     */
    private fun calculateSpanCount(width: Int): Int {
        return (width - ITEM_SPACING * 2 + ITEM_GAP) / (ITEM_WIDTH + ITEM_GAP)
    }

    override fun render(state: CharacterState) {
        // Each state slice switches between the list and the error placeholder. Only the failure
        // branch shows the placeholder.
        state.content.observe { content ->
            swipeRefresh.setVisible(true)
            placeholderView.setVisible(false)
            content.loaded.bind { loaded ->
                adapter.setItems(loaded.items)
                swipeRefresh.isRefreshing = loaded.refreshing

                titleView.text = loaded.character.name
                // The title size is chosen after the subtitle visibility is set, so an editable
                // character gets a smaller title with a subtitle under it.
                subtitleView.setVisible(loaded.isEditable)
                if (subtitleView.isVisible()) {
                    titleView.textSize = 16f
                } else {
                    titleView.textSize = 23f
                }

                // In a restricted build, a character that is neither public nor editable is
                // treated as someone else's character, even when the context is MY_CHARACTER.
                val isFakeHidden = BuildInfo.isRestrictedBuild() && !loaded.character.isPublic && !loaded.isEditable
                if (loaded.context == CharacterContext.MY_CHARACTER && !isFakeHidden) {
                    // Pagination and the edit entry are enabled only for the user's own visible
                    // character. The share button's end margin is changed alongside so it lines up
                    // next to the edit container.
                    recyclerView.addOnScrollListener(scrollHelper)
                    shareButton.setMarginEnd(0)
                    editContainer.show()
                } else {
                    recyclerView.removeOnScrollListener(scrollHelper)
                    shareButton.setMarginEnd(Screen.dp(4))
                    editContainer.hide()
                }

                if (loaded.productsBlock == null) {
                    productsBlock.hide()
                    recyclerView.setPaddingTop(0)
                } else {
                    productsBlock.show(loaded.productsBlock)
                    // Pads the list by the overlaid container's current height so the first rows
                    // start below the products block instead of under it.
                    recyclerView.setPaddingTop(rootContainer.height)
                }

                // The listener is set again on every content render so it captures the latest
                // character and editable flag.
                editContainer.onClick { publisher(CharacterAction.OpenCharacter(loaded.character, loaded.isEditable)) }
            }
        }

        // On failure the products block is hidden and the padding reset, so the placeholder and
        // its retry button are not covered.
        state.failure.observe { failure ->
            swipeRefresh.setVisible(false)
            placeholderView.setVisible(true)

            productsBlock.hide()
            recyclerView.setPaddingTop(0)

            failure.error.bind { error -> errorText.text = ApiErrorFormatter.format(context, error) }
        }

        // When the context changes, the list is replaced with placeholder items built by
        // updateItems until new content arrives.
        state.contextChanged.observe { contextChanged ->
            swipeRefresh.setVisible(true)
            placeholderView.setVisible(false)
            contextChanged.context.bind {
                adapter.updateItems(it == CharacterContext.MY_CHARACTER)
            }

            productsBlock.hide()
            recyclerView.setPaddingTop(0)
        }
    }

    class ScrollWatcher(private val publisher: (CharacterAction) -> Unit) : ScrollListener {
        companion object {
            private const val OVERLAP = 4
        }

        override fun onScrolled(
            visibleItemCount: Int,
            firstVisibleItem: Int,
            lastVisibleItem: Int,
            total: Int,
            actual: Int
        ) {
            // Fires LoadMore when the last visible index is within four of visibleItemCount. For
            // example, with visibleItemCount 10 it fires for lastVisibleItem values 6 through 10
            // inclusive.
            if (visibleItemCount - OVERLAP <= lastVisibleItem && lastVisibleItem <= visibleItemCount) {
                publisher.invoke(CharacterAction.Events.LoadMore)
            }
        }
    }

    /**
     * Maps each item class to a factory for its holder. Holders get the shared callback, and some
     * also get the raw publisher for actions the callback interface does not cover.
     */
    class CharacterAdapter(
        private val publisher: (CharacterAction) -> Unit,
        callback: CharacterViewCallback
    ) : MultiAdapter(), Clearable {
        init {
            register(CharacterHeaderItem::class.java) { CharacterHeaderHolder(it, callback) }
            register(StickerPackPreviewItem::class.java) {
                StickerPackPreviewHolder(
                    it,
                    callback
                )
            }
            register(TitleItem::class.java) { TitleHolder(it) }
            register(MyStickerPackItem::class.java) {
                VmojiCharacterMyStickerPackHolder(
                    it,
                    callback
                )
            }
            register(StickerPackItem::class.java) { StickerPackHolder(it, callback) }
            register(ActionItem::class.java) { ActionHolder(it, callback, publisher) }
            register(ProductItem::class.java) { ProductHolder(it, callback) }
            register(PlaceholderItem::class.java) { PlaceholderHolder(it) }
            register(RecommendationsItem::class.java) {
                // The recommendations holder's lambda publishes a PublishPreview event rather than
                // a callback method.
                RecommendationsHolder(it) {
                    publisher(CharacterAction.Events.PublishPreview)
                }
            }
            register(DividerItem::class.java) {
                DividerHolder(
                    it
                )
            }
            register(LoadingItem::class.java) { LoadingHolder(it) }
            register(EmptyStateItem::class.java) { EmptyStateHolder(it) }
            register(SectionItem::class.java) { SectionHolder(it) }
            register(SpacerItem::class.java) { SpacerHolder(it) }
            register(BannerItem::class.java) { BannerHolder(it) }
        }

        fun updateItems(isEditable: Boolean) {
            // Shows a fixed placeholder layout: a divider carrying the editable flag, a loading
            // row, two empty states around a section, and six spacers. The span lookup gives each
            // spacer one cell, so the six spacers fill two rows of three columns, or fewer rows
            // when there are more columns.
            setItems(
                listOf(
                    DividerItem(isEditable),
                    LoadingItem,

                    EmptyStateItem,
                    SectionItem,
                    EmptyStateItem,
                    SpacerItem,
                    SpacerItem,
                    SpacerItem,
                    SpacerItem,
                    SpacerItem,
                    SpacerItem
                )
            )
        }

        /**
         * Clearable hook that empties the list by setting an empty item list.
         */
        override fun clear() {
            setItems(emptyList())
        }
    }

    /**
     * Callback contract the list holders use. It extends the product holder callback so product
     * cells can receive the same object.
     */
    interface CharacterViewCallback : ProductHolder.ProductHolderCallback {
        fun onBackClick()
        fun onProductClick(model: VmojiProductModel)
        fun onMyStickersClick()
        fun onCharacterClick(model: VmojiCharacterModel)
        fun onRecommendationsClick(model: RecommendationsBlockModel)
        fun onStickerPackPreviewClick(model: VmojiStickerPackPreviewModel)
        fun onCreateClick()
        fun onStickerPackActionClick(model: VmojiStickerPackPreviewModel, isAdd: Boolean)
    }
}
