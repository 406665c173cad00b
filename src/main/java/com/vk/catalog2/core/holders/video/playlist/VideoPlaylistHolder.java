package com.vk.catalog2.core.holders.video.playlist;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.catalog2.core.R;
import com.vk.catalog2.core.holders.BaseHolder;
import com.vk.catalog2.core.ui.view.CatalogLoadingAndErrorView;
import com.vk.dto.common.VideoFile;
import com.vk.dto.common.id.UserId;
import com.vk.log.L;
import com.vk.navigation.NavigatorKeys;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import shared.VideoRequests;
import xsna.CatalogFragmentHost;

/**
 * The root holder of a video playlist's screen: the videos of the playlist (album)
 * {@link NavigatorKeys#PLAYLIST_ID} of {@link NavigatorKeys#OWNER_ID}, a page at a time, the next
 * page asked for when the list shows its last video while the playlist holds more. A bar above
 * gives the playlist's title and count of videos and a back button that closes the screen. A
 * failed page shows the error with a retry that asks for that page again; an empty playlist says
 * so.
 */
public final class VideoPlaylistHolder extends BaseHolder {
    static final int PAGE_SIZE = 20;

    private final String title;
    private final CatalogFragmentHost host;
    private final RecyclerView.LayoutManager layoutManager;
    private final UserId ownerId;
    private final int playlistId;
    private final VideosAdapter adapter = new VideosAdapter();
    /** The playlist's count of videos as the server last gave it; -1 before the first page. */
    private int total = -1;
    private TextView countView;
    private CatalogLoadingAndErrorView errorView;
    private Disposable loading;

    /**
     * @param title the playlist's title for the bar; null shows the generic one.
     * @param layoutManager how the list lays out the videos.
     */
    public VideoPlaylistHolder(String title, Bundle arguments, Activity activity, CatalogFragmentHost host,
                               RecyclerView.LayoutManager layoutManager) {
        super(arguments, activity);
        this.title = title;
        this.host = host;
        this.layoutManager = layoutManager;
        UserId owner = arguments != null ? (UserId) arguments.getParcelable(NavigatorKeys.OWNER_ID) : null;
        this.ownerId = owner != null ? owner : UserId.DEFAULT;
        this.playlistId = arguments != null ? arguments.getInt(NavigatorKeys.PLAYLIST_ID) : 0;
    }

    /** Bit 16 of the mask leaves the layout manager to its default, a vertical list. */
    public VideoPlaylistHolder(String title, Bundle arguments, Activity activity, CatalogFragmentHost host,
                               RecyclerView.LayoutManager layoutManager, int defaultsMask, DefaultConstructorMarker marker) {
        this(title, arguments, activity, host, (defaultsMask & 16) != 0 ? new LinearLayoutManager(activity) : layoutManager);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = inflater.inflate(R.layout.catalog_video_playlist, container, false);
        ((TextView) view.findViewById(R.id.catalog_video_playlist_title))
                .setText(title != null ? title : getActivity().getString(R.string.catalog_video_playlist_title));
        countView = view.findViewById(R.id.catalog_video_playlist_count);
        view.findViewById(R.id.catalog_video_playlist_back).setOnClickListener(v -> host.close());
        RecyclerView list = view.findViewById(R.id.catalog_video_playlist_list);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        errorView = view.findViewById(R.id.catalog_video_playlist_error);
        errorView.setOnRetryClickListener(v -> loadNext());
        adapter.clear();
        total = -1;
        loadNext();
        return view;
    }

    /** Asks for the page after the videos shown, unless one is on its way or the view is gone. */
    private void loadNext() {
        if (loading != null || errorView == null) {
            return;
        }
        errorView.setVisibility(View.GONE);
        loading = VideoRequests.INSTANCE.playlistVideos(ownerId, playlistId, adapter.getItemCount(), PAGE_SIZE)
                .toUiObservable()
                .subscribe(this::show, this::showError);
    }

    private void show(VideoRequests.PlaylistPage page) {
        loading = null;
        total = page.total();
        adapter.add(page.toList());
        countView.setText(getActivity().getResources().getQuantityString(R.plurals.catalog_video_playlist_count, total, total));
        if (adapter.getItemCount() == 0) {
            errorView.showError(getActivity().getString(R.string.catalog_video_playlist_empty), false);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    private void showError(Throwable error) {
        loading = null;
        L.e(error, "video playlist " + ownerId.getValue() + "_" + playlistId);
        errorView.showError(getActivity().getString(R.string.catalog_error_text), true);
        errorView.setVisibility(View.VISIBLE);
    }

    /** Whether the playlist holds videos past those shown. */
    private boolean hasMore() {
        return total > adapter.getItemCount();
    }

    @Override
    public void onDestroyView() {
        if (loading != null) {
            loading.dispose();
            loading = null;
        }
        errorView = null;
        countView = null;
    }

    /** The playlist's videos by title; binding the last one asks for the next page. */
    private final class VideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<VideoFile> videos = new ArrayList<>();

        void clear() {
            videos.clear();
            notifyDataSetChanged();
        }

        void add(List<VideoFile> page) {
            int start = videos.size();
            videos.addAll(page);
            notifyItemRangeInserted(start, page.size());
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.catalog_section_block_item, parent, false);
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(videos.get(position).title);
            if (position == videos.size() - 1 && hasMore()) {
                holder.itemView.post(VideoPlaylistHolder.this::loadNext);
            }
        }
    }
}
