/*
 * Abstract grid of videos that pages through a request supplied by a subclass. Each video is drawn
 * as a card with thumbnail overlay, title, stats and duration, and a tap either opens the player
 * or, in select mode, returns the picked video. Paging runs through loadPage, which keeps its own
 * offset field: it advances per page and shrinks when an item is removed. Removals come from the
 * news-entry listener (registered in onCreate, unregistered in onDestroy), from the bottom-sheet
 * remove side effect and from direct calls, and every route ends in removeVideo. onActivityResult
 * and prependVideo replace or add items in the shared videos list and notify the adapter only for
 * the touched position.
 */
package com.syvitix.android.fragments.videos;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.vk.core.extensions.ViewExtKt;
import com.vk.core.util.Screen;
import com.vk.core.view.VideoRestrictionView;
import com.vk.dto.common.ImageSize;
import com.vk.dto.common.MusicVideoFile;
import com.vk.dto.common.VideoFile;
import com.vk.dto.common.data.VKList;
import com.vk.dto.common.id.UserId;
import com.vk.dto.newsfeed.entries.NewsEntry;
import com.vk.dto.newsfeed.entries.Videos;
import com.vk.imageloader.ImageScreenSize;
import com.vk.imageloader.view.VKImageView;
import com.vk.imageloader.view.VKImageViewLoadingKt;
import com.vk.libvideo.bottomsheet.VideoBottomSheetSideEffectOptions;
import com.vk.libvideo.ui.VideoOverlayView;
import com.syvitix.android.attachments.VideoAttachment;
import com.syvitix.android.fragments.base.GridFragment;

import com.vk.im.R;
import io.reactivex.rxjava3.disposables.Disposable;
import kotlin.Unit;
import xsna.BaseVideoViewHolder;
import xsna.DensityUtils;
import xsna.EventBus;
import xsna.EventsHub;
import xsna.ListRequest;
import xsna.NewsEntryListener;
import xsna.RequestCallback;
import xsna.ResourceHelper;
import xsna.SessionManager;
import xsna.VideoBottomSheet;
import xsna.VideoBottomSheetListener;
import xsna.VideoBottomSheetParams;
import xsna.VideoDeletedEvent;
import xsna.VideoFormatter;
import xsna.VideoRemovedEvent;
import xsna.VideoRouter;
import xsna.VideoTextFormatter;
import xsna.ArgKeys;

@Deprecated
public abstract class AbsVideoListFragment extends GridFragment<VideoFile> {

    public boolean selectMode;
    /**
     * Starts as the current session user, but onCreate overwrites it with the OWNER_ID argument.
     */
    public UserId ownerId = SessionManager.getCurrent().getUserId();
    public boolean hasPlayer;
    public boolean showHeader;
    /**
     * Start position of the next page request, kept apart from the loadPage parameter so that
     * removals can move it back.
     */
    public int offset = 0;

    public VideoRemovalListener newsListener = new VideoRemovalListener();

    /**
     * Ignores every entry that is not a Videos entry, and any Videos entry whose attachment or
     * video is null. Matches are removed by owner id and video id.
     */
    public class VideoRemovalListener implements NewsEntryListener<NewsEntry> {
        @Override
        public void onEntryRemoved(int id, int count,  NewsEntry entry) {
            if (entry instanceof Videos) {
                VideoAttachment va = ((Videos) entry).getVideoAttachment();
                if (va != null && va.getVideo() != null) {
                    AbsVideoListFragment.this.removeVideo(va.getVideo().ownerId, va.getVideo().videoId);
                }
            }
        }
    }

    public AbsVideoListFragment() {
        super(50);
    }

    abstract public ListRequest<VKList<VideoFile>> loadVideos(int offset, int count);

