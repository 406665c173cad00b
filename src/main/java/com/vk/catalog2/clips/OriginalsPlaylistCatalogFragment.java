/*
 * A catalog screen for one video playlist: its Builder packs an owner id, a playlist id and an
 * originals flag into the arguments, and the fragment hands that same bundle to a
 * VideoPlaylistHolder, which becomes its root view holder. Colors for the background, tab text,
 * indicator and loading skeleton all come from catalog color resources, and views are inflated
 * under the current app theme. When tracking is filled, the playlist and owner ids are read back
 * from the arguments to describe the screen as a video playlist event item.
 */
package com.vk.catalog2.clips;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vk.catalog2.core.R;
import com.vk.catalog2.core.fragment.BaseCatalogFragment;
import com.vk.catalog2.core.holders.video.playlist.VideoPlaylistHolder;
import com.vk.core.ui.themes.ThemeManager;
import com.vk.core.ui.tracking.UiTrackingScreen;
import com.vk.core.util.Screen;
import com.vk.dto.common.id.UserId;
import com.vk.navigation.NavigatorKeys;
import com.vk.stat.scheme.SchemeStat;

import xsna.CatalogFragmentHost;
import xsna.ContextColors;
import xsna.ScreenTypeProvider;
import xsna.SkeletonColors;
import xsna.SkeletonColorsProvider;
import xsna.TabsColorsProvider;
import xsna.ThemedContextWrapper;
import xsna.ToolbarColorsProvider;

public final class OriginalsPlaylistCatalogFragment
        extends BaseCatalogFragment<VideoPlaylistHolder>
        implements TabsColorsProvider, SkeletonColorsProvider, ToolbarColorsProvider, ScreenTypeProvider {
    /**
     * Returned unchanged by isAutoPlay and getTabIndex; they start as false and 0, and this class
     * only reads them.
     */
    public boolean autoPlay;
    public int tabIndex;

    /**
     * Arguments go under OWNER_ID, PLAYLIST_ID and IS_ORIGINALS, and fillTrackingScreen reads the
     * first two back by the same keys, so renaming a key here also changes what tracking finds.
     */
    public static final class Builder extends BaseCatalogFragment.Builder {
        public Builder(UserId groupId, int originalPlaylistId) {
            super(OriginalsPlaylistCatalogFragment.class);
            this.args.putParcelable(NavigatorKeys.OWNER_ID, groupId);
            this.args.putInt(NavigatorKeys.PLAYLIST_ID, originalPlaylistId);
            this.args.putBoolean(NavigatorKeys.IS_ORIGINALS, true);
        }
    }

    public OriginalsPlaylistCatalogFragment() {
        super(VideoPlaylistHolder.class);
    }

    @Override
    public boolean isAutoPlay() {
        return this.autoPlay;
    }

    @Override
    public int getTabIndex() {
        return this.tabIndex;
    }

    @Override
    public int getBackgroundColor() {
        return ContextColors.getColor(requireContext(), R.color.catalog_background);
    }

    @Override
    public ColorStateList getTabTextColors() {
        return ContextColors.getColorStateList(requireContext(), R.color.catalog_tab_text);
    }

    @Override
    public SkeletonColors.Config getSkeletonConfig() {
        return new SkeletonColors.Config(
                R.color.catalog_skeleton_background,
                R.color.catalog_skeleton_foreground,
                getHorizontalPaddingRes(),
                getVerticalPaddingRes(),
                R.color.catalog_skeleton_highlight,
                R.color.catalog_skeleton_shimmer,
                R.color.catalog_skeleton_shimmer
        );
    }

    @Override
    public int getSpanCount() {
        // Returns -1 when Screen reports a tablet and 1 otherwise.
        return Screen.isTablet(requireActivity()) ? -1 : 1;
    }

    @Override
    public int getIndicatorColor() {
        return ContextColors.getColor(requireContext(), R.color.catalog_background);
    }

    @Override
    public VideoPlaylistHolder createRootVh(Bundle args) {
        // The args parameter is ignored: the holder gets getArguments(), the bundle the Builder
        // filled, plus a host wrapping this fragment.
        return new VideoPlaylistHolder(null, getArguments(), requireActivity(),
                new CatalogFragmentHost(this), null, 16, null);
    }

    public int getVerticalPaddingRes() {
        return R.color.catalog_background;
    }

    public int getHorizontalPaddingRes() {
        return R.color.catalog_background_secondary;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cloning the inflater onto a context wrapped with the current theme's resource id makes
        // every view the base class inflates use that theme; the theme is looked up again on each
        // view creation.
        return super.onCreateView(
                inflater.cloneInContext(new ThemedContextWrapper(requireContext(), ThemeManager.Companion.getCurrentTheme().getThemeResId())),
                container,
                savedInstanceState
        );
    }

    @Override
    public void fillTrackingScreen(UiTrackingScreen screen) {
        super.fillTrackingScreen(screen);
        SchemeStat.EventItem.Type type = SchemeStat.EventItem.Type.VIDEO_PLAYLIST;
        Bundle arguments = getArguments();
        // With no arguments both ids become null; with arguments but no PLAYLIST_ID key, getInt
        // yields 0, so the playlist id is 0 rather than null.
        Long playlistId = arguments != null ? Long.valueOf(arguments.getInt(NavigatorKeys.PLAYLIST_ID)) : null;
        Bundle arguments2 = getArguments();
        UserId ownerId;
        Long ownerIdValue = (arguments2 == null || (ownerId = (UserId) arguments2.getParcelable(NavigatorKeys.OWNER_ID)) == null) ? null : Long.valueOf(ownerId.getValue());
        // Both ids are narrowed to int; arguments holding playlist 5 and no owner, for example,
        // give an event item of VIDEO_PLAYLIST, 5 and null.
        screen.setEventItem(new SchemeStat.EventItem(type, playlistId != null ? playlistId.intValue() : null, ownerIdValue != null ? ownerIdValue.intValue() : null));
    }
}
