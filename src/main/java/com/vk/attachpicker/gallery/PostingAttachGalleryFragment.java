/*
 * Shows media-store entries in a three-column grid, grouped by album folders that the user picks
 * from a spinner, with a selection counter and back, cancel, confirm and close buttons. The
 * fragment is the passive view for a gallery presenter created in onCreate. The presenter drives
 * the screen through the GalleryView methods (visibility toggles, showMedia, setCounter,
 * setItems), and the fragment passes lifecycle events, activity results, permission results and
 * clicks back to it. Selection state lives in the presenter's MediaSelection, which the grid
 * adapter, the drag-selection handler and the preview dialog share. View references exist only
 * between onViewCreated and onDestroyView, and the grid's scroll offset is kept in a shared
 * singleton store so it survives view recreation.
 */
package com.vk.attachpicker.gallery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import appcore.AppComponents;

import com.vk.im.R;

import camera.CameraUtils;

import com.vk.attachpicker.MediaSelection;
import com.vk.attachpicker.widget.AttachCounterView;
import com.vk.attachpicker.widget.MediaStoreItemSmallView;
import com.vk.core.files.FileUtils;
import com.vk.core.fragments.BaseFragment;
import com.vk.core.simplescreen.SimpleDialog;
import com.vk.core.util.Screen;
import com.vk.lists.AbstractPaginatedView;
import com.vk.lists.PaginationHelper;
import com.vk.lists.RecyclerPaginatedView;
import com.vk.mediastore.MediaStoreEntry;
import com.syvitix.android.ImagePickerActivity;

import gallerycore.GalleryFolderAdapter;
import gallerycore.GalleryPresenter;
import gallerycore.GalleryPresenterImpl;
import gallerycore.GalleryView;
import gallerycore.MediaGridAdapter;

import galleryitems.MediaItemHolder;

import gridui.GridSpacingDecoration;
import gridui.SelectionCallback;

import host.HostActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import pagination.PaginatorFactory;

import com.vk.mediastore.system.AlbumEntry;

import permissionhelper.PermissionsHelper;

import permissions.PermissionsCallbacks;

import preview.MediaPreviewDialog;
import preview.PreviewItems;

import requests.Callbacks;

import scrollstate.ScrollStateStore;

import selection.SelectionHelper;

import tracking.ViewTracker;

import uikit.ClickGuard;
import xsna.ToastUtils;

import xsna.ViewUtils;

/**
 * Implements the presenter-facing view contract plus click, preview and permission callbacks; the
 * permission callbacks do no work here and go straight to the presenter.
 */
public final class PostingAttachGalleryFragment extends BaseFragment implements GalleryView, View.OnClickListener, MediaPreviewDialog.PreviewListener, PermissionsCallbacks.PermissionsCallback, Callbacks, PermissionsHelper.PermissionsResultListener{

    /**
     * Holds no members; its marker-argument constructor only delegates to the no-argument one.
     */
    public static final PostingAttachGalleryFragment.Companion Companion = new PostingAttachGalleryFragment.Companion((DefaultConstructorMarker)null);
    /**
     * Built in the constructor with 1000L; onClick does nothing while this guard reports blocked.
     */
    public final ClickGuard clickGuard;
    /**
     * This and the other view references below are bound in onViewCreated and set to null in
     * onDestroyView, so every method that touches them checks for null first.
     */
    public AppCompatSpinner spinner;
    public ViewGroup contentContainer;
    public View loadingView;
    public TextView emptyText;
    public View errorView;
    public RecyclerPaginatedView paginatedView;
    public AttachCounterView counterView;
    /**
     * Set by openPreview to the last preview it started, and dropped in onDestroyView.
     */
    public MediaPreviewDialog previewDialog;
    /**
     * Created in onCreate, so it outlives view recreation; the grid adapter and the selection
     * handler read their selection from it.
     */
    public GalleryPresenter presenter;
    public GalleryFolderAdapter spinnerAdapter;
    /**
     * Built from the presenter's selection with the presenter as listener, so selection changes
     * made anywhere show up in the grid.
     */
    public MediaGridAdapter mediaAdapter;
    public FrameLayout snackbarContainer;
    public GridLayoutManager layoutManager;
    /**
     * Kept so showMedia can remove it before adding a replacement; RecyclerView stacks
     * decorations, so adding without removing would double the spacing.
     */
    public RecyclerView.ItemDecoration itemDecoration;
    /**
     * Created lazily on the first preview and reused; it hosts the preview screen, and while it is
     * showing openPreview ignores new requests.
     */
    public SimpleDialog progressDialog;
    /**
     * Drag-selection touch listener attached to the grid in onViewCreated; stopRefreshing turns it
     * off.
     */
    public PostingAttachGalleryFragment.EntrySelectionHandler selectionHelper;
    /**
     * Assigned in the constructor and attached to the folder spinner in onViewCreated.
     */
    public final AdapterView.OnItemSelectedListener itemSelectedListener;

