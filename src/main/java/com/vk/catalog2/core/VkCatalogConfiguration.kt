/*
 * Supplies a catalog screen's defaults: the holder that draws each pair of data type and view
 * type, the width of each item's image, the span of each block, the layout manager, decorations
 * and animator a list gets, and the requests that load sections, blocks, search results and the
 * root catalog. getItemViewType packs a block's pair into one integer, and createHolder or
 * createViewHolder builds the holder for a pair. Section and slider holders get a SectionLoader
 * that calls back into loadSection or loadBlocks, wrapped in a presenter and a PaginationHelper,
 * so their pages load through the same overridable methods. The class has no fields, and many
 * methods return null or build a fresh object on each call, so holders share no state through it.
 */
package com.vk.catalog2.core

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.imagepipeline.request.BasePostprocessor
import com.vk.catalog2.core.api.SectionBlocksRequest
import com.vk.catalog2.core.api.SectionLoader
import com.vk.catalog2.core.api.SectionRequest
import com.vk.catalog2.core.api.search.CatalogGetSearchAllRequestFactory
import com.vk.catalog2.core.analytics.tracking.visibility.VisibilityTracker
import com.vk.catalog2.core.holders.common.BlockHolder
import com.vk.catalog2.core.presenters.CatalogPresenter
import com.vk.catalog2.core.ui.CatalogUi
import com.vk.catalog2.core.ui.recycler.CatalogRecyclerFactory
import com.vk.core.util.AppContextHolder
import com.vk.dto.common.id.UserId
import com.vk.libvideo.api.VideoAutoPlayDelayType
import com.vk.lists.decoration.RecyclerDecoration
import xsna.CatalogBlockView
import xsna.CatalogDataProvider
import xsna.CatalogDataSource
import xsna.CatalogItem
import xsna.CatalogParams
import xsna.ContainerDecoration
import xsna.SearchRequestArgs
import xsna.SearchResponse
import com.vk.catalog2.core.api.dto.CatalogBlock
import com.vk.catalog2.core.api.dto.CatalogCatalog
import com.vk.catalog2.core.api.requests.CatalogGetCatalog
import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogResponse
import com.vk.catalog2.core.api.dto.CatalogSection
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockLink
import com.vk.catalog2.core.blocks.UIBlockList
import com.vk.catalog2.core.blocks.UIBlockVideo
import com.vk.catalog2.core.blocks.UIBlockVideoAlbum
import com.vk.catalog2.core.holders.audio.AudioPickerHolder
import com.vk.catalog2.core.holders.common.CatalogHolder
import com.vk.catalog2.core.holders.common.DelegatingHolder
import com.vk.catalog2.core.holders.common.AdvUrlHolder
import com.vk.catalog2.core.holders.common.ClearRecentsHeaderHolder
import com.vk.catalog2.core.holders.common.ClearRecentsHolder
import com.vk.catalog2.core.holders.common.OpenScreenHolder
import com.vk.catalog2.core.holders.common.SortHolder
import com.vk.catalog2.core.holders.common.UnknownHolder
import com.vk.catalog2.core.holders.common.HeaderHolder
import com.vk.catalog2.core.holders.common.PlaceholderHolder
import com.vk.catalog2.core.holders.common.SeparatorHolder
import com.vk.catalog2.core.holders.containers.ButtonsHolder
import com.vk.catalog2.core.holders.containers.HeaderContainerHolder
import com.vk.catalog2.core.holders.containers.SectionListHolder
import com.vk.catalog2.core.holders.containers.SectionSliderHolder
import com.vk.catalog2.core.holders.containers.ShoppingContainerHolder
import com.vk.catalog2.core.holders.containers.SliderContainerHolder
import com.vk.catalog2.core.holders.headers.ShowAllHeaderHolder
import com.vk.catalog2.core.holders.music.MusicActionHolder
import com.vk.catalog2.core.holders.music.MusicTrackHolder
import com.vk.catalog2.core.holders.music.PlaylistHolder
import com.vk.catalog2.core.holders.music.artist.ArtistBannerHolder
import com.vk.catalog2.core.holders.friends.BirthdaysHolder
import com.vk.catalog2.core.holders.friends.FriendActionHolder
import com.vk.catalog2.core.holders.friends.FriendsListHolder
import com.vk.catalog2.core.holders.friends.CompactFriendsRequestItemVh
import com.vk.catalog2.core.holders.friends.FriendsActionListItemVh
import com.vk.catalog2.core.holders.friends.FriendsRequestHolder
import com.vk.catalog2.core.holders.search.SearchStatInfoProvider
import shared.CatalogEvent
import com.vk.catalog2.core.holders.friends.FriendsSliderHolder
import com.vk.catalog2.core.holders.friends.FriendsSuggestHolder
import com.vk.catalog2.core.holders.group.GroupHolder
import com.vk.catalog2.core.holders.group.GroupInvitesHolder
import com.vk.catalog2.core.holders.shopping.ShoppingBannerItem
import com.vk.catalog2.core.holders.shopping.ShoppingGridItem
import com.vk.catalog2.core.holders.video.CreateAlbumHolder
import com.vk.catalog2.core.holders.video.UploadVideoHolder
import com.vk.catalog2.core.holders.video.VideoAlbumHolder
import com.vk.catalog2.core.holders.video.VideoCardHolder
import com.vk.catalog2.core.holders.video.VideoContent
import com.vk.catalog2.core.holders.video.VideoListItemHolder
import com.vk.catalog2.core.holders.video.VideoPortraitContent
import com.vk.catalog2.core.holders.video.VideoRatioHolder
import com.vk.catalog2.core.holders.video.VideoSliderItemHolder
import com.vk.catalog2.core.holders.video.VideoSquareContent
import com.vk.catalog2.core.holders.FollowHolder
import com.vk.catalog2.core.holders.LinkHolder
import com.vk.catalog2.core.presenters.BlocksPresenter
import com.vk.catalog2.core.presenters.SectionPresenter
import com.vk.catalog2.core.presenters.SortPresenter
import com.vk.catalog2.core.ui.DividerDecoration
import com.vk.catalog2.core.ui.EdgeDecoration
import com.vk.catalog2.core.ui.SpacingDecoration
import com.vk.catalog2.core.util.FriendsFilterAdapter
import com.vk.core.serialize.Serializer
import com.vk.core.util.ContextUtils
import com.vk.imageloader.ImageScreenSize
import com.vk.lists.PaginationHelper
import com.vk.music.binders.MusicBinderImpl
import io.reactivex.Observable

