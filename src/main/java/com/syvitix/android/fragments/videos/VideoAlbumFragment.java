/*
 * Shows the videos of one video album and keeps that list in step with album events. Pages load
 * through a string album id with a server cursor when one is given; otherwise the parent's paging
 * calls loadVideos with the owner and numeric album id. onCreate reads the arguments written by
 * newInstance, onViewCreated sets up the title and toolbar and then subscribes to the event hub,
 * and onDestroyView disposes that subscription. Removals and album-membership changes, whether
 * they arrive as events or come from the per-video bottom sheet, edit the shown list in place.
 * When the menu is enabled, it offers editing, which returns through onActivityResult with request
 * code 103, and deletion after a confirmation dialog.
 */
package com.syvitix.android.fragments.videos;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.vk.core.drawable.TintedDrawable;
import com.vk.core.fragments.BaseFragment;
import com.vk.core.ui.themes.ThemeUtils;
import com.vk.dto.common.VideoAlbum;
import com.vk.dto.common.VideoFile;
import com.vk.dto.common.data.VKList;
import com.vk.dto.common.id.UserId;
import com.vk.libvideo.bottomsheet.VideoBottomSheetSideEffectOptions;

import java.util.List;
import java.util.Objects;

import com.vk.im.R;
import io.reactivex.rxjava3.disposables.Disposable;
import kotlin.Unit;
import xsna.AlbumEvent;
import xsna.AlbumRemovedEvent;
import xsna.AlbumVideosRequest;
import xsna.EventHub;
import xsna.FragmentOpener;
import xsna.Ref;
import xsna.ResourceHelper;
import xsna.Schedulers;
import xsna.SessionManager;
import xsna.TextFormatter;
import xsna.ToolbarUtils;
import xsna.VideoApi;
import xsna.VideoBottomSheet;
import xsna.VideoBottomSheetListener;
import xsna.VideoBottomSheetParams;
import xsna.VideoDeletedEvent;
import xsna.VideoRemovedEvent;
import xsna.VideoRouter;
import xsna.ArgKeys;
import xsna.ActionMenu;
import xsna.Dialogs;
import xsna.RequestCallback;
import xsna.ListRequest;
import xsna.VideoAlbumChangedEvent;
import xsna.EventBus;

public class VideoAlbumFragment extends AbsVideoListFragment {
    /**
     * Numeric album id from the ID argument, 0 when absent. It is matched against change events
     * and passed to loadVideos and the bottom sheet.
     */
    public int albumId = 0;
    /**
     * Cursor sent with AlbumVideosRequest and replaced from each successful page, so loadPage
     * ignores its from argument on that path.
     */
    public String nextFrom = "";
    public CharSequence title;
    /**
     * When non-null, switches loadPage to cursor-based AlbumVideosRequest paging.
     */
    public String albumIdStr;
    /**
     * Set in onViewCreated, then disposed and nulled in onDestroyView, so a recreated view holds
     * exactly one live subscription.
     */
    public Disposable busSubscription;
    public VideoAlbum album;
    /**
     * Converted copy of the ALBUM argument, set only when that argument exists; its id tags the
     * VideoRemovedEvent posted from the bottom sheet.
     */
    public com.vk.dto.video.VideoAlbum fullAlbum;
    /**
     * When empty, getRefScope falls back to the parent's value.
     */
    public String refScope = "";
    public boolean isSystem = false;

    /**
     * Opens the editor with request code 103 on the given fragment, and onActivityResult applies
     * the edited title. It does nothing without an album and returns Unit so it can serve as an
     * action-menu callback.
     */
    private Unit openEditor(BaseFragment fragment) {
        if (this.album != null) {
            VideoAlbumEditorFragment.newInstance(this.album).openForResult(fragment, 103);
        }
        return Unit.INSTANCE;
    }

    /**
     * Passed as the completion callback to VideoRouter.deleteAlbum. It can only be reached after
     * showDeleteDialog has checked that album is non-null.
     */
    private Unit postAlbumRemoved() {
        EventBus.getInstance().post(new AlbumRemovedEvent(album.toVideoAlbum()));
        return Unit.INSTANCE;
    }

    /**
     * Acts only while resumed, so a confirmation tapped after leaving the screen starts no
     * deletion. The fragment closes right after the delete starts.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        if (isResumed()) {
            VideoRouter.getInstance().deleteAlbum(requireActivity(), album.id, album.ownerId, VideoAlbumFragment.this::postAlbumRemoved);
            finish();
        }
    }

    /**
     * Shows nothing when there is no album; the positive button routes to onDeleteConfirmed.
     */
    private Unit showDeleteDialog() {
        if (album != null) {
            DialogInterface.OnClickListener onClickListener = VideoAlbumFragment.this::onDeleteConfirmed;
            Dialogs.Builder builder = new Dialogs.Builder(requireActivity());
            builder
                    .withTitle(R.string.delete_album_title)
                    .withMessage(R.string.video_delete_album_confirm)
                    .setPositiveButton(R.string.delete, onClickListener)
                    .setNegativeButton(R.string.cancel, null)
                    .showDialog();
        }

        return Unit.INSTANCE;
    }

