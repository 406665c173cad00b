/*
 * Drives the gallery screen in stages: start sets the pick limit and requests the configured
 * permissions when they are missing, and loadFolders fetches the folder list. Choosing a folder
 * makes the paginator reload, pulling pages through reload, loadNext and onNewData. The items list
 * gathers the current folder's pages and goes to the view whole after each page. Folder loads
 * share a CompositeDisposable that onStop clears and onResume checks before loading again.
 * Selection changes return through onSelectionChanged, and with a limit of one the first pick
 * confirms at once.
 */
package gallerycore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vk.attachpicker.MediaSelection;
import com.vk.im.R;
import com.vk.lists.PaginationHelper;
import com.vk.mediastore.MediaStoreEntry;
import com.vk.mediastore.system.AlbumEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bridges.GalleryBridge;
import galleryui.AlbumsLoader;
import galleryui.MediaLoader;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import permissionhelper.PermissionsHelper;

/**
 * Lists the device's photos and videos (through the built MediaStore loaders) folder by folder, a
 * page at a time, keeps the pick (up to the "selection_limit" argument, 10 by default; one pick
 * answers at once) and hands it to the host as the picked media's addresses.
 */
public class GalleryPresenterImpl implements GalleryPresenter, MediaSelection.Listener,
        PaginationHelper.PagedDataProviderWithOffset<List<MediaStoreEntry>> {
    public static final String KEY_LIMIT = "selection_limit";
    /**
     * Tags this presenter's permission request; the granted and denied handlers act only on this
     * code.
     */
    static final int REQUEST_PERMISSIONS = 21;
    private static final int DEFAULT_LIMIT = 10;
    private static final int PAGE_SIZE = 100;
    /**
     * Passed as the media type to both AlbumsLoader and MediaLoader.query, so folders and pages
     * cover the same media.
     */
    private static final int MEDIA_ALL = 111;

    private final GalleryView view;
    private final MediaSelection selection = new MediaSelection();
    private final CompositeDisposable folderLoads = new CompositeDisposable();
    private final ArrayList<MediaStoreEntry> items = new ArrayList<>();
    private final String[] permissions = GalleryBridge.get().permissionsConfig().getPermissions();
    private boolean started;
    private boolean multiselect;
    private List<AlbumEntry> folders;
    private AlbumEntry folder;
    private PaginationHelper paginator;

    public GalleryPresenterImpl(GalleryView view) {
        this.view = view;
    }

    @Override
    public MediaSelection getSelection() {
        return selection;
    }

    @Override
    public void start(Bundle args) {
        // The one-time setup runs only on the first call; later calls only retry the folder load.
        if (!started) {
            started = true;
            // A limit of 1 turns multiselect off; a missing bundle or key gives the default of 10.
            int limit = args != null ? args.getInt(KEY_LIMIT, DEFAULT_LIMIT) : DEFAULT_LIMIT;
            selection.setLimit(limit);
            multiselect = limit > 1;
            selection.setListener(this);
            view.setCounter(0);
            // Without permissions the first start stops here, and forwardPermissionsGranted starts
            // the folder load once the grant comes back.
            if (!PermissionsHelper.hasPermissions(view.getContext(), permissions)) {
                view.requestPermissions(permissions, REQUEST_PERMISSIONS);
                return;
            }
        }
        if (folders == null && PermissionsHelper.hasPermissions(view.getContext(), permissions)) {
            loadFolders();
        }
    }

    @Override
    public void onResume() {
        // An empty folderLoads is read as no folder load running, so a resume mid-load starts no
        // second load, while a load cut off by onStop restarts here.
        if (started && folders == null && folderLoads.size() == 0 && PermissionsHelper.hasPermissions(view.getContext(), permissions)) {
            loadFolders();
        }
    }

    @Override
    public void onStop() {
        folderLoads.clear();
    }

    private void loadFolders() {
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        view.setLoadingVisible(true);
        new AlbumsLoader(context, folderLoads, MEDIA_ALL, albums -> {
            // Emptying folderLoads once the folders arrive lets onResume's size check see no load
            // running.
            folderLoads.clear();
            onFoldersLoaded(albums);
            return kotlin.Unit.INSTANCE;
        }).load();
    }

    private void onFoldersLoaded(List<AlbumEntry> albums) {
        folders = albums;
        view.setLoadingVisible(false);
        // Emptiness is judged by the first folder's items; when that folder holds none, no folder
        // is selected and paging does not start.
        boolean empty = albums.isEmpty() || albums.get(0).getItems().isEmpty();
        view.setEmptyVisible(empty);
        view.setContentVisible(!empty);
        view.setSpinnerVisible(albums.size() > 1);
        view.setItems(albums);
        if (!empty) {
            view.setSpinnerSelection(0);
            onFolderSelected(albums.get(0), 0);
        }
    }

    @Override
    public void onFolderSelected(AlbumEntry folder, int position) {
        if (folder == null || (folder.equals(this.folder) && paginator != null)) {
            return;
        }
        // folder is set before the paginator is made or reloaded because loadNext reads it for the
        // page query.
        this.folder = folder;
        view.setGridVisible(true);
        if (paginator == null) {
            paginator = view.createPaginator(PaginationHelper.createWithOffset(this).setPageSize(PAGE_SIZE));
        } else {
            paginator.reload();
        }
    }

    @Override
    public Observable<List<MediaStoreEntry>> reload(PaginationHelper helper, boolean isPullToRefresh) {
        return loadNext(0, helper);
    }

    @Override
    public Observable<List<MediaStoreEntry>> loadNext(int offset, PaginationHelper helper) {
        Context context = view.getContext();
        // Read once, so the query keeps the folder chosen when the page was asked for, even if the
        // choice changes before the query runs.
        AlbumEntry current = folder;
        if (context == null || current == null) {
            return Observable.empty();
        }
        // The all-media entry passes no bucket id; any other folder passes its own id.
        Long bucketId = current.getId() == AlbumEntry.ALL_ID ? null : current.getId();
        // The query runs on the io scheduler and its result arrives on the main thread, where
        // onNewData updates the view.
        return Observable.fromCallable(() -> {
            List<MediaStoreEntry> page = new ArrayList<>();
            // One row beyond a page is asked for only to learn whether another page exists: 101
            // rows mean more follow, and 100 or fewer mean this is the last page.
            for (MediaLoader.Row row : MediaLoader.Companion.query(context.getContentResolver(), MEDIA_ALL, bucketId, offset, PAGE_SIZE + 1)) {
                page.add(row.getEntry());
            }
            return page;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void onNewData(Observable<List<MediaStoreEntry>> observable, boolean isReload, PaginationHelper helper) {
        observable.subscribe(page -> {
            if (isReload) {
                items.clear();
            }
            // The look-ahead row is dropped: of 101 rows, 100 are kept and hasMore becomes true;
            // of 37, all are kept and hasMore becomes false.
            items.addAll(page.subList(0, Math.min(PAGE_SIZE, page.size())));
            helper.setHasMore(page.size() > PAGE_SIZE);
            view.showMedia(items, multiselect);
        }, error -> view.showToast(error.getMessage()));
    }

    @Override
    public void onSelectionChanged(int position, MediaStoreEntry entry, boolean selected) {
        view.setCounter(selection.getCount());
        if (selected) {
            view.refreshItem(position);
        } else {
            view.refreshAdapter();
        }
        // In single pick mode the first pick ends the gallery with that item.
        if (selected && !multiselect) {
            onConfirmAction();
        }
    }

    @Override
    public void onConfirmAction() {
        if (selection.getCount() > 0) {
            view.stopRefreshing();
            view.handleIntent(selection.toResultIntent());
        }
    }

    @Override
    public void onBackAction() {
        // Back with a pick only clears it and keeps the screen; with nothing picked it answers the
        // host with null.
        if (selection.getCount() > 0) {
            selection.clear();
        } else {
            view.handleIntent(null);
        }
    }

    @Override
    public void onCounterClick() {
        if (selection.getCount() > 0) {
            onConfirmAction();
        } else {
            onBackAction();
        }
    }

    @Override
    public void onCameraClick() {
        view.launchCamera(true);
    }

    @Override
    public void onItemPreview(MediaStoreEntry entry) {
        int index = items.indexOf(entry);
        if (index >= 0) {
            // In multiselect the preview index is one higher, so item 0 opens preview position 1.
            view.openPreview(index + (multiselect ? 1 : 0));
        }
    }

    /** What the camera or the video picker took comes back as the gallery's answer. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            view.handleIntent(data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> refused = PermissionsHelper.filter(permissions, grantResults, false);
        // Granted needs an empty refused list and a non-empty array; the empty arrays Android
        // gives for a cancelled request take the denied path.
        if (refused.isEmpty() && permissions.length > 0) {
            forwardPermissionsGranted(requestCode, Arrays.asList(permissions));
        } else {
            forwardPermissionsDenied(requestCode, refused);
        }
    }

    @Override
    public void forwardPermissionsResult(int requestCode, String[] permissions) {
        // Checks the permissions held now instead of a result, so the granted path needs every
        // listed permission.
        if (PermissionsHelper.hasPermissions(view.getContext(), permissions)) {
            forwardPermissionsGranted(requestCode, Arrays.asList(permissions));
        } else {
            forwardPermissionsDenied(requestCode, Arrays.asList(permissions));
        }
    }

    @Override
    public void forwardPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_PERMISSIONS && folders == null) {
            loadFolders();
        }
    }

    @Override
    public void forwardPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        // Denial replaces loading, content and spinner with the empty view, and explains through a
        // toast when a context is left.
        view.setLoadingVisible(false);
        view.setContentVisible(false);
        view.setSpinnerVisible(false);
        view.setEmptyVisible(true);
        Context context = view.getContext();
        if (context != null) {
            view.showToast(context.getString(R.string.gallery_permissions_rationale));
        }
    }
}