/**
 * Base configuration that subclasses tailor by overriding its open hooks. The decoration and style
 * getters go through the create* methods, so overriding one create* method changes every place
 * that uses it.
 */
abstract class VkCatalogConfiguration : Serializer.StreamParcelableAdapter(), CatalogConfiguration {
    /**
     * Fixed grid size of three columns.
     */
    override fun getColumnCount(): Int = 3

    /**
     * Fixed at three rows, as the column count is.
     */
    override fun getRowCount(): Int = 3

    /**
     * Built anew on each call, so each caller gets its own decoration instance.
     */
    override fun getHeaderDecoration(): RecyclerView.ItemDecoration = createSpacingDecoration()

    /**
     * Built anew on each call, as the header decoration is.
     */
    override fun getSectionDecoration(): RecyclerView.ItemDecoration = createDividerDecoration()

    /**
     * Built anew on each call, as the other two decorations are.
     */
    override fun getFooterDecoration(): RecyclerView.ItemDecoration = createEdgeDecoration()

    /**
     * Delegates to createItemStyle, so a subclass overriding that method changes the style here
     * and in every presenter this class builds.
     */
    override fun getItemStyle(): ItemStyle = createItemStyle()

    /**
     * A fresh ConfigParams on each call; every request and presenter built below gets its own
     * instance.
     */
    override fun createConfigParams(): ConfigParams = ConfigParams()

    /**
     * Overridable hook behind getHeaderDecoration.
     */
    open fun createSpacingDecoration() = SpacingDecoration()

    /**
     * Overridable hook behind getSectionDecoration.
     */
    open fun createDividerDecoration() = DividerDecoration()

    /**
     * Overridable hook behind getFooterDecoration.
     */
    open fun createEdgeDecoration() = EdgeDecoration()

    /**
     * Overridable hook behind getItemStyle; createViewHolder, createContainerHolder and
     * createSortPresenter also call it directly.
     */
    open fun createItemStyle(): DefaultItemStyle = DefaultItemStyle()