    /**
     * Receives events already filtered to AlbumEvent; subtypes other than these two are ignored.
     */
    private void onBusEvent(Object o) throws Throwable {
        if (o instanceof VideoRemovedEvent) {
            onVideoRemoved((VideoRemovedEvent) o);
        } else if (o instanceof VideoAlbumChangedEvent) {
            onVideoAlbumChanged((VideoAlbumChangedEvent) o);
        }
    }

    /**
     * Requests count items after nextFrom. More pages are expected while the page is non-empty and
     * shown plus preloaded plus new items stay below the total. Example: 40 shown, 0 preloaded, 20
     * new and a total of 100 give 60 < 100, so paging continues. An empty page ends paging
     * whatever the total says.
     */
    @Override
    public void loadPage(final int from, final int count) {
        if (albumIdStr == null) {
            super.loadPage(from, count);
            return;
        }
        currentRequest = new AlbumVideosRequest(albumIdStr, nextFrom, count).toRequest()
                .setCallback(new RequestCallback<VKList<VideoFile>>(VideoAlbumFragment.this) {
                    @Override
                    public void onSuccess(VKList<VideoFile> result) {
                        onDataLoaded(result, !result.isEmpty() && VideoAlbumFragment.this.items.size() + result.size() + VideoAlbumFragment.this.preloadedItems.size() < result.getTotal());
                        // Updated after onDataLoaded so the next loadPage call continues from this
                        // page's end.
                        nextFrom = result.getNextFrom();
                    }
                })
                .exec();
    }

    /**
     * Only events for this fragment's owner apply. If albumId is in both lists, the video is
     * removed first and then put at the front.
     */
    public final void onVideoAlbumChanged(VideoAlbumChangedEvent event) {
        VideoFile video = event.getVideo();
        UserId ownerId = event.getOwnerId();
        List<Integer> addedAlbums = event.getAddedAlbumIds();
        List<Integer> removedAlbums = event.getRemovedAlbumIds();
        if (ownerId.equals(getOwnerId())) {
            if (removedAlbums.contains(albumId)) {
                removeVideo(video.ownerId, video.videoId);
            }
            if (addedAlbums.contains(albumId)) {
                prependVideo(video);
            }
        }
    }

    /**
     * Removes the video whatever album or owner the event names.
     */
    public final void onVideoRemoved(VideoRemovedEvent event) {
        VideoFile video = event.getVideo();
        removeVideo(video.ownerId, video.videoId);
    }

    public final boolean isAlbumEvent(Object o) {
        return o instanceof AlbumEvent;
    }