    /**
     * Does nothing while no view is bound.
     */
    public final void setSpinnerEnabled(boolean enabled) {
        if(spinner != null) {
            spinner.setEnabled(enabled);
        }

    }

    @Override
    public FrameLayout getSnackbarContainer() {
        return this.snackbarContainer;
    }

    @Override
    public PaginationHelper createPaginator(PaginationHelper.Builder config) {
        return PaginatorFactory.build(config, paginatedView);
    }

    @Override
    public void setSpinnerVisible(boolean visible) {
        if(spinner != null) {
            ViewUtils.setVisible(spinner, visible);
        }

        if(emptyText != null) {
            ViewUtils.setVisible(emptyText, !visible);
        }

    }

    @Override
    public void setSpinnerSelection(int position) {
        if(this.spinner != null) {
            spinner.setSelection(position);
        }

    }

    @Override
    public void setGridVisible(boolean visible) {
        if(this.paginatedView != null) {
            ViewUtils.setVisible(paginatedView, visible);
        }

    }

    @Override
    public void setContentVisible(boolean visible) {
        if(this.contentContainer != null) {
            ViewUtils.setVisible(contentContainer, visible);
        }

    }

    @Override
    public void refreshAdapter() {
        if(mediaAdapter != null) {
            mediaAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void refreshItem(int position) {
        // Grid positions are shifted by the adapter's header items
        int adapterPosition = position + (mediaAdapter != null?mediaAdapter.getHeaderCount():0);
        if(mediaAdapter != null) {
            // Passing a payload lets the adapter rebind the cell partially instead of fully.
            mediaAdapter.notifyItemChanged(adapterPosition, Boolean.TRUE);
        }

    }

    @Override
    public void showMedia(List<? extends MediaStoreEntry> items, boolean isMultiselect) {
        if(!(mediaAdapter != null && mediaAdapter.isMultiselect() == isMultiselect) || itemDecoration == null) {
            if(itemDecoration != null) {
                if(paginatedView != null) {
                    RecyclerView recyclerView = paginatedView.getRecyclerView();
                    if(recyclerView != null) {
                        recyclerView.removeItemDecoration(itemDecoration);
                    }
                }

                itemDecoration = null;
            }

            // Three columns with 4 dp gaps; the third argument is 1 in multiselect mode and 0
            // otherwise.
            itemDecoration = new GridSpacingDecoration(Screen.dp(4), 3, isMultiselect ? 1 : 0, 0, false);
            if(paginatedView != null) {
                RecyclerView recyclerView = paginatedView.getRecyclerView();
                if(recyclerView != null) {
                    recyclerView.addItemDecoration(itemDecoration);
                }
            }
        }

        // The mode is set before the items, so the span lookup and cell binding already see the
        // new mode when the items are bound.
        if(mediaAdapter != null) {
            mediaAdapter.setMultiselect(isMultiselect);
        }

        if(mediaAdapter != null) {
            mediaAdapter.setItems(items);
        }

    }

    @Override
    public void setCounter(int value) {
        if(counterView != null) {
            counterView.setCount(value);
        }

    }

    @Override
    public void postDelayed(Function0<Unit> action, long delay) {
        if(paginatedView != null) {
            paginatedView.postDelayed(() -> action.invoke(), delay);
        }

    }

    @Override
    public void setEmptyVisible(boolean visible) {
        if(this.errorView != null) {
            ViewUtils.setVisible(errorView, visible);
        }

    }

    @Override
    public void setLoadingVisible(boolean visible) {
        if(this.loadingView != null) {
            ViewUtils.setVisible(loadingView, visible);
        }

    }

    @Override
    public void updateHiddenItem(int visiblePosition, int hiddenPosition) {
        if(visiblePosition == -1) {
            return;
        }

        PreviewItems.ItemPreviewInfo visibleInfo = getItemPreviewInfo(visiblePosition);
        View visibleView = visibleInfo != null?visibleInfo.getAnimatedView():null;
        if(visibleView != null) {
            visibleView.setVisibility(View.VISIBLE);
        }

        PreviewItems.ItemPreviewInfo hiddenInfo = getItemPreviewInfo(hiddenPosition);
        View hiddenView = hiddenInfo != null?hiddenInfo.getAnimatedView():null;
        if(hiddenView != null) {
            hiddenView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public PreviewItems.ItemPreviewInfo getItemPreviewInfo(int position) {
        int correctPosition = position + (mediaAdapter != null?mediaAdapter.getHeaderCount():0);
        RecyclerView.ViewHolder viewHolder;
        RecyclerView recyclerView;
        if(paginatedView != null && (recyclerView = paginatedView.getRecyclerView()) != null) {
            viewHolder = recyclerView.findViewHolderForAdapterPosition(correctPosition);
        } else {
            viewHolder = null;
        }

        MediaItemHolder holder = viewHolder instanceof MediaItemHolder?(MediaItemHolder)viewHolder:null;
        if(holder == null) {
            return null;
        } else {
            MediaStoreItemSmallView thumb = holder.thumbView;
            PreviewItems.ItemPreviewInfo info = new PreviewItems.ItemPreviewInfo();
            info.setThumbView(thumb);
            // The same thumbnail view serves as both the source thumbnail and the view animated by
            // the preview.
            info.setAnimatedView(thumb);
            info.setContainerView(paginatedView);
            info.setEntry(thumb.getStoreEntry());
            // The image size is copied only when the thumbnail knows it; otherwise the info keeps
            // its defaults.
            if(thumb.hasImageSize()) {
                info.setImageWidth(thumb.getImageWidth());
                info.setImageHeight(thumb.getImageHeight());
            }

            return info;
        }
    }

    public final HostActivity getHostActivity() {
        // The fragment must be attached to a HostActivity, or this cast throws ClassCastException.
        return (HostActivity)this.getActivity();
    }

    @Override
    public void handleIntent(Intent intent) {
        this.getHostActivity().handleIntent(intent);
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void launchCamera(boolean regularVideo) {
        if(regularVideo) {
            this.startActivityForResult((new Intent(this.getActivity(), ImagePickerActivity.class)).putExtra("type", 0), 10);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            Activity activity = this.getActivity();
            PackageManager packageManager;
            if(activity != null) {
                packageManager = activity.getPackageManager();
            } else {
                packageManager = null;
            }

            if(packageManager == null) {
                return;
            }

            if(intent.resolveActivity(packageManager) != null) {
                Pair videoOutput = CameraUtils.createVideoOutput(true);
                // The capture app is told to write to this URI; it is the file the result handler
                // can then read.
                intent.putExtra("output", FileUtils.getUri((File)videoOutput.second));
                Integer requestCode = (Integer)videoOutput.first;
                if(requestCode == null) {
                    return;
                }

                this.startActivityForResult(intent, requestCode.intValue());
            }
        }

    }

    @Override
    public void launchVideoPicker() {
        this.startActivityForResult((new Intent(this.getActivity(), ImagePickerActivity.class)).putExtra("type", 2), 11);
    }

    @Override
    public void stopRefreshing() {
        if(this.selectionHelper != null) {
            selectionHelper.setEnabled(false);
        }

    }

    public final GalleryPresenter getPresenter() {
        return this.presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(this.presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyText = (TextView)view.findViewById(R.id.posting_gallery_title_text);
        AppCompatSpinner spinner = (AppCompatSpinner)view.findViewById(R.id.posting_gallery_folder_spinner);
        if(spinner != null) {
            spinner.setAdapter(this.spinnerAdapter);
            spinner.setOnItemSelectedListener(this.itemSelectedListener);
        } else {
            spinner = null;
        }

        this.spinner = spinner;
        View backButton = view.findViewById(R.id.posting_gallery_back_button);
        if(backButton != null) {
            backButton.setOnClickListener(this);
        }

        View closeButton = view.findViewById(R.id.posting_gallery_close_button);
        if(closeButton != null) {
            closeButton.setOnClickListener(this);
        }

        View cancelButton = view.findViewById(R.id.posting_gallery_cancel_button);
        if(cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }

        View correctButton = view.findViewById(R.id.posting_gallery_confirm_button);
        if(correctButton != null) {
            correctButton.setOnClickListener(this);
        }

        this.loadingView = view.findViewById(R.id.posting_gallery_loading_view);
        this.errorView = view.findViewById(R.id.posting_gallery_error_view);
        this.snackbarContainer = (FrameLayout)view.findViewById(R.id.posting_gallery_snackbar_container);
        this.contentContainer = (ViewGroup)view.findViewById(R.id.posting_gallery_content_container);
        AttachCounterView counterView = (AttachCounterView)view.findViewById(R.id.posting_gallery_counter_view);
        if(counterView != null) {
            counterView.setOnClickListener(this);
        } else {
            counterView = null;
        }

        this.counterView = counterView;
        // In multiselect mode position 0 takes all three columns, so entries start on the next
        // row.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The first cell spans the whole row in multiselect mode
                return position == 0 && mediaAdapter != null && mediaAdapter.isMultiselect()?3:1;
            }
        });
        RecyclerPaginatedView paginatedView = (RecyclerPaginatedView)view.findViewById(R.id.posting_gallery_recycler_paginated_view);
        paginatedView.setAdapter(mediaAdapter);
        // Same rule as above: with multiselect on, position 0 fills the first row and positions 1
        // to 3 fill the second.
        paginatedView.buildLayout(AbstractPaginatedView.LayoutType.GRID).setSpanCount(3).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 && mediaAdapter != null && mediaAdapter.isMultiselect()?3:1;
            }
        }).build();
        RecyclerView recyclerView = paginatedView.getRecyclerView();
        // Tells the RecyclerView that adapter changes do not change its own size, which avoids
        // extra layout passes.
        recyclerView.setHasFixedSize(true);
        // The handler is both attached and stored, so stopRefreshing can disable it later.
        recyclerView.addOnItemTouchListener(this.selectionHelper = new PostingAttachGalleryFragment.EntrySelectionHandler(recyclerView));
        // Assigned only after setup, so presenter calls see the grid only once it is configured.
        this.paginatedView = paginatedView;
        ViewTracker.attach(this, view, AppComponents.getTracker());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built before the grid adapter because the adapter needs the presenter's
        // selection and the presenter itself as listener.
        this.spinnerAdapter = new GalleryFolderAdapter();
        this.presenter = new GalleryPresenterImpl(this);
        this.mediaAdapter = new MediaGridAdapter(presenter.getSelection(), presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.posting_attach_gallery, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if(this.presenter != null) {
            // Restarts the presenter with the fragment arguments on each onStart, not once per
            // fragment.
            presenter.start(this.getArguments());
        }

    }

    @Override
    public void onStop() {
        // The presenter stops before the fragment's own onStop runs, mirroring onStart.
        if(this.presenter != null) {
            presenter.onStop();
        }

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        RecyclerPaginatedView paginatedView = this.paginatedView;
        int scrollState = 0;
        if(paginatedView != null) {
            RecyclerView recyclerView = paginatedView.getRecyclerView();
            if(recyclerView != null) {
                scrollState = recyclerView.computeVerticalScrollOffset();
            }
        }

        ScrollStateStore.INSTANCE.saveOffset(scrollState);
        this.emptyText = null;
        this.counterView = null;
        this.snackbarContainer = null;
        this.errorView = null;
        this.loadingView = null;
        this.paginatedView = null;
        this.previewDialog = null;
        this.spinner = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(this.presenter != null) {
            presenter.onResume();
        }

    }

    @Override
    public void onClick(View v) {
        if(!this.clickGuard.isBlocked()) {
            // A null view leaves id null, which matches no branch, so the click is ignored.
            Integer id = v != null?Integer.valueOf(v.getId()):null;
            boolean isBackAction;
            if((id == null || id.intValue() != R.id.posting_gallery_back_button) && (id == null || id.intValue() != R.id.posting_gallery_cancel_button)) {
                isBackAction = false;
            } else {
                isBackAction = true;
            }

            if(isBackAction) {
                MediaGridAdapter.Listener listener = this.presenter;
                if(listener != null) {
                    listener.onBackAction();
                }
            } else if(id != null && id.intValue() == R.id.posting_gallery_confirm_button) {
                MediaGridAdapter.Listener listener = this.presenter;
                if(listener != null) {
                    listener.onConfirmAction();
                }
            } else if(id != null && id.intValue() == R.id.posting_gallery_counter_view) {
                if(this.presenter != null) {
                    presenter.onCounterClick();
                }
            } else if(id != null && id.intValue() == R.id.posting_gallery_close_button) {
                Activity activity = this.getActivity();
                if(activity != null) {
                    activity.finish();
                }
            }
        }

    }

    @Override
    public boolean onBackPressed() {
        MediaSelection selection = this.presenter != null?presenter.getSelection():null;
        int itemsCount = selection != null?selection.getCount():0;
        if(itemsCount > 0) {
            if(this.presenter != null) {
                MediaSelection currentSelection = presenter.getSelection();
                if(currentSelection != null) {
                    currentSelection.clear();
                }
            }

            return true;
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(this.presenter != null) {
            presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public void setItems(List<AlbumEntry> items) {
        if(this.spinnerAdapter != null) {
            spinnerAdapter.setItems(items);
        }

    }

    @Override
    public void openPreview(int position) {
        int correctPosition = position - (mediaAdapter != null?mediaAdapter.getHeaderCount():0);
        if(correctPosition >= 0) {
            int itemCount = mediaAdapter != null?mediaAdapter.getItemCount():0;
            boolean inRange = correctPosition < itemCount - (mediaAdapter != null?mediaAdapter.getHeaderCount():0);

            if(inRange) {
                MediaStoreEntry entry = mediaAdapter != null?(MediaStoreEntry)mediaAdapter.getItemAt(correctPosition):null;

                if(entry != null) {
                    // The host dialog is created on the first preview and reused after that;
                    // without an activity nothing opens.
                    if(this.progressDialog == null) {
                        FragmentActivity activity = this.getActivity();
                        if(activity == null) {
                            return;
                        }

                        progressDialog = new SimpleDialog(activity);
                    }

                    Dialog dialog = progressDialog;
                    // While the host dialog is already showing, a second request opens nothing, so
                    // rapid taps start at most one preview.
                    if(!(dialog != null && dialog.isShowing())) {
                        dialog = progressDialog;
                        if(dialog != null) {
                            dialog.show();
                        }

                        ArrayList<MediaStoreEntry> entries;
                        // Falls back to an empty list when the adapter has no entries, so the
                        // preview always gets a list.
                        if(mediaAdapter == null || (entries = mediaAdapter.getEntries()) == null) {
                            entries = new ArrayList<>();
                        }

                        MediaSelection selection = this.presenter != null?presenter.getSelection():null;
                        // The preview gets every loaded entry, starts at the tapped one, and
                        // shares the presenter's selection, so picks made in the preview change
                        // the grid selection too.
                        MediaPreviewDialog previewDialog = new MediaPreviewDialog(entries, correctPosition, selection, this, false, false, false, 0L, 0L, 0L, false, false);
                        previewDialog.setEditable(false);
                        previewDialog.setHost(this.getHostActivity());
                        if(progressDialog != null) {
                            // The preview runs as a screen inside the reusable host dialog rather
                            // than as its own window.
                            progressDialog.setScreen(previewDialog);
                        }

                        previewDialog.start();
                        this.previewDialog = previewDialog;
                    }
                }
            }
        }

    }

    @Override
    public void forwardPermissionsGranted(int requestCode, List<String> perms) {
        PermissionsCallbacks.PermissionsCallback callback = this.presenter;
        if(callback != null) {
            callback.forwardPermissionsGranted(requestCode, perms);
        }

    }

    @Override
    public void forwardPermissionsDenied(int requestCode, List<String> perms) {
        PermissionsCallbacks.PermissionsCallback callback = this.presenter;
        if(callback != null) {
            callback.forwardPermissionsDenied(requestCode, perms);
        }

    }

    @Override
    public void forwardPermissionsResult(int requestCode, String[] permissions) {
        Callbacks callbacks = this.presenter;
        if(callbacks != null) {
            callbacks.forwardPermissionsResult(requestCode, permissions);
        }

    }

    public PostingAttachGalleryFragment() {
        // The click guard and folder listener are built here so they exist before any view is
        // created.
        this.clickGuard = new ClickGuard(1000L);
        this.itemSelectedListener = new AdapterView.OnItemSelectedListener() {
            // Tells the first selection after creation apart from the ones that follow;
            // onItemSelected sets it to false at the end of each call.
            public boolean firstSelection = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                GalleryPresenter presenter = getPresenter();
                if(presenter != null) {
                    Object item;
                    if(spinnerAdapter != null) {
                        item = spinnerAdapter.getItem(position);
                    } else {
                        item = null;
                    }

                    // The presenter receives the selected album and its spinner position; a null
                    // adapter gives a null album.
                    presenter.onFolderSelected((AlbumEntry)item, position);
                }

                if(paginatedView != null) {
                    RecyclerView recyclerView = paginatedView.getRecyclerView();
                    if(recyclerView != null) {
                        // Restore the saved offset on the first selection, jump to the top afterwards
                        if(this.firstSelection) {
                            // Scrolls by the pixel offset that onDestroyView saved, returning to
                            // the previous scroll spot.
                            recyclerView.scrollBy(0, ScrollStateStore.INSTANCE.getOffset());
                        } else {
                            recyclerView.scrollToPosition(0);
                        }
                    }
                }

                this.firstSelection = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
    }

    /**
     * Empty companion holder; nothing reads from it in this class.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

    /**
     * Turns touch gestures on the grid into selection changes on MediaItemHolder cells. The start
     * and end of a gesture both toggle the cell under the finger, and preview requests go to the
     * presenter.
     */
    public final class EntrySelectionHandler extends SelectionHelper<MediaItemHolder> {

        public EntrySelectionHandler(RecyclerView list) {
            super(list, null, 2, null);
        }

        @Override
        public boolean isSelectable(int from, int to) {
            return to < PostingAttachGalleryFragment.this.getPresenter().getSelection().getLimit();
        }

        @Override
        public void onSelectionStart(int position, MediaItemHolder holder) {
            this.toggleSelection(position);
        }

        @Override
        public void onSelectionEnd(int position, MediaItemHolder holder) {
            this.toggleSelection(position);
        }

        @Override
        public void onPreviewRequested(MediaItemHolder holder) {
            SelectionCallback callback = PostingAttachGalleryFragment.this.getPresenter();
            if(callback != null) {
                callback.onItemPreview(holder.getBoundItem());
            }

        }

        /**
         * Turns an adapter position into an entry index and flips that entry's selection. With one
         * header, position 4 becomes entry 3, which is removed if already selected and otherwise
         * added at index 3. Position -1, RecyclerView's NO_POSITION, is ignored.
         */
        public final void toggleSelection(int position) {
            if(position != -1) {
                int correctPosition = position - (mediaAdapter != null?mediaAdapter.getHeaderCount():0);
                MediaStoreEntry entry;
                if(mediaAdapter != null) {
                    entry = (MediaStoreEntry)mediaAdapter.getItemAt(correctPosition);
                } else {
                    entry = null;
                }

                if(entry != null) {
                    GalleryPresenter presenter = PostingAttachGalleryFragment.this.getPresenter();
                    if(presenter != null) {
                        MediaSelection selectionState = presenter.getSelection();
                        if(selectionState != null) {
                            // Membership is checked on the entry object, so toggling the same cell
                            // twice returns it to its first state.
                            if(selectionState.contains(entry)) {
                                selectionState.remove(entry);
                            } else {
                                selectionState.add(correctPosition, entry);
                            }
                        }

                    }
                }
            }
        }
    }
}