    /**
     * Span depends only on the data type: video lists take 2, video albums and links take 1, and
     * every other type, view type aside, gets 0.
     */
    override fun getBlockSpanCount(block: UIBlock): Int {
        return when (block.dataType) {
            CatalogDataType.DATA_TYPE_VIDEO_VIDEOS -> 2
            CatalogDataType.DATA_TYPE_VIDEO_ALBUMS,
            CatalogDataType.DATA_TYPE_LINKS -> 1
            else -> 0
        }
    }

    /**
     * Picks the image URL by the width getItemWidth gives for the block's pair. Only link, video
     * album and video blocks yield a URL; any other block, or no image matching the width, returns
     * null.
     */
    override fun getImageUrl(ctx: Context, index: Int, block: UIBlock): String? {
        val itemWidth = getItemWidth(ctx, index, block.dataType, block.viewType)
        var res: String? = null
        when (block) {
            is UIBlockLink -> res = block.link.image.getImageByWidth(itemWidth)?.url
            is UIBlockVideoAlbum -> res = block.album.image.getImageByWidth(itemWidth)?.url
            is UIBlockVideo -> if (index == 0) {
                // Only the first item (index 0) gets an image sized to the item width.
                res = block.video.image.getImageByWidth(itemWidth)?.url
            } else {
                // Items after the first use the video's preview URL regardless of width.
                res = block.video.previewUrl
            }
        }
        return res
    }

    /**
     * Width in pixels from a dimension resource, chosen by data type and then view type. For
     * example a video list block in LARGE_SLIDER gets the large slider dimension, one in GRID
     * falls to ImageScreenSize.BIG.size, and a data type not named here gets 0.
     */
    open fun getItemWidth(ctx: Context, index: Int, dataType: CatalogDataType, viewType: CatalogViewType): Int {
        return when (dataType) {
            // Links get the small content width whatever their view type.
            CatalogDataType.DATA_TYPE_LINKS -> ContextUtils.dimenToPx(ctx, R.dimen.catalog_link_small_content_item_width)
            // Sliders and double stacked sliders share the small slider width.
            CatalogDataType.DATA_TYPE_VIDEO_VIDEOS -> when (viewType) {
                CatalogViewType.SLIDER, CatalogViewType.DOUBLE_STACKED_SLIDER -> ContextUtils.dimenToPx(ctx, R.dimen.video_catalog_small_slider_content_item_width)
                CatalogViewType.LARGE_SLIDER -> ContextUtils.dimenToPx(ctx, R.dimen.video_catalog_large_slider_content_item_width)
                CatalogViewType.LIST -> ContextUtils.dimenToPx(ctx, R.dimen.video_catalog_small_content_item_width)
                else -> ImageScreenSize.BIG.size
            }
            // Album width comes from the same dimension in both branches.
            CatalogDataType.DATA_TYPE_VIDEO_ALBUMS -> when (viewType) {
                CatalogViewType.SLIDER, CatalogViewType.DOUBLE_STACKED_SLIDER, CatalogViewType.LARGE_SLIDER -> ContextUtils.dimenToPx(ctx, R.dimen.video_catalog_album_small_content_item_width)
                else -> ContextUtils.dimenToPx(ctx, R.dimen.video_catalog_album_small_content_item_width)
            }
            else -> 0
        }
    }