    /**
     * The instanceof filter runs before observeOn on the emitting thread, while the handlers that
     * change the list run on the main thread.
     */
    public final Disposable subscribeToEvents() {
        return EventHub.Companion.getInstance().events().filter(VideoAlbumFragment.this::isAlbumEvent)
                .observeOn(Schedulers.INSTANCE.main())
                .subscribe(VideoAlbumFragment.this::onBusEvent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The local album shadows the field, so only the title changes; album and fullAlbum keep
        // their argument values.
        if (resultCode == Activity.RESULT_OK && requestCode == 103) {
            VideoAlbum album = data.getParcelableExtra("album");
            setTitle(title = album.title);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every argument is optional; a missing key leaves the field's default.
        Bundle args = getArguments();
        if (args != null) {
            albumId = args.getInt(ArgKeys.ID, 0);
        }
        if (args != null && args.containsKey(ArgKeys.TITLE)) {
            title = TextFormatter.getInstance().format(args.getString(ArgKeys.TITLE));
        }
        if (args != null && args.containsKey(ArgKeys.ALBUM_STRING_ID)) {
            albumIdStr = args.getString(ArgKeys.ALBUM_STRING_ID);
        }
        if (args != null && args.containsKey(ArgKeys.ALBUM)) {
            VideoAlbum argAlbum = args.getParcelable(ArgKeys.ALBUM);
            album = argAlbum;
            this.fullAlbum = argAlbum.toVideoAlbum();
        }
        if (args != null && args.containsKey(ArgKeys.REF)) {
            this.refScope = args.getString(ArgKeys.REF);
        }
        if (args != null) {
            isSystem = args.getBoolean("is_system", false);
        }

        // The options menu is only offered on the current user's own albums
        boolean hasMenu = !hasPlayer && Objects.equals(getOwnerId(), SessionManager.get().getUserId()) && (album != null && album.updatedTime > 0);
        // Besides ownership, the menu also requires that no player is shown and that the album
        // argument has a positive updatedTime.
        setHasOptionsMenu(hasMenu);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // System albums get no menu item even when the menu is enabled.
        if (isSystem) return;
        MenuItem itm = menu.add(0, R.id.more, 0, "");
        ResourceHelper.setMenuIcon(itm, R.drawable.vk_icon_more_horizontal_outline_56, R.attr.icon_secondary);
        itm.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        itm.setEnabled(true);
    }

    @Override
    public void onDestroyView() {
        if (busSubscription != null) {
            busSubscription.dispose();
            busSubscription = null;
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.more) {
            // Anchors the action menu to the toolbar view carrying the more item's id. Edit is
            // always listed, and delete only for non-system albums.
            ActionMenu.Builder builder = new ActionMenu.Builder(getToolbar().findViewById(item.getItemId()), true, ResourceHelper.getAttrColor(R.attr.accent));
            VideoAlbumFragment videoAlbumFragment = VideoAlbumFragment.this;
            builder.addItem(R.string.edit_album, null, () -> {
                return videoAlbumFragment.openEditor(videoAlbumFragment);
            });
            if (!isSystem) {
                builder.addItem(R.string.delete_album, null, VideoAlbumFragment.this::showDeleteDialog);
            }
            builder.setTheme(ResourceHelper.currentTheme());
            builder.show();
        } else {
            // Other items go to the parent; the more item is reported as consumed.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(title);
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            int iconColor = ThemeUtils.resolveColor(view.getContext(), R.attr.header_tint);
            Ref<ColorFilter> tintFilter = new Ref<>();
            // mutate keeps the tint from changing a drawable shared with other views. The tinted
            // icon is installed only when setupOverflow returns false.
            TintedDrawable icon = new TintedDrawable(toolbar.getOverflowIcon().mutate(), iconColor, Color.WHITE, tintFilter);
            if (!ToolbarUtils.setupOverflow(this, toolbar)) {
                toolbar.setOverflowIcon(icon);
            }
        }
        // Subscribes last, once the view and toolbar exist.
        busSubscription = subscribeToEvents();

    }

    @Override
    public String getRefScope() {
        if (refScope.isEmpty()) {
            return super.getRefScope();
        } else {
            return refScope;
        }
    }

    @Override
    public ListRequest<VKList<VideoFile>> loadVideos(int from, int count) {
        // Offset-based loading used by the parent's paging when there is no string album id.
        return VideoApi.getAlbumVideos(getOwnerId(), albumId, from, count);
    }

    @Override
    public void showVideoMenu(final VideoFile v) {
        VideoBottomSheetListener listener = new VideoBottomSheetListener() {

            @Override
            public void onSideEffect(@NonNull VideoBottomSheetSideEffectOptions options, @NonNull VideoFile video) {
                // Removing from the owner also announces removal and deletion to other screens and
                // needs fullAlbum to be set. Removing from the album only updates this list, and
                // failures change nothing.
                if (options == VideoBottomSheetSideEffectOptions.REMOVE_FROM_OWNER) {
                    EventBus.getInstance().post(new VideoRemovedEvent(video, fullAlbum.getId()));
                    EventBus.getInstance().post(new VideoDeletedEvent(video));
                    removeVideo(video.ownerId, video.videoId);
                } else if (options == VideoBottomSheetSideEffectOptions.REMOVE_FROM_ALBUM) {
                    removeVideo(video.ownerId, video.videoId);
                }
            }

            @Override
            public void onSideEffectFailed(@Nullable VideoBottomSheetSideEffectOptions options, @NonNull VideoFile videoFile, Throwable th) {

            }
        };
        // One computed flag is true only with no player, no header and a list owned by the current
        // user; the current albumId is also passed.
        final VideoBottomSheetParams sheetParams = new VideoBottomSheetParams(
                v,
                getRefScope(),
                false,
                UserId.DEFAULT,
                null,
                false,
                !hasPlayer && !showHeader && Objects.equals(getOwnerId(), SessionManager.get().getUserId()),
                ResourceHelper.getAttrValue(R.attr.background),
                false,
                null,
                false,
                false,
                albumId,
                false,
                null,
                false
        );
        final VideoBottomSheet bottomSheet = new VideoBottomSheet(requireActivity(), sheetParams, listener);
        bottomSheet.show();
    }


    /**
     * Packs the album's fields as arguments; ALBUM enables the menu check and fullAlbum. No string
     * album id is stored, so lists opened this way page through loadVideos.
     */
    public static FragmentOpener newInstance(VideoAlbum album, boolean selectMode) {
        Bundle args = new Bundle();
        args.putInt(ArgKeys.ID, album.id);
        args.putString(ArgKeys.TITLE, album.title);
        args.putParcelable(ArgKeys.OWNER_ID, album.ownerId);
        args.putBoolean(ArgKeys.SELECT, selectMode);
        args.putParcelable(ArgKeys.ALBUM, album);
        args.putBoolean("is_system", album.isSystem);
        return new FragmentOpener(VideoAlbumFragment.class, args);
    }

}
