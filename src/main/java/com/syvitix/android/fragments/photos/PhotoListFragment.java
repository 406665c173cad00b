package com.syvitix.android.fragments.photos;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.api.base.ApiRequest;
import com.vk.core.fragments.BaseFragment;
import com.vk.dto.common.data.VKList;
import com.vk.dto.photo.Photo;
import com.vk.dto.photo.PhotoAlbum;
import com.vk.im.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import api.SimpleCallback;
import imageviewer.ImageViewer;
import io.reactivex.disposables.Disposable;
import photoviewer.PhotoViewer;

/**
 * A grid of photos loaded a page at a time: by default the photos of the album given as "album"
 * (photos.get), newest first. A tap opens the photo in the viewer; the subclass lays the list out.
 */
public abstract class PhotoListFragment extends BaseFragment {

    /** Opens the album's photos on the album screen; with setSelect(true) a tapped photo comes back. */
    public static class Builder extends com.vk.navigation.Navigator {
        public Builder(PhotoAlbum album) {
            super(com.vk.profile.ui.photos.album.PhotoAlbumFragment.class);
            args.putParcelable(com.vk.navigation.NavigatorKeys.USER_ID, album.ownerId);
            args.putParcelable("album", album);
        }

        public Builder setSelect(boolean select) {
            args.putBoolean(com.vk.navigation.NavigatorKeys.SELECT_MODE, select);
            return this;
        }
    }

    public static final int PAGE_SIZE = 50;
    public static final int COLUMNS = 3;

    public final ArrayList<Photo> photos = new ArrayList<>();
    public PhotoAlbum album;
    public RecyclerView recyclerView;
    public Disposable request;
    public PhotoViewer.Handle<Photo> viewer;
    /** True while the first page is loaded again: its answer replaces the list. */
    public boolean firstPageLoaded;
    public boolean showHeader;
    private boolean loading;

    /** Maps the viewer's photos to the cells of the list, for its open and close animations. */
    public class ViewProvider implements ImageViewer.Callback {

        public View getViewAt(int position) {
            for (int i = 0; recyclerView != null && i < recyclerView.getChildCount(); i++) {
                View child = recyclerView.getChildAt(i);
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                if (holder instanceof PhotoHolder && ((PhotoHolder) holder).index == position) {
                    return child;
                }
            }
            return null;
        }

        @Override
        public void onLoadMore() {
            loadMore();
        }

        @Override
        public Integer getTotalCount() {
            return album.size;
        }

        @Override
        public Rect getViewBounds() {
            Rect rect = new Rect();
            if (recyclerView != null) {
                recyclerView.getGlobalVisibleRect(rect);
            }
            return rect;
        }

        @Override
        public ImageView getImageView(int position) {
            View view = getViewAt(position);
            return view instanceof ImageView ? (ImageView) view : null;
        }

        @Override
        public void onPhotoShown(int position) {
        }

        @Override
        public void onDismiss() {
            viewer = null;
        }
    }

    /** A cell of the grid: the photo at [index] of the list. */
    public class PhotoHolder extends RecyclerView.ViewHolder {
        public int index;

        public PhotoHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_list_item, parent, false));
            itemView.setOnClickListener(v -> onPhotoClick(photos.get(index)));
        }

        public void bind(int index) {
            this.index = index;
            Photo photo = photos.get(index);
            itemView.setContentDescription(photo.getText());
            com.vk.imageloader.view.VKImageViewLoadingKt.load((com.vk.imageloader.view.VKImageView) itemView, photo.getUrl());
            if (index == photos.size() - 1) {
                loadMore();
            }
        }
    }

    public ViewProvider createOffsetProvider() {
        return new ViewProvider();
    }

    public abstract RecyclerView.Adapter<?> createAdapter();

    /** Whether the row at [position] is one photo cell; other rows take the grid's whole width. */
    public abstract boolean isPhotoRow(int position);

    public Activity getAttachedActivity() {
        return getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        album = args != null && args.getParcelable("album") != null ? args.getParcelable("album") : new PhotoAlbum();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setId(R.id.list);
        GridLayoutManager layoutManager = new GridLayoutManager(inflater.getContext(), COLUMNS);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return isPhotoRow(position) ? 1 : COLUMNS;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(createAdapter());
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (photos.isEmpty()) {
            loading = true;
            loadData(0, PAGE_SIZE);
        }
    }

    public void onRefresh() {
        refresh();
    }

    /** Loads the list again from its first page. */
    public void refresh() {
        firstPageLoaded = true;
        loading = true;
        loadData(0, PAGE_SIZE);
    }

    private void loadMore() {
        if (!loading && photos.size() < album.size) {
            loading = true;
            loadData(photos.size(), PAGE_SIZE);
        }
    }

    /** Loads [count] photos of the album from [offset]; the answer goes to onPageLoaded and onDataChanged. */
    public void loadData(int offset, int count) {
        ApiRequest<VKList<Photo>> get = new ApiRequest<VKList<Photo>>("photos.get") {
            @Override
            public VKList<Photo> parse(JSONObject json) throws Exception {
                JSONObject page = json.getJSONObject("response");
                VKList<Photo> list = new VKList<>();
                list.setTotal(page.optInt("count"));
                JSONArray items = page.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    list.add(new Photo(items.getJSONObject(i)));
                }
                return list;
            }
        };
        get.putUserIdParam("owner_id", album.ownerId).param("album_id", album.id).param("offset", offset).param("count", count).param("rev", true);
        request = get.setCallback(new SimpleCallback<VKList<Photo>>() {
            @Override
            public void onSuccess(VKList<Photo> result) {
                album.size = result.getTotal();
                onPageLoaded(result);
                onDataChanged(result);
            }
        }).exec();
    }

    /** A page came: it is added to the list, or replaces it when the first page was loaded again. */
    public void onPageLoaded(VKList<? extends Photo> page) {
        loading = false;
        if (firstPageLoaded) {
            photos.clear();
            firstPageLoaded = false;
        }
        photos.addAll(page);
    }

    /** The list changed; [photos] are the ones just added. */
    public void onDataChanged(List<Photo> photos) {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public void onPhotoClick(Photo p) {
        viewer = photoviewer.PhotoViewerProvider.get().open(photos.indexOf(p), photos, requireActivity(), createOffsetProvider());
    }

    @Override
    public void onDestroyView() {
        if (request != null) {
            request.dispose();
        }
        if (viewer != null) {
            viewer.dismiss();
        }
        recyclerView = null;
        photos.clear();
        super.onDestroyView();
    }
}
