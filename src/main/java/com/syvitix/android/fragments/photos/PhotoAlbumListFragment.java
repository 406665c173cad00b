/*
 * Shows an owner's photo albums in a grid and lets the user open, pick, edit, delete or copy a
 * link to an album, keeping the grid in step with album events from the app-wide event bus.
 * doLoadData fetches the albums, inserts a full-width section header entry before the first
 * positive-id album that follows a negative-id one, and hands the list to onDataLoaded, which
 * fills the shared data list. The adapter, span lookup and item decoration all read that list by
 * position. Column count and cell width are recomputed whenever the list's width changes, and
 * holders size their cells from that width. Results from the photo-list and editor screens return
 * through onActivityResult, and bus events are subscribed in onViewCreated and disposed in
 * onDestroyView.
 */
package com.syvitix.android.fragments.photos;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import alerts.AppAlertDialog;

import xsna.AuthBridge;

import xsna.EventBus;

import callbacks.ResultCallback;
import callbacks.SimpleCallback;

import com.vk.api.photos.PhotosGetAlbums;
import com.vk.core.util.Screen;
import com.vk.dto.common.id.UserId;
import com.vk.dto.group.Group;
import com.vk.dto.photo.Photo;
import com.vk.dto.photo.PhotoAlbum;
import com.vk.imageloader.view.VKImageView;
import com.vk.log.L;
import com.vk.im.R;
import com.vk.imageloader.view.VKImageViewLoadingKt;
import com.vk.stat.scheme.SchemeStat;
import com.syvitix.android.TabletDialogActivity;
import com.syvitix.android.fragments.VKRecyclerFragment;

import events.AlbumChangedEvent;
import events.AlbumDeletedEvent;
import events.AlbumEvent;
import events.AlbumInvalidatedEvent;
import events.CoverUpdatedEvent;
import events.PhotoLoadedEvent;

import functions.Func1;

import groups.GroupsBridge;

import holders.RecyclerHolder;

import ids.UserIdUtils;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Objects;

import links.AlbumLinks;

import me.brasavel.appkit.views.UsableRecyclerView;

import com.vk.navigation.Navigator;
import com.vk.navigation.NavigatorKeys;

import requests.PhotosDeleteAlbum;


import schedulers.AppSchedulers;

import tabletnav.TabletDialogs;

import ui.DimenUtils;

import utils.ImageQuality;
import xsna.ToastUtils;

public class PhotoAlbumListFragment extends VKRecyclerFragment<PhotoAlbum> {
    /**
     * Created lazily by getAdapter and then reused; event handlers and updateColumns notify
     * through this field directly rather than through getAdapter.
     */
    public AlbumsAdapter albumsAdapter;
    /**
     * True when the owner is the id value 0 or the current user, or a group the current user
     * administers according to the groups cache; set in onAttach and read when binding holders and
     * building the options menu.
     */
    public boolean canEdit;
    /**
     * Cell width in pixels, computed by updateColumns; holders make each cell's height three
     * quarters of it. It stays 0 until updateColumns first runs.
     */
    public int columnWidth;
    /**
     * Holds the event-bus subscription added in onViewCreated; disposed in onDestroyView.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    public UserId ownerId;
    /**
     * True when either the select or the select_album argument is set; it hides the per-album menu
     * button and the options menu.
     */
    public boolean selectMode;

    /**
     * Builds the navigation arguments for this fragment; withSelectAlbum makes a click return the
     * album as the result instead of opening it.
     */
    public static class Builder extends Navigator {
        public Builder() {
            super(PhotoAlbumListFragment.class);
        }

        public Builder withSelectAlbum() {
            args.putBoolean("select_album", true);
            return this;
        }

        public Builder asTab() {
            args.putBoolean(NavigatorKeys.IS_TAB, true);
            return this;
        }
    }

    public class EmptyAlbumHolder extends BaseAlbumHolder {
        public EmptyAlbumHolder() {
            super(R.layout.album_item_no_cover);
        }
    }

    public class AlbumHolder extends BaseAlbumHolder {
        public AlbumHolder() {
            super(R.layout.album_item);
        }
    }

    /**
     * Shared holder for the cover and no-cover cells. The cover view is optional: when album_cover
     * is not a VKImageView, coverView stays null and cover loading is skipped.
     */
    public abstract class BaseAlbumHolder extends RecyclerHolder<PhotoAlbum> implements UsableRecyclerView.Clickable {
        public TextView countView, titleView;
        public VKImageView coverView;
        public ImageView menuButton;