    /**
     * Two-level dispatch: first on data type, then on view type. The outer when is an expression
     * over the enum, so it must list every data type; a new constant added to CatalogDataType
     * fails compilation here until a branch handles it. Unmatched view types fall back to
     * createPlaceholderHolder.
     */
    override fun createViewHolder(dataType: CatalogDataType, viewType: CatalogViewType, block: UIBlock?, params: ViewParams): CatalogHolder {
        return when (dataType) {
            // Data type NONE covers structural rows that carry no content.
            CatalogDataType.DATA_TYPE_NONE -> when (viewType) {
                CatalogViewType.SEPARATOR -> SeparatorHolder()
                // The header gets its own SortPresenter, built fresh for this holder.
                CatalogViewType.HEADER -> HeaderHolder(this, params.router, createSortPresenter(params))
                CatalogViewType.PLACEHOLDER -> PlaceholderHolder()
                // The same view type also appears under DATA_TYPE_ACTION, where it maps to
                // ClearRecentsHolder instead.
                CatalogViewType.SYNTHETIC_HEADER_CLEAR_RECENTS -> ClearRecentsHeaderHolder(params.events)
                else -> createPlaceholderHolder(dataType, viewType)
            }
            // Group invites use one layout for every view type.
            CatalogDataType.DATA_TYPE_GROUPS_INVITES -> GroupInvitesHolder(R.layout.catalog_groups_invite)
            CatalogDataType.DATA_TYPE_GROUPS -> when (viewType) {
                // Both slider types share the slider layout and width; every other view type gets
                // the list layout.
                CatalogViewType.LARGE_SLIDER, CatalogViewType.SLIDER -> GroupHolder(R.layout.catalog_link_slider_item, R.dimen.catalog_link_small_slider_content_item_width)
                else -> GroupHolder(R.layout.catalog_group_list_item)
            }
            // Friend and user blocks split into several holder families by view type.
            CatalogDataType.DATA_TYPE_CATALOG_USERS -> when (viewType) {
                // These four view types share one holder with a combined filter list.
                CatalogViewType.LIST_FRIENDS_SUGGEST,
                CatalogViewType.FRIENDS_UNREAD_REQUEST,
                CatalogViewType.LIST_FRIENDS_REQUESTS,
                CatalogViewType.LIST_FRIENDS_REQUESTS_OUT -> FriendsSuggestHolder(CatalogFilterList().apply {
                    // Each filter is added only when present, so the list can end up empty when
                    // both params are null.
                    params.filterList?.let { add(it) }
                    params.friends?.let { add(FriendsFilterAdapter(it)) }
                })
                // Only params.util is handed to the slider.
                CatalogViewType.SLIDER -> FriendsSliderHolder(params.util)
                CatalogViewType.LIST -> FriendsListHolder(params.events, params.friends)
                // The compact request item is wrapped in DelegatingHolder; params.events is passed
                // in two argument positions and committed actions are switched on.
                CatalogViewType.FRIENDS_REQUEST -> DelegatingHolder(
                    CompactFriendsRequestItemVh.createHolder(
                        CompactFriendsRequestItemVh.Params(null, null, params.events, params.events, SearchStatInfoProvider(), committedActionsEnabled = true)
                    )
                )
                // Birthdays use the friends list from the params, which may be null.
                CatalogViewType.FRIENDS_BIRTHDAYS_LIST -> BirthdaysHolder(params.friends)
                else -> createPlaceholderHolder(dataType, viewType)
            }
            // Artists have a holder only for BANNER.
            CatalogDataType.DATA_TYPE_ARTIST -> when (viewType) {
                // params.imageRequest must be a BasePostprocessor, or the cast throws
                // ClassCastException while the holder is built.
                CatalogViewType.BANNER -> ArtistBannerHolder(params.imageRequest as BasePostprocessor, params.player, MusicBinderImpl())
                else -> createPlaceholderHolder(dataType, viewType)
            }
            // Links use the slider layout for both slider types and the list layout otherwise,
            // each with its matching width.
            CatalogDataType.DATA_TYPE_LINKS -> when (viewType) {
                CatalogViewType.LARGE_SLIDER, CatalogViewType.SLIDER -> LinkHolder(R.layout.catalog_link_slider_item, R.dimen.catalog_link_small_slider_content_item_width, params.util)
                else -> LinkHolder(R.layout.catalog_link_list_item, R.dimen.catalog_link_small_content_item_width, params.util)
            }
            // Synthetic sections become containers that load their own contents.
            CatalogDataType.DATA_SYNTHETIC_SECTION -> when (viewType) {
                // All three list types reuse the same paginated container as the show-all branch.
                CatalogViewType.LIST, CatalogViewType.LIST_PICKER, CatalogViewType.LARGE_LIST -> createContainerHolder(block, params)
                // Slider sections page through loadBlocks instead of loadSection.
                CatalogViewType.SLIDER, CatalogViewType.LARGE_SLIDER -> {
                    // The loader ignores limit and passes from and next on to loadBlocks, so a
                    // subclass overriding loadBlocks changes how slider pages load.
                    val loader: SectionLoader<CatalogBlock> = object : SectionLoader<CatalogBlock> {
                        override fun load(from: String?, next: String?, limit: Int?): Observable<CatalogResponse<CatalogBlock>> = loadBlocks(from, next)
                    }

                    // The presenter is handed to the PaginationHelper and to the holder, so both
                    // drive the same paging state.
                    val presenter = SectionPresenter(loader, createItemStyle())
                    // Unlike createContainerHolder, no start offset is set here.
                    SectionSliderHolder(this, PaginationHelper.createWithStartFrom(presenter), presenter, params)
                }
                // Stacked sliders differ only in how many rows they stack: 2 here.
                CatalogViewType.DOUBLE_STACKED_SLIDER -> SliderContainerHolder(this, spanCount = 2, params = params)
                // Triple stacked sliders stack 3 rows.
                CatalogViewType.TRIPLE_STACKED_SLIDER -> SliderContainerHolder(this, spanCount = 3, params = params)
                // The picker variant builds the same holder as TRIPLE_STACKED_SLIDER.
                CatalogViewType.TRIPLE_STACKED_SLIDER_PICKER -> SliderContainerHolder(this, spanCount = 3, params = params)
                else -> createPlaceholderHolder(dataType, viewType)
            }
            // Wraps the paginated container under a show-all header. The title is read only from a
            // UIBlockList; any other block, or null, gives an empty title.
            CatalogDataType.DATA_SYNTHETIC_SHOW_ALL -> HeaderContainerHolder(ShowAllHeaderHolder(params.clickListener, (block as? UIBlockList)?.title.orEmpty()), createContainerHolder(block, params))
            // Artist videos reuse the holders of ordinary video lists.
            CatalogDataType.DATA_TYPE_VIDEO_VIDEOS, CatalogDataType.DATA_TYPE_ARTIST_VIDEOS -> when (viewType) {
                // Small and double stacked sliders share the small slider layout with the 64
                // placeholder.
                CatalogViewType.SLIDER, CatalogViewType.DOUBLE_STACKED_SLIDER -> VideoCardHolder(
                        VideoSliderItemHolder(R.layout.catalog_video_slider_small_item, R.dimen.video_catalog_small_slider_content_item_width, R.drawable.video_placeholder_64 ))
                // The large slider uses its own layout and width with the 130 placeholder.
                CatalogViewType.LARGE_SLIDER -> VideoCardHolder(
                        VideoSliderItemHolder(R.layout.catalog_video_slider_large_item, R.dimen.video_catalog_large_slider_content_item_width, R.drawable.video_placeholder_130 ))
                // Ratio view types pick the content shape; any view type not listed falls to the
                // default ratio content.
                CatalogViewType.SYNTHETIC_VIDEO_VIDEOS_RATIO_4_5 -> VideoRatioHolder(VideoPortraitContent())
                CatalogViewType.SYNTHETIC_VIDEO_VIDEOS_RATIO_1_1 -> VideoRatioHolder(VideoSquareContent())
                // List items are wrapped in VideoCardHolder, as slider items are.
                CatalogViewType.LIST -> VideoCardHolder(VideoListItemHolder())
                else -> VideoRatioHolder(VideoContent())
            }
            // All three slider types share the slider layout; every other view type gets the list
            // layout. Both use the same width.
            CatalogDataType.DATA_TYPE_VIDEO_ALBUMS -> when (viewType) {
                CatalogViewType.SLIDER, CatalogViewType.DOUBLE_STACKED_SLIDER, CatalogViewType.LARGE_SLIDER -> VideoAlbumHolder(
                        R.layout.catalog_video_album_slider_item, R.dimen.video_catalog_album_small_content_item_width)
                else -> VideoAlbumHolder(
                        R.layout.catalog_video_album_list_item, R.dimen.video_catalog_album_small_content_item_width)
            }
            // Action blocks map each synthetic action to its own holder.
            CatalogDataType.DATA_TYPE_ACTION -> when (viewType) {
                // A horizontal action gets FriendsRequestHolder.
                CatalogViewType.HORIZONTAL_ACTION -> FriendsRequestHolder()
                // Buttons get this configuration and the full params.
                CatalogViewType.BUTTONS_HORIZONTAL -> ButtonsHolder(this, params)
                CatalogViewType.SYNTHETIC_ACTION_UPLOAD_VIDEO -> UploadVideoHolder()
                CatalogViewType.SYNTHETIC_ACTION_CREATE_ALBUM -> CreateAlbumHolder()
                // The shuffle and play actions build the same holder class, differing only in
                // icon.
                CatalogViewType.SYNTHETIC_ACTION_PLAY_SHUFFLED_AUDIO_FROM_BLOCK -> MusicActionHolder(R.drawable.ic_shuffle_24, params.player)
                CatalogViewType.SYNTHETIC_ACTION_PLAY_AUDIO_FROM_BLOCK -> MusicActionHolder(R.drawable.ic_play_24, params.player)
                // Scanning a QR code and adding a friend build the same holder.
                CatalogViewType.SYNTHETIC_ACTION_SCAN_QR -> FriendActionHolder()
                CatalogViewType.SYNTHETIC_ACTION_ADD_FRIEND -> FriendActionHolder()
                // Events from these items reach params.events only when they are CatalogEvent; any
                // other event is dropped by the safe cast.
                CatalogViewType.SYNTHETIC_ACTION_ADD_FRIENDS,
                CatalogViewType.SYNTHETIC_ACTION_IMPORT_CONTACTS ->
                    DelegatingHolder(FriendsActionListItemVh.companion.create(viewType) { event -> (event as? CatalogEvent)?.let(params.events::send) })
                // Opening a screen needs only the router.
                CatalogViewType.SYNTHETIC_ACTION_OPEN_SCREEN -> OpenScreenHolder(params.router)
                // Follow gets the event channel and util params.
                CatalogViewType.SYNTHETIC_ACTION_FOLLOW -> FollowHolder(params.events, params.util)
                // Ad links need only the router.
                CatalogViewType.SYNTHETIC_ACTION_ADV_URL -> AdvUrlHolder(params.router)
                // Each sort action gets a fresh SortPresenter, separate from any header's.
                CatalogViewType.SYNTHETIC_ACTION_SORT -> SortHolder(params.router, createSortPresenter(params) )
                // Same view type as under DATA_TYPE_NONE, but here it builds ClearRecentsHolder.
                CatalogViewType.SYNTHETIC_HEADER_CLEAR_RECENTS -> ClearRecentsHolder(params.events)
                else -> createPlaceholderHolder(dataType, viewType)
            }
            // Music tracks: picker types get AudioPickerHolder, which receives events instead of
            // the player.
            CatalogDataType.DATA_TYPE_MUSIC_TRACKS -> when (viewType) {
                // The triple stacked picker uses the 320 picker layout.
                CatalogViewType.TRIPLE_STACKED_SLIDER_PICKER -> AudioPickerHolder(params.events, R.layout.catalog_music_audio_item_picker_320)
                CatalogViewType.LIST_PICKER -> AudioPickerHolder(params.events, R.layout.catalog_music_audio_item_picker)
                // The list and both stacked sliders play through params.player with different
                // layouts.
                CatalogViewType.LIST -> MusicTrackHolder(params.player, R.layout.catalog_music_audio_item_list)
                CatalogViewType.TRIPLE_STACKED_SLIDER, CatalogViewType.DOUBLE_STACKED_SLIDER -> MusicTrackHolder(params.player, R.layout.catalog_music_audio_item_slider)
                else -> createPlaceholderHolder(dataType, viewType)
            }
            // Matches by predicate, not by exact view type; isList is tested first, so a view type
            // for which both predicates hold gets the list layout.
            CatalogDataType.DATA_TYPE_MUSIC_PLAYLISTS -> when {
                viewType.isList() -> PlaylistHolder(R.layout.catalog_music_playlist_list)
                viewType.isSlider() -> PlaylistHolder(R.layout.catalog_music_playlist_slider)
                else -> createPlaceholderHolder(dataType, viewType)
            }
            // Base links map only BANNER and GRID, each to a shopping container with its own item
            // kind.
            CatalogDataType.DATA_TYPE_BASE_LINKS -> when (viewType) {
                CatalogViewType.BANNER -> ShoppingContainerHolder(ShoppingBannerItem())
                CatalogViewType.GRID -> ShoppingContainerHolder(ShoppingGridItem())
                else -> createPlaceholderHolder(dataType, viewType)
            }
            // The remaining data types always get the placeholder, whatever the view type.
            CatalogDataType.UNKNOWN, CatalogDataType.DATA_TYPE_GROUPS_ITEMS, CatalogDataType.DATA_TYPE_CATALOG_CLASSIFIEDS_CITIES,
            CatalogDataType.DATA_TYPE_SEARCH_SUGGESTION,
            CatalogDataType.DATA_SYNTHETIC_CATALOG -> createPlaceholderHolder(dataType, viewType)
        }
    }

