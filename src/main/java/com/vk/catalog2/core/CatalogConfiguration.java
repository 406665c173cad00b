/*
 * Describes everything a catalog screen needs from its setup: how blocks map to view types, spans
 * and holders, which layout manager, decorations and animators each container uses, and how
 * sections, pages and search results are fetched as observables. Because it is a stream
 * parcelable, a configuration can travel inside a screen's argument bundle through toBundle. The
 * nested Companion keeps a process-wide enabled flag, reachable through DEFAULT, and
 * CatalogConfigurationDefaults offers fixed fallback answers that ignore the configuration passed
 * in.
 */
package com.vk.catalog2.core;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.vk.catalog2.core.api.dto.CatalogDataType;
import com.vk.catalog2.core.api.dto.CatalogResponse;
import com.vk.catalog2.core.api.dto.CatalogSection;
import com.vk.catalog2.core.api.dto.CatalogViewType;
import com.vk.catalog2.core.blocks.UIBlock;
import com.vk.catalog2.core.holders.common.BlockHolder;
import com.vk.catalog2.core.holders.common.CatalogHolder;
import com.vk.catalog2.core.presenters.CatalogPresenter;
import com.vk.catalog2.core.ui.CatalogUi;
import com.vk.core.serialize.Serializer;
import com.vk.dto.common.id.UserId;
import com.vk.libvideo.api.VideoAutoPlayDelayType;
import com.vk.lists.decoration.RecyclerDecoration;

import io.reactivex.Observable;
import xsna.CatalogBlockView;
import xsna.CatalogDataProvider;
import xsna.CatalogDataSource;
import xsna.CatalogItem;
import xsna.CatalogParams;
import xsna.ContainerDecoration;
import xsna.SearchRequestArgs;
import xsna.SearchResponse;

public interface CatalogConfiguration extends Serializer.StreamParcelable {

    int getItemViewType(UIBlock uiBlock);

    BlockHolder createHolder(CatalogDataType catalogDataType, CatalogViewType catalogViewType, UIBlock uiBlock,
                             CatalogParams params);

    int getItemSpan(UIBlock uiBlock);

    Bundle getArguments();

    /** The configuration in a bundle, as a screen's arguments carry it. */
    default Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Putting this in as a parcelable works because the interface extends
        // Serializer.StreamParcelable; a reader must fetch it under the same
        // ArgKeys.CATALOG_CONFIGURATION key.
        bundle.putParcelable(xsna.ArgKeys.CATALOG_CONFIGURATION, this);
        return bundle;
    }

    RecyclerView.LayoutManager createLayoutManager(CatalogViewType catalogViewType);

    CatalogDataProvider createDataProvider(CatalogParams params);

    boolean isEnabled();

    CatalogPresenter createPresenter(CatalogParams params);

    void bindPresenter(CatalogParams params);

    boolean isRefreshable();

    boolean isLoadMoreEnabled();

    int getPreloadCount();

    SearchRequestArgs getPaginationConfig();

    void onRecyclerAttached(RecyclerView recyclerView);

    RecyclerDecoration getItemDecoration(RecyclerView recyclerView);

    CatalogBlockView createBlockView(Context context);

    int getColumnCount();

    com.vk.catalog2.core.ui.recycler.CatalogRecyclerFactory getRecyclerFactory();

    CatalogDataSource getDataSource();

    UserId getOwnerId();

    String getRef();

    /**
     * The parameter named vertical takes any ContainerType, including HORIZONTAL and GRID.
     */
    ContainerDecoration createContainerDecoration(CatalogUi ui, Companion.ContainerType vertical);

    String getBlockTitle(Context context, int index, UIBlock uiBlock);

    Observable<SearchResponse> fetchBlocks(UserId ownerId, String nextFrom);

    /**
     * Like fetchBlocks this pages by the nextFrom cursor, but it also takes the query text and a
     * flag named includeNextFrom.
     */
    Observable<SearchResponse> fetchSearchBlocks(String query, String nextFrom, boolean includeNextFrom);

    RecyclerView.ItemAnimator createItemAnimator(Companion.ContainerType vertical);

    /**
     * A boxed Boolean, so unlike isEnabled an implementation can answer null.
     */
    Boolean isItemSupported(CatalogUi ui, CatalogItem item);

    com.vk.catalog2.core.analytics.tracking.visibility.VisibilityTracker createVisibilityTracker(Companion.ContainerType containerType, CatalogParams params);

    VideoAutoPlayDelayType getVideoAutoPlayDelayType();

    int getRowCount();

    RecyclerView.ItemDecoration getHeaderDecoration();

    RecyclerView.ItemDecoration getSectionDecoration();

    RecyclerView.ItemDecoration getFooterDecoration();

    /** How the blocks of the API's answers become shown blocks. */
    ItemStyle getItemStyle();

    /** The parameters and parsing of the catalog's requests; a new one each call. */
    ConfigParams createConfigParams();

    /** The columns a block takes in a grid. */
    int getBlockSpanCount(UIBlock block);

    /** The address of the picture of [block] at [index] of its list, or null. */
    String getImageUrl(Context ctx, int index, UIBlock block);

    /** The holder that shows blocks of these data and view types. */
    CatalogHolder createViewHolder(CatalogDataType dataType, CatalogViewType viewType, UIBlock block, ViewParams params);

    /** A page of the blocks of the section [blockId], from [next] on. */
    Observable<CatalogResponse<CatalogSection>> loadSection(String blockId, String next);

    /**
     * DEFAULT is the single Companion instance, so DEFAULT.isEnabled() and setEnabled share the
     * one static flag.
     */
    Companion DEFAULT = Companion.INSTANCE;


    public final class Companion {
        public static final Companion INSTANCE = new Companion();
        /**
         * Static and public, so it is one value for the whole process that starts false;
         * setEnabled on any reference, or a direct write, changes it for every reader.
         */
        public static boolean enabled;

        public final boolean isEnabled() {
            return enabled;
        }

        public final void setEnabled(boolean enabled) {
            Companion.enabled = enabled;
        }

        /**
         * The container kinds passed to createContainerDecoration, createItemAnimator and
         * createVisibilityTracker.
         */
        public enum ContainerType {
            VERTICAL,
            HORIZONTAL,
            GRID
        }
    }

    /**
     * Static fallbacks: each method ignores its configuration argument, the three boolean checks
     * return false and the delay type comes back null.
     */
    final class CatalogConfigurationDefaults {

        public static boolean isTrackingEnabled(CatalogConfiguration catalogConfiguration) {
            return false;
        }

        public static boolean isVideoAutoPlayEnabled(CatalogConfiguration catalogConfiguration) {
            return false;
        }

        public static boolean isPaginationEnabled(CatalogConfiguration catalogConfiguration) {
            return false;
        }

        /**
         * Returns null rather than a VideoAutoPlayDelayType value, so callers must cope with a
         * missing delay type.
         */
        public static VideoAutoPlayDelayType getDefaultVideoAutoPlayDelayType(CatalogConfiguration catalogConfiguration) {
            return null;
        }
    }
}