        public BaseAlbumHolder(int i) {
            super(i, PhotoAlbumListFragment.this.getActivity());
            titleView = (TextView) itemView.findViewById(R.id.album_title);
            countView = (TextView) itemView.findViewById(R.id.album_count);
            View vKImageView = itemView.findViewById(R.id.album_cover);
            if (vKImageView instanceof VKImageView) {
                coverView = (VKImageView) vKImageView;
                coverView.setPlaceholderColor(-855310);
            }
            menuButton = (ImageView) itemView.findViewById(R.id.album_menu);
            // Width matches the parent (-1); height is three quarters of the column width, so
            // columnWidth 534 gives Math.round(400.5) = 401 px. onBind sets the height again
            // because the column width can change after the holder is made.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(-1,
                    Math.round(PhotoAlbumListFragment.columnWidthOf(PhotoAlbumListFragment.this) * 0.75f)));
            menuButton.setOnClickListener(view -> showPopupMenu(view));
        }

        /**
         * Menu ids match those added in showPopupMenu: 0 edits, 1 deletes, 2 copies the link. The
         * click is always reported as handled.
         */
        private boolean handleMenuItem(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case 0:
                    PhotoAlbumListFragment.editAlbumOf(PhotoAlbumListFragment.this, (PhotoAlbum) item);
                    break;
                case 1:
                    // Deletion needs an owner id; without one it only logs a warning.
                    if (PhotoAlbumListFragment.ownerIdOf(PhotoAlbumListFragment.this) != null) {
                        PhotoAlbumListFragment.confirmDeleteAlbum(PhotoAlbumListFragment.this.getActivity(), (PhotoAlbum) item, PhotoAlbumListFragment.ownerIdOf(PhotoAlbumListFragment.this), null);
                        break;
                    } else {
                        L.warn("can't delete photo album on empty uid!");
                        break;
                    }
                case 2:
                    PhotoAlbumListFragment.copyAlbumLinkOf(PhotoAlbumListFragment.this, (PhotoAlbum) item);
                    break;
            }
            return true;
        }

        private void showPopupMenu(View view) {
            // No menu is built for albums with a negative id.
            if (((PhotoAlbum) item).id >= 0) {
                PopupMenu popupMenu = new PopupMenu(PhotoAlbumListFragment.this.getActivity(), view);
                popupMenu.getMenu().add(0, 0, 0, getResources().getString(R.string.edit));
                popupMenu.getMenu().add(0, 1, 0, getResources().getString(R.string.delete));
                popupMenu.getMenu().add(0, 2, 0, getResources().getString(R.string.copy_link));
                popupMenu.setOnMenuItemClickListener(menuItem -> handleMenuItem(menuItem));
                popupMenu.show();
            }
        }

        @Override
        public void onBind(PhotoAlbum photoAlbum) {
            itemView.getLayoutParams().height = Math.round(PhotoAlbumListFragment.columnWidthOf(PhotoAlbumListFragment.this) * 0.75f);
            titleView.setText(photoAlbum.title);
            countView.setText(String.valueOf(photoAlbum.size));
            // 0 is View.VISIBLE and 8 is View.GONE: the button shows only when the user can edit,
            // the album id is positive and the screen is not in select mode.
            menuButton.setVisibility(PhotoAlbumListFragment.canEditOf(PhotoAlbumListFragment.this) && photoAlbum.id > 0 && !PhotoAlbumListFragment.selectModeOf(PhotoAlbumListFragment.this) ? 0 : 8);
            // The thumbnail loads only for albums that have photos and only when the layout has a
            // cover view.
            if (photoAlbum.size > 0 && coverView != null) {
                VKImageViewLoadingKt.load(coverView, photoAlbum.thumbUrl);
            }
        }

        @Override
        public void onClick() {
            // There are three click outcomes. With select_album, the album is returned as
            // RESULT_OK (-1) and the fragment finishes. With select, the photo list opens for
            // result with request code 8294, which onActivityResult passes on. Otherwise, the
            // photo list simply opens.
            if (PhotoAlbumListFragment.this.getArguments().getBoolean("select_album")) {
                PhotoAlbumListFragment.this.finishWithResult(-1, new Intent().putExtra("album", (Parcelable) item));
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("album", (Parcelable) item);
            if (PhotoAlbumListFragment.this.getArguments().getBoolean("select")) {
                new PhotoListFragment.Builder((PhotoAlbum) item).setSelect(true).openForResult(PhotoAlbumListFragment.this, 8294);
            } else {
                new PhotoListFragment.Builder((PhotoAlbum) item).open(PhotoAlbumListFragment.this.getActivity());
            }
        }
    }

    /**
     * Full-width row for the header entry; it shows the plural album-count title built in
     * doLoadData.
     */
    public class SectionHeaderHolder extends RecyclerHolder<PhotoAlbum> {
        public SectionHeaderHolder() {
            super(PhotoAlbumListFragment.this.getActivity(), R.layout.album_section_header,
                    PhotoAlbumListFragment.recyclerOf(PhotoAlbumListFragment.this));
            itemView.setBackgroundDrawable(null);
        }

        @Override
        public void onBind(PhotoAlbum photoAlbum) {
            ((TextView) itemView).setText(photoAlbum.title);
        }
    }

    public class AlbumsAdapter extends UsableRecyclerView.Adapter<RecyclerHolder<PhotoAlbum>> {
        public AlbumsAdapter() {}

        /**
         * Returns the cover URL of the item at position i; the second argument is not read.
         */
        @Override
        public String getImageURL(int i, int i1) {
            return ((PhotoAlbum) PhotoAlbumListFragment.albumsForTitles(PhotoAlbumListFragment.this).get(i)).thumbUrl;
        }

        @Override
        public void onBindViewHolder(RecyclerHolder<PhotoAlbum> holder, int i) {
            holder.bind((PhotoAlbum) PhotoAlbumListFragment.albumsForBind(PhotoAlbumListFragment.this).get(i));
        }

        @Override
        public int getItemCount() {
            return PhotoAlbumListFragment.albumsForCount(PhotoAlbumListFragment.this).size();
        }

        @Override
        public RecyclerHolder<PhotoAlbum> onCreateViewHolder(ViewGroup group, int i) {
            // View types come from getItemViewType: 1 is an album without a cover, 2 is the
            // header, and any other value is an album with a cover.
            if (i == 1) {
                return new EmptyAlbumHolder();
            }
            if (i == 2) {
                return new SectionHeaderHolder();
            }
            return new AlbumHolder();
        }

        @Override
        public int getItemViewType(int i) {
            // The header entry is marked by id Integer.MIN_VALUE. An album gets the cover layout
            // only when it has photos and a non-empty thumbnail URL; size 0 or an empty URL gives
            // the no-cover layout.
            PhotoAlbum album = (PhotoAlbum) PhotoAlbumListFragment.albumsForViewType(PhotoAlbumListFragment.this).get(i);
            if (album.id == Integer.MIN_VALUE) {
                return 2;
            }
            if (album.size != 0 && !TextUtils.isEmpty(album.thumbUrl)) {
                return 0;
            }
            return 1;
        }

        @Override
        public int getImageCountForItem(int i) {
            // Mirrors the view-type rule: one image for cover cells, none for header and no-cover
            // cells.
            return ((PhotoAlbum) PhotoAlbumListFragment.albumsForTextCheck(PhotoAlbumListFragment.this).get(i)).size > 0
                    && !TextUtils.isEmpty(((PhotoAlbum) PhotoAlbumListFragment.albumsForTextCheckSecond(PhotoAlbumListFragment.this).get(i)).thumbUrl)
                    ? 1 : 0;
        }
    }

    /**
     * Starts with UserId.DEFAULT; onAttach replaces it from the uid argument.
     */
    public PhotoAlbumListFragment() {
        super(1);
        this.ownerId = UserId.DEFAULT;
    }

    /**
     * Puts the link from AlbumLinks into the clipboard through the text ClipboardManager, then
     * shows a confirmation toast.
     */
    public final void copyAlbumLink(PhotoAlbum photoAlbum) {
        ((ClipboardManager) this.getActivity().getSystemService("clipboard")).setText(AlbumLinks.getLink(photoAlbum));
        ToastUtils.show(R.string.link_copied);
    }

    /**
     * Routes a bus event to its handler by type; any other AlbumEvent subtype is ignored. It runs
     * on the main thread because subscribeEvents observes there.
     */
    private void dispatchEvent(Object obj) throws Throwable {
        if (obj instanceof PhotoLoadedEvent) {
            onPhotoLoaded((PhotoLoadedEvent) obj);
        } else if (obj instanceof AlbumInvalidatedEvent) {
            onAlbumInvalidated((AlbumInvalidatedEvent) obj);
        } else if (obj instanceof CoverUpdatedEvent) {
            onCoverUpdated((CoverUpdatedEvent) obj);
        } else if (obj instanceof AlbumDeletedEvent) {
            onAlbumDeleted((AlbumDeletedEvent) obj);
        } else if (obj instanceof AlbumChangedEvent) {
            onAlbumChanged((AlbumChangedEvent) obj);
        }
    }

    public static void editAlbumOf(PhotoAlbumListFragment photoAlbumListFragment, PhotoAlbum photoAlbum) {
        photoAlbumListFragment.openEditAlbum(photoAlbum);
    }

    public final boolean isAlbumEvent(Object obj) {
        return obj instanceof AlbumEvent;
    }

    /**
     * Replaces the first entry with the same id and owner by the event's album and redraws that
     * row. Objects.equals tolerates a null owner on either side. An album not already in the list
     * is not added.
     */
    public final void onAlbumChanged(AlbumChangedEvent event) {
        PhotoAlbum albumUpdatedEvent = event.getAlbum();
        for (int i = 0; i < this.data.size(); i++) {
            if (albumUpdatedEvent.id == ((PhotoAlbum) this.data.get(i)).id && Objects.equals(albumUpdatedEvent.ownerId, ((PhotoAlbum) this.data.get(i)).ownerId)) {
                this.data.set(i, albumUpdatedEvent);
                this.albumsAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Removes the first entry matching both id and owner and tells the adapter which row left. The
     * owner is compared with equals called on the event's owner.
     */
    public final void onAlbumDeleted(AlbumDeletedEvent event) {
        int albumId = event.getAlbumId();
        UserId eventOwnerId = event.getOwnerId();
        for (int i = 0; i < this.data.size(); i++) {
            if (albumId == ((PhotoAlbum) this.data.get(i)).id && eventOwnerId.equals(((PhotoAlbum) this.data.get(i)).ownerId)) {
                this.data.remove(i);
                this.albumsAdapter.notifyItemRemoved(i);
                return;
            }
        }
    }

    /**
     * Redraws every row with the album id; the owner is not compared.
     */
    public final void onAlbumInvalidated(AlbumInvalidatedEvent event) {
        int i = event.getAlbumId();
        for (PhotoAlbum photoAlbum : this.data) {
            if (i == photoAlbum.id) {
                this.albumsAdapter.notifyItemChanged(this.data.indexOf(photoAlbum));
            }
        }
    }

    public final void onCoverUpdated(CoverUpdatedEvent event) {
        setAlbumCover(event.getAlbumId(), event.getCoverUrl());
    }

    /**
     * For each album with the event's id, switches the cover to the new photo when the album uses
     * its last photo as its cover. The row is then redrawn even when the cover was left unchanged.
     */
    public final void onPhotoLoaded(PhotoLoadedEvent event) {
        int photosLoadedEvent = event.getAlbumId();
        for (PhotoAlbum photoAlbum : this.data) {
            if (photosLoadedEvent == photoAlbum.id) {
                if (photoAlbum.useLastPhotoAsCover) {
                    int i;
                    // Picks the requested image size by screen density: below 1.5 gives 200, from
                    // 1.5 to below 2.0 gives 320, and 2.0 or above gives 510.
                    if (Screen.density() < 1.5f) {
                        i = 200;
                    } else {
                        i = 320;
                    }
                    if (Screen.density() >= 2.0f) {
                        i = 510;
                    }
                    Photo photo = (Photo) event.getPhoto();
                    if (photo.getImage(i) != null) {
                        photoAlbum.thumbUrl = photo.getImage(i).getUrl();
                    } else {
                        // When the preferred size is missing, density 2.0 or above with high
                        // quality on uses 604 if that image exists; every other case falls back to
                        // 130.
                        if (Screen.density() >= 2.0f) {
                            i = ImageQuality.INSTANCE.isHighQuality() && photo.getImage(604) != null ? 604 : 130;
                        } else {
                            i = 130;
                        }
                        photoAlbum.thumbUrl = photo.getImage(i).getUrl();
                    }
                }
                this.albumsAdapter.notifyItemChanged(this.data.indexOf(photoAlbum));
            }
        }
    }

    /**
     * Opens the album editor for result with request code 8295; the edited album comes back
     * through onActivityResult.
     */
    public final void openEditAlbum(PhotoAlbum photoAlbum) {
        new EditAlbumFragment.Builder().setAlbum(photoAlbum).openForResult(this, 8295);
    }

    /**
     * Recomputes span count and cell width from the list width in pixels. The count is the width
     * divided by a target column of 240 dp on tablets or 180 dp otherwise, rounded. The 4 dp gaps
     * between columns are removed before dividing. At 1080 px and density 3, 180 dp is 540 px,
     * which gives 2 columns of (1080 - 12) / 2 = 534 px.
     */
    public final void updateColumns(int i) {
        int round = Math.round(((float) i) / ((float) DimenUtils.dp(this.isTablet ? 240.0f : 180.0f)));
        this.columnWidth = (i - (DimenUtils.dp(4.0f) * (round - 1))) / round;
        ((GridLayoutManager) this.list.getLayoutManager()).setSpanCount(round);
        // A full rebind lets every holder pick up the new cell height.
        this.albumsAdapter.notifyDataSetChanged();
        // One-shot pre-draw listener: it removes itself, requests another layout and skips this
        // frame by returning false. The grid is therefore drawn only after the new span count and
        // heights are laid out.
        this.list.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                PhotoAlbumListFragment.recyclerForPreDraw(PhotoAlbumListFragment.this).getViewTreeObserver().removeOnPreDrawListener(this);
                PhotoAlbumListFragment.recyclerForLayout(PhotoAlbumListFragment.this).requestLayout();
                return false;
            }
        });
    }

    /**
     * Static accessors that give the inner classes the fragment's fields; every albumsFor* method
     * returns the same data list.
     */
    public static boolean canEditOf(PhotoAlbumListFragment photoAlbumListFragment) {
        return photoAlbumListFragment.canEdit;
    }

    public static int columnWidthOf(PhotoAlbumListFragment photoAlbumListFragment) {
        return photoAlbumListFragment.columnWidth;
    }

    public static ArrayList<PhotoAlbum> albumsForBind(PhotoAlbumListFragment photoAlbumListFragment) {
        return photoAlbumListFragment.data;
    }

    public static ArrayList<PhotoAlbum> albumsForCount(PhotoAlbumListFragment photoAlbumListFragment) {
        return photoAlbumListFragment.data;
    }

    public static ArrayList<PhotoAlbum> albumsForSpacing(PhotoAlbumListFragment photoAlbumListFragment) {
        return photoAlbumListFragment.data;
    }

    public static ArrayList<PhotoAlbum> albumsForSpacingCheck(PhotoAlbumListFragment photoAlbumListFragment) {
        return photoAlbumListFragment.data;
    }

    public static ArrayList<PhotoAlbum> albumsForSpan(PhotoAlbumListFragment photoAlbumListFragment) {
        return photoAlbumListFragment.data;
    }

    public static ArrayList<PhotoAlbum> albumsForSpanLookup(PhotoAlbumListFragment photoAlbumListFragment) {
        return photoAlbumListFragment.data;
    }

    public static ArrayList<PhotoAlbum> albumsForTextCheck(PhotoAlbumListFragment photoAlbumListFragment) {
        return photoAlbumListFragment.data;
    }

    public static ArrayList<PhotoAlbum> albumsForTextCheckSecond(PhotoAlbumListFragment photoAlbumListFragment) {
        return photoAlbumListFragment.data;
    }

    public static ArrayList<PhotoAlbum> albumsForTitles(PhotoAlbumListFragment photoAlbumListFragment) {
        return photoAlbumListFragment.data;
    }

    public static ArrayList<PhotoAlbum> albumsForViewType(PhotoAlbumListFragment photoAlbumListFragment) {
        return photoAlbumListFragment.data;
    }

    /**
     * Shows a yes/no dialog tagged with a stat item. Only the yes button leads to
     * deleteAlbumConfirmed; no closes the dialog without action. The callback may be null, as the
     * album menu here passes.
     */
    public static void confirmDeleteAlbum(Context context, PhotoAlbum photoAlbum, UserId userId, final Func1<Void, PhotoAlbum> callback) {
        new AppAlertDialog.Builder(context).withStatItem(SchemeStat.TypeDialogItem.DialogItem.DELETE_ALBUM).withTitle(R.string.delete_album_title).withMessage(R.string.delete_album_confirm).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                PhotoAlbumListFragment.deleteAlbumConfirmed(context, photoAlbum, userId, callback);
            }
        }).setNegativeButton(R.string.no, null).display();
    }

    public static void copyAlbumLinkOf(PhotoAlbumListFragment photoAlbumListFragment, PhotoAlbum photoAlbum) {
        photoAlbumListFragment.copyAlbumLink(photoAlbum);
    }

    public static void deleteAlbum(Context context, PhotoAlbum photoAlbum, UserId userId, final Func1<Void, PhotoAlbum> callback) {
        // The request takes the album id and, for a negative owner, the absolute owner id; any
        // non-negative owner is sent as UserId.DEFAULT.
        new PhotosDeleteAlbum(photoAlbum.id, userId.getValue() < 0 ? UserIdUtils.abs(userId) : UserId.DEFAULT).setCallback(new SimpleCallback(context) {
            @Override
            public void onSuccess() {
                // Posting AlbumDeletedEvent lets subscribed album lists, this one included, drop
                // the row through onAlbumDeleted. The optional callback runs afterwards with the
                // deleted album.
                EventBus.Companion.getInstance().post(new AlbumDeletedEvent(photoAlbum.id, photoAlbum.ownerId));
                if (callback != null) {
                    callback.invoke(photoAlbum);
                }
            }
        }).withProgress(context).execute();
    }

    public static void deleteAlbumConfirmed(Context context, PhotoAlbum photoAlbum, UserId userId, Func1<Void, PhotoAlbum> callback) {
        deleteAlbum(context, photoAlbum, userId, callback);
    }

    public static boolean selectModeOf(PhotoAlbumListFragment photoAlbumListFragment) {
        return photoAlbumListFragment.selectMode;
    }

    public static void updateColumnsOf(PhotoAlbumListFragment photoAlbumListFragment, int i) {
        photoAlbumListFragment.updateColumns(i);
    }

    public static UserId ownerIdOf(PhotoAlbumListFragment photoAlbumListFragment) {
        return photoAlbumListFragment.ownerId;
    }

    public static UsableRecyclerView recyclerForLayout(PhotoAlbumListFragment photoAlbumListFragment) {
        return photoAlbumListFragment.list;
    }

    public static UsableRecyclerView recyclerForPreDraw(PhotoAlbumListFragment photoAlbumListFragment) {
        return photoAlbumListFragment.list;
    }

    public static UsableRecyclerView recyclerOf(PhotoAlbumListFragment photoAlbumListFragment) {
        return photoAlbumListFragment.list;
    }

    @Override
    public void doLoadData(int i, int i2) {
        // With a null owner, loading is skipped and the view state is left as it is.
        if (this.ownerId == null) {
            L.warn("can't get data on empty user uid");
            return;
        }
        // Passes three string resources and the high-quality flag to the request. The second
        // request argument is false only when selecting an album.
        PhotosGetAlbums.Params params = new PhotosGetAlbums.Params(R.string.profile_photos, R.string.wall_photos, R.string.saved_photos, ImageQuality.INSTANCE.isHighQuality());
        setCurrentRequest(new PhotosGetAlbums(this.ownerId, !getArguments().getBoolean("select_album"), params).setCallback(new ResultCallback<PhotosGetAlbums.Response>(this) {
            @Override
            public void onResult(PhotosGetAlbums.Response result) {
                // i holds the previous album's id and starts at 0, so no header goes before the
                // first album.
                int i = 0;
                ArrayList<PhotoAlbum> arrayList = new ArrayList<>();
                // The header is a fake album with id Integer.MIN_VALUE, added at each step where a
                // positive id follows a negative one. Its size becomes the count of albums from
                // that point onward. With ids -6, -7, 12, 15 the size is 4 - 2 = 2 and the list is
                // -6, -7, header, 12, 15. When no such step occurs there is no header row, but the
                // title is still built from the full count.
                PhotoAlbum photoAlbum = new PhotoAlbum();
                photoAlbum.id = Integer.MIN_VALUE;
                photoAlbum.size = result.albums.size();
                for (PhotoAlbum photoAlbum2 : result.albums) {
                    // A header goes between the system albums (negative ids) and the user's own albums
                    if (i < 0 && photoAlbum2.id > 0) {
                        photoAlbum.size -= arrayList.size();
                        arrayList.add(photoAlbum);
                    }
                    arrayList.add(photoAlbum2);
                    i = photoAlbum2.id;
                }
                // The title is the plural albums string for the header's size.
                photoAlbum.title = PhotoAlbumListFragment.this.getResources().getQuantityString(R.plurals.albums, photoAlbum.size, new Object[]{Integer.valueOf(photoAlbum.size)});
                PhotoAlbumListFragment.this.onDataLoaded(arrayList, false);
            }
        }).exec());
    }

    public void reload() {
        refresh(false);
    }

    /**
     * Keeps only AlbumEvent instances from the bus, moves them to the main thread and hands them
     * to dispatchEvent. The caller owns the returned Disposable.
     */
    public final Disposable subscribeEvents() {
        PhotoAlbumListFragment fragment = this;
        return EventBus.Companion.getInstance().events().filter(obj -> fragment.isAlbumEvent(obj))
                .observeOn(AppSchedulers.INSTANCE.main()).subscribe(obj -> fragment.dispatchEvent(obj));
    }

    /**
     * Sets the cover URL of the first album with that id. The owner is not compared and no row is
     * redrawn here, so the new cover appears at that row's next bind.
     */
    public void setAlbumCover(int i, String str) {
        for (PhotoAlbum photoAlbum : this.data) {
            if (photoAlbum.id == i) {
                photoAlbum.thumbUrl = str;
                return;
            }
        }
    }

    /**
     * Created lazily so that onAttach, which asks for the item count before the view exists, and
     * the list share one adapter.
     */
    @Override
    public RecyclerView.Adapter getAdapter() {
        if (this.albumsAdapter == null) {
            this.albumsAdapter = new AlbumsAdapter();
        }
        return this.albumsAdapter;
    }

    @Override
    public RecyclerView.LayoutManager onCreateLayoutManager() {
        // Starts with one span; updateColumns sets the real count once the width is known.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Positions past the end of the data list and the header entry span the full row;
                // albums take one cell.
                if (i >= PhotoAlbumListFragment.albumsForSpan(PhotoAlbumListFragment.this).size()) {
                    return gridLayoutManager.getSpanCount();
                }
                if (((PhotoAlbum) PhotoAlbumListFragment.albumsForSpanLookup(PhotoAlbumListFragment.this).get(i)).id == Integer.MIN_VALUE) {
                    return gridLayoutManager.getSpanCount();
                }
                return 1;
            }
        });
        return gridLayoutManager;
    }

    /**
     * Handles two request codes with RESULT_OK (-1): 8294 from the photo list opened in select
     * mode, and 8295 from the album editor. Any other code or result is ignored.
     */
    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        int i3 = 0;
        int i4;
        if (i == 8294 && i2 == -1) {
            Activity activity = getActivity();
            if (activity != null) {
                // Copies owner_id and post_id from the hosting activity's intent into the returned
                // intent, defaulting to 0. The photo-list result is then passed on as this
                // fragment's result.
                Intent intent2 = activity.getIntent();
                if (intent2 != null) {
                    i4 = intent2.getIntExtra("owner_id", 0);
                    i3 = intent2.getIntExtra("post_id", 0);
                    intent.putExtra("owner_id", i4);
                    intent.putExtra("post_id", i3);
                }
            }
            finishWithResult(-1, intent);
        } else if (i != 8295 || i2 != -1) {
        } else {
            PhotoAlbum photoAlbum = (PhotoAlbum) intent.getParcelableExtra("album");
            // A new album is inserted right after the section header
            int i5 = 0;
            // i5 ends as the index just after the last header seen, or 0 when there is none. An
            // entry with the returned album's id is replaced in place; otherwise the album is
            // inserted at i5. With -6, -7, header, 12, 15 and a new id 20, the header at index 2
            // makes i5 = 3, and the list becomes -6, -7, header, 20, 12, 15.
            while (i3 < this.data.size()) {
                if (((PhotoAlbum) this.data.get(i3)).id == Integer.MIN_VALUE) {
                    i4 = i3 + 1;
                } else {
                    i4 = i5;
                }
                if (((PhotoAlbum) this.data.get(i3)).id == photoAlbum.id) {
                    this.data.set(i3, photoAlbum);
                    this.albumsAdapter.notifyItemChanged(i3);
                    return;
                }
                i3++;
                i5 = i4;
            }
            this.data.add(i5, photoAlbum);
            this.albumsAdapter.notifyItemInserted(i5);
        }
    }

    @Override
    public void onAttach(Context context) {
        Group group;
        super.onAttach(context);
        // The owner comes from the uid argument, or UserId.DEFAULT when that argument is absent.
        if (getArguments().getParcelable("uid") != null) {
            this.ownerId = (UserId) getArguments().getParcelable("uid");
        } else {
            this.ownerId = UserId.DEFAULT;
        }
        // Editing is allowed for the id value 0 or the current user. For any other negative owner,
        // the group is looked up in the groups cache by its absolute id, and only an admin of a
        // cached group may edit.
        boolean z = this.ownerId.getValue() == 0 || AuthBridge.get().isCurrentUser(this.ownerId);
        this.canEdit = z;
        if (!(this.canEdit || this.ownerId.getValue() >= 0)) {
            group = GroupsBridge.INSTANCE.getGroupsCache().getById(UserIdUtils.abs(this.ownerId));
            z = group != null && group.isAdmin();
            this.canEdit = z;
        }
        boolean z2 = getArguments().getBoolean("select") || getArguments().getBoolean("select_album");
        this.selectMode = z2;
        // An explicit title argument wins; otherwise the default title is set unless no_title is
        // true.
        if (!(getArguments() == null || !getArguments().containsKey("title"))) {
            setTitle(getArguments().getString("title"));
        } else if (!getArguments().getBoolean("no_title")) {
            setTitle(R.string.photo_albums);
        }
        // Outside a tab, data loads at once. Inside a tab, only the view state is set: content
        // when the adapter already has items, progress otherwise.
        if (!getArguments().getBoolean("__is_tab")) {
            loadData();
        } else if (getAdapter().getItemCount() > 0) {
            showContent();
        } else {
            showProgress();
        }
        // Select mode gets no options menu.
        if (!this.selectMode) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        boolean z = false;
        menu.clear();
        menuInflater.inflate(R.menu.photo_albums, menu);
        MenuItem findItem = menu.findItem(R.id.create_album);
        // Create album is visible when the user can edit, except in select mode opened without
        // select_album.
        if (!(!this.canEdit || (getArguments().getBoolean("select") && !getArguments().getBoolean("select_album")))) {
            z = true;
        }
        findItem.setVisible(z);
    }

    @Override
    public void onDestroyView() {
        // Ends the bus subscription so that events stop reaching handlers that touch this view's
        // list and adapter.
        this.disposables.dispose();
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.create_album) {
            Bundle bundle = new Bundle();
            UserId userId = this.ownerId;
            // The editor always gets an owner; a null owner falls back to UserId.DEFAULT.
            if (userId == null) {
                userId = UserId.DEFAULT;
            }
            bundle.putParcelable("owner_id", userId);
            // Opens the editor wrapped for tablets in a centred dialog activity (gravity 17); the
            // new album returns with request code 8295. Every menu item is reported as handled,
            // not only create_album.
            TabletDialogs.wrap(new Navigator(EditAlbumFragment.class, bundle), new TabletDialogActivity.Builder().setGravity(17)).openForResult(this, 8295);
        }
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.list.setDrawSelectorOnTop(true);
        // The negative right padding offsets the 4 dp right gap that the decoration below gives
        // every item, so the last column lines up with the edge.
        this.list.setPadding(0, 0, DimenUtils.dp(-4.0f), 0);
        this.list.setSelector(R.drawable.highlight);
        this.list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
                // Every item gets 4 dp on the right. Albums and positions outside the data get 4
                // dp below. A header not at position 0 gets -4 dp on top, pulling it over the gap
                // below the row above; a header at position 0 gets no vertical offset.
                int position = recyclerView.getChildAdapterPosition(view);
                rect.right = DimenUtils.dp(4.0f);
                if (position < 0 || position >= PhotoAlbumListFragment.albumsForSpacing(PhotoAlbumListFragment.this).size() || ((PhotoAlbum) PhotoAlbumListFragment.albumsForSpacingCheck(PhotoAlbumListFragment.this).get(position)).id != Integer.MIN_VALUE) {
                    rect.bottom = DimenUtils.dp(4.0f);
                } else if (position > 0) {
                    rect.top = DimenUtils.dp(-4.0f);
                }
            }
        });
        this.list.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
                // Acts only when the width (right minus left) changes, passing the new width to
                // updateColumns; changes that affect only the height are ignored. The first
                // layout, coming from zero width, also counts as a change.
                if (i3 - i != i7 - i5) {
                    PhotoAlbumListFragment.updateColumnsOf(PhotoAlbumListFragment.this, i3 - i);
                }
            }
        });
        // Subscribes once the list exists; the disposable is kept so that onDestroyView can end
        // it.
        this.disposables.add(subscribeEvents());
    }
}