    /**
     * Each call builds a new presenter with fresh ConfigParams and a fresh item style, sharing
     * only params.events.
     */
    private fun createSortPresenter(params: ViewParams) = SortPresenter(createConfigParams(), params.events, createItemStyle())

    /**
     * The loader ignores from and limit and loads the block's section by id; a null block loads
     * with an empty id. The presenter gets true as its last argument when the block is not a
     * UIBlockList or has no blocks, and paging starts at params.startOffset.
     */
    protected open fun createContainerHolder(block: UIBlock?, params: ViewParams): SectionListHolder {
        val loader: SectionLoader<CatalogSection> = object : SectionLoader<CatalogSection> {
            override fun load(from: String?, next: String?, limit: Int?) = loadSection(block?.blockId.orEmpty(), next)
        }
        val list = block as? UIBlockList
        val presenter = BlocksPresenter(loader, createItemStyle(), params.events, list, list == null || list.blocks.size == 0)
        return SectionListHolder(this, PaginationHelper.createWithStartFrom(presenter).setStartFrom(params.startOffset), presenter, params)
    }

    // Fallback holder for type combinations without a dedicated view
    private fun createPlaceholderHolder(dataType: CatalogDataType, viewType: CatalogViewType) = UnknownHolder()

    /**
     * A null from is sent as an empty string, so the request always gets a non-null value.
     */
    open fun loadBlocks(from: String?, next: String?): Observable<CatalogResponse<CatalogBlock>> {
        return SectionBlocksRequest(createConfigParams(), from ?: "", next).toObservable()
    }