    @Override
    public void loadPage(final int offset, final int count) {
        // The offset parameter is used only to detect a reload from the start; the request itself
        // always uses the tracked field.
        if (offset == 0) this.offset = 0;
        // The count is added to the field only after a successful response, so a failed page is
        // requested again from the same position.
        subscription = loadVideos(this.offset, count).setCallback(new RequestCallback<VKList<VideoFile>>(this) {
            @Override
            public void onSuccess(VKList<VideoFile> result) {
                // More pages remain while loaded and pending items stay below the reported total
                onDataLoaded(result, (result.size() > 0 && (videos.size() + result.size() + pendingVideos.size() < result.getTotal())));
                if (AbsVideoListFragment.this.offset == 0 && recycler != null) {
                    // The scroll is posted so that it runs after the recycler lays out the new
                    // items. The check comes before the offset increment below, so only the first
                    // page triggers it.
                    recycler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (recycler != null) recycler.scrollToPosition(0);
                        }
                    });
                }
                AbsVideoListFragment.this.offset += count;
            }
        }).exec();
    }

    @Override
    public GridAdapter<?> createAdapter() {
        return new VideoAdapter();
    }

    @Override
    public int getColumnCount() {
        // On narrow screens itemSize equals the usable width, so the result is one column. On wide
        // screens, a usable width of 1080 px with a 512 px item gives 1080 / 512 = 2 columns. A
        // zero width makes the product 0 and returns 1, which avoids dividing by zero.
        int w = recycler.getWidth() - recycler.getPaddingLeft() - recycler.getPaddingRight();
        int itemSize = w;
        if (screenWidthDp >= 600) {
            itemSize = DensityUtils.dpToPx(256.0F);
        }
        return w * itemSize == 0 ? 1 : w / itemSize;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!loaded) {
            loadData();
        } else {
            showData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only once data has loaded, and replaces the first list item equal to the returned
        // video under the same "video" key that onVideoClick writes.
        if (resultCode == Activity.RESULT_OK && requestCode == 8296 && loaded) {
            // Replace the matching item with the updated video from the result
            VideoFile video = data.getParcelableExtra("video");
            for (int i = 0; i < videos.size(); i++) {
                if (videos.get(i).equals(video)) {
                    videos.set(i, video);
                    getAdapter().notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showHeader = getArguments().getBoolean(ArgKeys.SHOW_HEADER);
        // Keeps the current selectMode value when the SELECT argument is absent.
        selectMode = getArguments().getBoolean(ArgKeys.SELECT, selectMode);
        ownerId = getArguments().getParcelable(ArgKeys.OWNER_ID);
        hasPlayer = getArguments().getBoolean(ArgKeys.HAS_PLAYER);
        // The listener stays registered until onDestroy, so removals from the news feed reach this
        // list for the whole fragment lifetime.
        EventsHub.instance.newsEntries().register(100, newsListener);
    }

    @Override
    public void onDestroy() {
        EventsHub.instance.newsEntries().unregister(newsListener);
        super.onDestroy();
    }

    public UserId getOwnerId() {
        return ownerId;
    }

    public String getRefScope() {
        // Non-negative owner ids count as users and negative ones as groups. For example, -5 gives
        // "videos_group".
        return ownerId.getValue() >= 0 ? "videos_user" : "videos_group";
    }

    public class VideoViewHolder extends BaseVideoViewHolder<VideoFile> implements View.OnClickListener {

        public final TextView titleView;
        public final TextView subtitleView;
        public final TextView viewsCountView;
        public final VKImageView thumbView;
        public final View menuButton;
        public final TextView durationView;
        public final Drawable restrictionDrawable;

        public final VideoOverlayView overlayView;

        /**
         * Holds the overlay's current subscription so that a recycled holder can cancel the
         * previous load before starting another.
         */
        public Disposable pendingDisposable;

        public VideoViewHolder(ViewGroup parent) {
            super(R.layout.video_item, parent);
            overlayView = (VideoOverlayView) findView(R.id.video_overlay);
            titleView = (TextView) findView(R.id.title);
            subtitleView = (TextView) findView(R.id.subtitle);
            viewsCountView = (TextView) findView(R.id.views);
            durationView = (TextView) findView(R.id.duration);
            thumbView = (VKImageView) findView(R.id.thumb);
            menuButton = findView(R.id.menu_button);
            menuButton.setOnClickListener(ViewExtKt.debounced(this));
            itemView.setOnClickListener(ViewExtKt.debounced(this));
            restrictionDrawable = VideoRestrictionView.INSTANCE.createPlaceholder(parent.getContext(), Screen.dp(2));
        }

        private Unit bindThumbnail(VideoFile video) {
            // Uses the BIG image size on large screens and SMALL otherwise, and passes a null URL
            // when no image of that size exists.
            ImageScreenSize size = Screen.isLargeScreen(getContext()) ? ImageScreenSize.BIG : ImageScreenSize.SMALL;
            ImageSize imageSize = item.image.getBySize(size.getSize());
            thumbView.clear();
            VKImageViewLoadingKt.load(thumbView, imageSize == null ? null : imageSize.getUrl());
            thumbView.setVisibility(View.VISIBLE);
            overlayView.setVisibility(View.GONE);
            // The duration badge is shown only if its text is non-empty.
            durationView.setVisibility(TextUtils.isEmpty(durationView.getText()) ? View.GONE : View.VISIBLE);
            return Unit.INSTANCE;
        }

        /**
         * Replaces the thumbnail with the restriction drawable and hides the overlay and duration.
         */
        private Unit showPlaceholder() {
            thumbView.clear();
            thumbView.setVisibility(View.VISIBLE);
            durationView.setVisibility(View.GONE);
            overlayView.setVisibility(View.GONE);
            thumbView.setImageDrawable(restrictionDrawable);
            return Unit.INSTANCE;
        }

        private Unit setDisposable(Disposable disposable) {
            // Disposes the previous subscription before keeping the new one, so at most one is
            // held per holder.
            if (pendingDisposable != null) {
                pendingDisposable.dispose();
            }
            pendingDisposable = disposable;
            return Unit.INSTANCE;
        }

        public final void bindOverlay(VideoFile video) {
            // The overlay helper decides which callback runs: the thumbnail binder for a normal
            // preview or the placeholder for a restricted video. It passes each new subscription
            // to setDisposable.
            VideoOverlayView.Companion.bind(
                    video,
                    thumbView,
                    overlayView,
                    v -> bindThumbnail(v),
                    () -> showPlaceholder(),
                    this::setDisposable,
                    durationView,
                    false,
                    null,
                    VideoRouter.getInstance());
        }

        @Override
        public void onClick(View v) {
            // Both click targets share this listener, debounced in the constructor, and are told
            // apart by view identity.
            if (v == itemView) {
                onVideoClick(getItem());
            } else if (v == menuButton) {
                showVideoMenu(getItem());
            }
        }

        @Override
        public void bind(VideoFile video) {
            bindOverlay(video);
            // Music videos get a one-line styled title and formatter-built subtitle and stats.
            // Other videos get up to two title lines and a plural views string, or the no-views
            // text when views is 0 or less.
            if (video instanceof MusicVideoFile) {
                titleView.setText(VideoTextFormatter.INSTANCE.formatTitle(itemView.getContext(), (MusicVideoFile) video, R.attr.text_secondary));
                titleView.setMaxLines(1);
                subtitleView.setText(VideoTextFormatter.INSTANCE.formatSubtitle(subtitleView.getContext(), (MusicVideoFile) video, R.attr.text_secondary));
                viewsCountView.setText(VideoTextFormatter.INSTANCE.formatStats((MusicVideoFile) video));
            } else {
                titleView.setText(VideoFormatter.getTitle(video));
                titleView.setMaxLines(2);
                subtitleView.setText(video.subtitle);
                viewsCountView.setText(video.views > 0 ? getResources().getQuantityString(R.plurals.video_views, video.views, video.views) : getResources().getString(R.string.video_no_views));
            }
            VideoTextFormatter.INSTANCE.applyStyle(titleView, video, R.attr.text_primary);
            // Priority order: upcoming, then live (upper-cased), then a formatted duration if
            // positive, else empty text.
            durationView.setText(video.isUpcoming() ? getString(R.string.video_upcoming) : video.isLive() ? getString(R.string.video_live).toUpperCase() : video.duration > 0 ? VideoFormatter.formatDuration(video.duration) : "");
            menuButton.setVisibility(selectMode ? View.GONE : View.VISIBLE);
            // The live background applies only to a live video that is not upcoming.
            durationView.setBackgroundResource(video.isLive() && !video.isUpcoming() ? R.drawable.duration_background_live : R.drawable.duration_background);
        }
    }

    public class VideoAdapter extends GridAdapter<VideoViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // There is a single view type, so every cell uses VideoViewHolder.
            return 1;
        }

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoViewHolder(parent);
        }

        @Override
        public String getImageUrl(int position, int width) {
            // Picks the same size as bindThumbnail; the width argument is not used.
            ImageScreenSize size = Screen.isLargeScreen(getContext()) ? ImageScreenSize.BIG : ImageScreenSize.SMALL;
            ImageSize imageSize = videos.get(position).image.getBySize(size.getSize());
            return imageSize == null ? null :  imageSize.getUrl();
        }
    }

    public void onVideoClick(VideoFile video) {
        // In select mode the tap finishes with RESULT_OK and the video under "video" instead of
        // opening playback.
        if (selectMode) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("video", video));
        } else {
            openPlayer(video);
        }
    }

    public void openPlayer(VideoFile video) {
        FragmentActivity activity = getActivityOrNull();
        // Returns silently when the fragment has no activity, for example after it is detached.
        if (activity == null) return;
        VideoRouter.getInstance().getPlayer().open(activity, video, getRefScope(), null, null, null, false, null, null, null, true, false, false, true,-1L, null);
    }

    public void prependVideo(VideoFile video) {
        // Only the first item is checked. A match is replaced in place and refreshed, anything
        // else is inserted at the top.
        boolean isUpdate = !videos.isEmpty() && videos.get(0).equals(video);
        if (isUpdate) {
            videos.remove(0);
            videos.add(0, video);
            getAdapter().notifyItemChanged(0);
        } else {
            videos.add(0, video);
            getAdapter().notifyItemInserted(0);
        }
    }

    public void removeVideo(UserId oid, int vid) {
        for (int i = 0; i < videos.size(); i++) {
            VideoFile video = videos.get(i);
            // Matches on both owner id and video id and removes at most one item.
            if (video.ownerId.equals(oid) && video.videoId == vid) {
                videos.remove(i);
                getAdapter().notifyItemRemoved(i);
                EventBus.getInstance().post(new VideoRemovedEvent(video));
                // Moving the offset back one keeps the next page request aligned with the
                // now-shorter list, so no item is skipped.
                offset--;
                break;
            }
        }
    }

    public void showVideoMenu(VideoFile video) {
        final VideoBottomSheetListener bottomSheetListener = new VideoBottomSheetListener() {
            @Override
            public void onSideEffect(@NonNull VideoBottomSheetSideEffectOptions sideEffectOptions, @NonNull VideoFile videoFile) {
                // Only REMOVE_FROM_OWNER changes the list. Other side effects and errors leave it
                // as it is.
                if (sideEffectOptions == VideoBottomSheetSideEffectOptions.REMOVE_FROM_OWNER) {
                    AbsVideoListFragment.this.removeVideo(videoFile.ownerId, videoFile.videoId);
                    EventBus.getInstance().post(new VideoRemovedEvent(videoFile));
                    EventBus.getInstance().post(new VideoDeletedEvent(videoFile));
                }
            }

            @Override
            public void onSideEffectError(@NonNull VideoBottomSheetSideEffectOptions sideEffectOptions, @NonNull VideoFile videoFile, @NonNull Throwable throwable) {

            }
        };

        // The sheet uses the same ref scope as the player, so user and group lists stay
        // distinguished.
        final VideoBottomSheetParams params = new VideoBottomSheetParams(video, getRefScope(), false, UserId.DEFAULT, null, false, false, ResourceHelper.resolveColor(R.attr.accent), false, null, false, false, null, false, null, false);
        new VideoBottomSheet(requireActivity(), params, bottomSheetListener).show();
    }
}