    /**
     * Fresh ConfigParams on every page request, so a subclass changing createConfigParams changes
     * every section load.
     */
    override fun loadSection(blockId: String, next: String?): Observable<CatalogResponse<CatalogSection>> {
        return SectionRequest(createConfigParams(), blockId, next).toObservable()
    }

    /**
     * Packs both ordinals into one integer: dataType.ordinal * number of view types +
     * viewType.ordinal. For example with 40 view types, data type ordinal 2 and view type ordinal
     * 5 give 85, and 85 / 40 and 85 % 40 give back 2 and 5. Reordering either enum changes these
     * numbers.
     */
    override fun getItemViewType(uiBlock: UIBlock): Int = uiBlock.dataType.ordinal * CatalogViewType.entries.size + uiBlock.viewType.ordinal

    /**
     * Builds ViewParams from a new FragmentCatalogRouter; the CatalogParams argument is not read.
     */
    override fun createHolder(catalogDataType: CatalogDataType, catalogViewType: CatalogViewType, uiBlock: UIBlock?, params: CatalogParams?): BlockHolder =
        createViewHolder(catalogDataType, catalogViewType, uiBlock, ViewParams(FragmentCatalogRouter()))

    /**
     * Delegates to getBlockSpanCount, so the span rules live in one place.
     */
    override fun getItemSpan(uiBlock: UIBlock): Int = getBlockSpanCount(uiBlock)

    /**
     * A new empty Bundle on each call.
     */
    override fun getArguments(): Bundle = Bundle()

    /**
     * Sliders scroll horizontally and every other view type vertically, never reversed; the
     * manager is built on the application context.
     */
    override fun createLayoutManager(catalogViewType: CatalogViewType): RecyclerView.LayoutManager =
        LinearLayoutManager(AppContextHolder.context, if (catalogViewType.isSlider()) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL, false)

    /** The catalog's data comes through its section loaders, so it has no provider, presenter or source of another form. */
    override fun createDataProvider(params: CatalogParams?): CatalogDataProvider? = null

    /**
     * No presenter is created here.
     */
    override fun createPresenter(params: CatalogParams?): CatalogPresenter? = null

    /**
     * Intentionally does nothing, as there is no presenter to bind.
     */
    override fun bindPresenter(params: CatalogParams?) {
    }

    /**
     * No data source; see createDataProvider.
     */
    override fun getDataSource(): CatalogDataSource? = null

    /**
     * Follows the enabled flag of CatalogConfiguration.DEFAULT.
     */
    override fun isEnabled(): Boolean = CatalogConfiguration.DEFAULT.isEnabled

    /**
     * Refreshing is always allowed.
     */
    override fun isRefreshable(): Boolean = true

    /**
     * Loading more pages is always allowed.
     */
    override fun isLoadMoreEnabled(): Boolean = true

    /**
     * Uses the paging library's default preload count.
     */
    override fun getPreloadCount(): Int = PaginationHelper.DEFAULT_PRELOAD_COUNT

    /**
     * Carries getRef(), so a subclass overriding the ref changes the search requests too.
     */
    override fun getPaginationConfig(): SearchRequestArgs = SearchRequestArgs(ref, null)

    /**
     * Adds header, section and footer decorations in that order. Each getter builds a new
     * decoration, so calling this twice on one RecyclerView adds a second set.
     */
    override fun onRecyclerAttached(recyclerView: RecyclerView) {
        recyclerView.addItemDecoration(getHeaderDecoration())
        recyclerView.addItemDecoration(getSectionDecoration())
        recyclerView.addItemDecoration(getFooterDecoration())
    }

    /** The decorations go on in onRecyclerAttached; there is none of the list screens' form. */
    override fun getItemDecoration(recyclerView: RecyclerView?): RecyclerDecoration? = null

    /**
     * No custom block view; the method returns null.
     */
    override fun createBlockView(context: Context?): CatalogBlockView? = null

    /**
     * No recycler factory; the method returns null.
     */
    override fun getRecyclerFactory(): CatalogRecyclerFactory? = null

    /**
     * The default owner, used unless a subclass overrides it.
     */
    override fun getOwnerId(): UserId = UserId.DEFAULT

    /** Where the catalog is opened from, as its requests tell the server. */
    override fun getRef(): String = ""

    /**
     * No container decoration for any container type.
     */
    override fun createContainerDecoration(ui: CatalogUi?, vertical: CatalogConfiguration.Companion.ContainerType?): ContainerDecoration? = null

    /**
     * Titles come from CatalogHolder.titleOf; context and index are not used.
     */
    override fun getBlockTitle(context: Context?, index: Int, uiBlock: UIBlock): String = CatalogHolder.titleOf(uiBlock)

    /** The blocks of the owner's section, [nextFrom] on. */
    override fun fetchBlocks(ownerId: UserId, nextFrom: String?): Observable<SearchResponse> =
        loadSection(ownerId.value.toString(), nextFrom).map { response ->
            SearchResponse(response.data.id, response.nextFrom, response.data.blocks.map { SearchResponse.Block(it.id, it.title, it.dataType, it.viewType) })
        }

    /**
     * nextFrom is sent only when includeNextFrom is true, otherwise null; the request factory gets
     * the pagination config, so the ref rides along.
     */
    override fun fetchSearchBlocks(query: String, nextFrom: String?, includeNextFrom: Boolean): Observable<SearchResponse> =
        CatalogGetSearchAllRequestFactory(paginationConfig, false, CatalogGetSearchAllRequestFactory.Mode.All)
            .createRequest(query, if (includeNextFrom) nextFrom else null, null)

    /**
     * A fresh DefaultItemAnimator for every container type.
     */
    override fun createItemAnimator(vertical: CatalogConfiguration.Companion.ContainerType?): RecyclerView.ItemAnimator = DefaultItemAnimator()

    /**
     * Every item is accepted, whatever its UI.
     */
    override fun isItemSupported(ui: CatalogUi?, item: CatalogItem?): Boolean = true

    /**
     * No visibility tracking for any container.
     */
    override fun createVisibilityTracker(containerType: CatalogConfiguration.Companion.ContainerType?, params: CatalogParams?): VisibilityTracker? = null

    /**
     * Uses the shared default for this configuration, so subclasses inherit it unless they
     * override this method.
     */
    override fun getVideoAutoPlayDelayType(): VideoAutoPlayDelayType? =
        CatalogConfiguration.CatalogConfigurationDefaults.getDefaultVideoAutoPlayDelayType(this)

    /** The catalog's root: its sections, [count] blocks a section, with their blocks. */
    open fun loadCatalog(count: Int, from: String?): Observable<CatalogResponse<CatalogCatalog>> =
        CatalogGetCatalog(createConfigParams(), true, count).toUiObservable()

    /** The section a catalog screen opens with. */
    open fun rootSectionId(): String = ""

    /** Makes the filters of the catalog's search. */
    open fun searchParamsFactory(): () -> com.vk.dto.common.SearchParams = { com.vk.search.PeopleSearchParams() }

    /** Loads the screen's root section for [env]'s screen. */
    open fun createReloader(env: i40.CatalogEnvironment): u60.Reloader = u60.Reloader(env)

    /** The page size of the catalog's lists. */
    open fun createPagingInfo(env: i40.CatalogEnvironment): Int = PaginationHelper.DEFAULT_PAGE_SIZE
}
