/*
 * RecyclerView adapter that shows a ListDataSet of ClipItem as video holders. The adapterType
 * field decides which holder class onCreateViewHolder builds, and every holder gets the same
 * VideoLayoutParams, made once in the constructor, plus the shared callback. On bind, each clip's
 * video is wrapped in a VideoAttachment carrying the adapter's current ref as referrer.
 * ClipViewHolder also turns the clip's optional cache info into the cached item of its
 * AutoPlayConfig. The two subclasses look up extra child views lazily on their first bind and
 * adjust them after the base bind.
 */
package com.vk.newsfeed.common.recycler.holders.videos.clips;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vk.core.extensions.ViewExtKt;
import com.vk.core.util.Screen;
import com.vk.dto.common.VideoFile;
import com.vk.extensions.ViewExtensions;
import com.vk.libvideo.autoplay.AutoPlayConfig;
import com.vk.lists.ListDataSet;
import com.vk.newsfeed.common.recycler.holders.VideoHolder;
import com.vk.newsfeed.common.views.video.VideoLayoutParams;
import com.syvitix.android.attachments.VideoAttachment;

import kotlin.NoWhenBranchMatchedException;

import xsna.ClipsBridge;
import xsna.DefaultConstructorMarker;
import xsna.ListDataSetAdapter;
import xsna.Strings;
import xsna.TimeFormatter;
import xsna.VideoHolderCallback;
import xsna.ViewIds;

public final class ClipsHolderAdapter extends ListDataSetAdapter<ClipItem, VideoHolder> {

    public enum AdapterType {

        Default,

        NewsfeedBlock,

        CommunityHeader;

        public static final AdapterType[] all() {
            return new AdapterType[]{Default, NewsfeedBlock, CommunityHeader};
        }

    }

    /**
     * The same instance passed to the superclass constructor.
     */
    public final ListDataSet<ClipItem> dataSet;

    /**
     * Read at every bind, so a new value from setRef reaches only holders bound after the change.
     */
    public String ref;

    public String sourceTag;

    /**
     * Read only in onCreateViewHolder, so setAdapterType affects only holders created afterwards;
     * already created holders keep their class.
     */
    public AdapterType adapterType;

    public final VideoHolderCallback callback;

    /**
     * Built once and shared by every holder this adapter creates.
     */
    public final VideoLayoutParams layoutParams;

    public ClipsHolderAdapter(ListDataSet<ClipItem> data, String ref, String sourceTag, AdapterType adapterType, VideoHolderCallback callback) {
        super(data);
        this.dataSet = data;
        this.ref = ref;
        this.sourceTag = sourceTag;
        this.adapterType = adapterType;
        this.callback = callback;
        this.layoutParams = createLayoutParams();
        // With stable ids on, RecyclerView matches items by getItemId, so two clips with equal
        // hashCode get the same id.
        setHasStableIds(true);
    }

    public final void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    @Override
    public long getItemId(int position) {
        ClipItem clip = getItem(position);
        // A null item gets id 0; otherwise the int hash is widened to long, so a hash of -1
        // becomes -1L.
        return clip != null ? clip.hashCode() : 0;
    }

    public final String getRef() {
        return this.ref;
    }

    public final VideoLayoutParams createLayoutParams() {
        return new VideoLayoutParams.Regular(-2, -1, Float.valueOf(0.5625f), 1, Screen.dp(8), false, null, null, 224, null);
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        // All three holder classes built below extend ClipViewHolder, so every holder from this
        // adapter takes this branch.
        if (holder instanceof ClipViewHolder) {
            ClipItem clip = getItem(position);
            ((ClipViewHolder) holder).bindClip(clip, this.ref);
        }
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ClipViewHolder holder;
        // viewType is ignored. The holder class depends only on adapterType at the moment of
        // creation.
        switch (this.adapterType) {
            case Default:
                holder = new ClipViewHolder(parent, this.layoutParams, this.callback);
                break;
            case NewsfeedBlock:
                holder = new NewsfeedBlockHolder(parent, this.layoutParams, this.callback);
                break;
            case CommunityHeader:
                holder = new CommunityHeaderHolder(parent, this.layoutParams, this.callback);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return holder;
    }

    public final void setAdapterType(AdapterType type) {
        this.adapterType = type;
    }

    public final void setRef(String ref) {
        this.ref = ref;
    }

    public ClipsHolderAdapter(ListDataSet listDataSet, String str, String str2, AdapterType adapterType, VideoHolderCallback callback, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Default-argument constructor. Mask bit 2 nulls ref, 4 nulls sourceTag, 8 selects
        // AdapterType.Default and 16 nulls the callback. For example, mask 24 keeps ref and
        // sourceTag, uses Default and drops the callback.
        this(listDataSet, (i & 2) != 0 ? null : str, (i & 4) != 0 ? null : str2, (i & 8) != 0 ? AdapterType.Default : adapterType, (i & 16) != 0 ? null : callback);
    }

    public static class ClipViewHolder extends VideoHolder {
        /**
         * Rewritten on every bindClip and read by getAutoPlayConfig.
         */
        public CachedItemInfo cachedInfo;

        /**
         * Value pair of item position and session id, handed to AutoPlayConfig as its cached item.
         * Equality and hash use both fields.
         */
        public static final class CachedItemInfo implements AutoPlayConfig.CachedItem {
            public final int cachedItemPosition;
            public final int cachedSessionId;

            public CachedItemInfo(int cachedItemPosition, int cachedSessionId) {
                this.cachedItemPosition = cachedItemPosition;
                this.cachedSessionId = cachedSessionId;
            }

            @Override
            public int getCachedSessionId() {
                return this.cachedSessionId;
            }

            @Override
            public int getCachedItemPosition() {
                return this.cachedItemPosition;
            }

            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (!(obj instanceof CachedItemInfo)) {
                    return false;
                }
                CachedItemInfo cachedItemInfo = (CachedItemInfo) obj;
                return this.cachedItemPosition == cachedItemInfo.cachedItemPosition && this.cachedSessionId == cachedItemInfo.cachedSessionId;
            }

            public int hashCode() {
                // For position 2 and session 5 the hash is 2 * 31 + 5 = 67.
                return (Integer.hashCode(this.cachedItemPosition) * 31) + Integer.hashCode(this.cachedSessionId);
            }

            public String toString() {
                return "CachedItemInfo(cachedItemPosition=" + this.cachedItemPosition + ", cachedSessionId=" + this.cachedSessionId + ")";
            }
        }

        public ClipViewHolder(ViewGroup parent, VideoLayoutParams layoutParams, VideoHolderCallback callback) {
            super(parent, layoutParams, null, callback, 4, null);
        }

        public final void bindClip(ClipItem clip, String ref) {
            ClipItem.CacheInfo cacheInfo = clip.getCacheInfo();
            // Cached playback info is passed on only when the feature is enabled
            if (cacheInfo != null && !ClipsBridge.get().getFeatures().isAutoPlayCacheEnabled()) {
                cacheInfo = null;
            }
            // Setting null when no info applies clears the previous clip's value, so a recycled
            // holder does not carry it over.
            this.cachedInfo = cacheInfo != null ? new CachedItemInfo(cacheInfo.getItemPosition(), cacheInfo.getSessionId()) : null;
            VideoAttachment videoAttachment = new VideoAttachment(clip.getVideo());
            // The referrer is the adapter's ref at bind time.
            videoAttachment.setReferrer(ref, null);
            bindAttachment(videoAttachment);
        }

        @Override
        public AutoPlayConfig getAutoPlayConfig() {
            // Returns a copy of the parent's config with this holder's cachedInfo in the cached
            // item argument.
            return AutoPlayConfig.copy(super.getAutoPlayConfig(), false, false, false, false, false, false, false, false, false, this.cachedInfo, null, null, null, 6399, null);
        }
    }

    public static final class CommunityHeaderHolder extends ClipViewHolder {
        public TextView durationView;
        public View headerView;
        public TextView titleView;
        public TextView viewsView;
        public View descriptionView;

        public CommunityHeaderHolder(ViewGroup parent, VideoLayoutParams layoutParams, VideoHolderCallback callback) {
            super(parent, layoutParams, callback);
        }

        @Override
        public void bindAttachment(VideoAttachment attach) {
            super.bindAttachment(attach);
            // Each child view is looked up once, after the base bind, and kept in a field.
            // findViewById can return null, so every later use is null-checked.
            if (this.durationView == null) {
                this.durationView = (TextView) itemView.findViewById(ViewIds.clip_duration);
            }
            if (this.viewsView == null) {
                this.viewsView = (TextView) itemView.findViewById(ViewIds.clip_views);
            }
            if (this.titleView == null) {
                this.titleView = (TextView) itemView.findViewById(ViewIds.clip_label);
            }
            if (this.headerView == null) {
                this.headerView = itemView.findViewById(ViewIds.clip_header);
            }
            if (this.descriptionView == null) {
                this.descriptionView = itemView.findViewById(ViewIds.clip_content);
            }
            // With no attachment or no video, the duration block is skipped, but title and header
            // are still hidden below.
            VideoFile video = attach != null ? attach.getVideo() : null;
            if (video != null) {
                int duration = video.duration;
                View viewsView = this.viewsView;
                if (viewsView != null) {
                    // Views count is set to GONE (8) and the duration to VISIBLE (0), so this
                    // holder shows the formatted duration instead of the views count.
                    viewsView.setVisibility(8);
                }
                View durationView = this.durationView;
                if (durationView != null) {
                    durationView.setVisibility(0);
                }
                TextView textView = this.durationView;
                if (textView != null) {
                    textView.setText(TimeFormatter.formatDuration(duration));
                }
            }
            TextView textView2 = this.titleView;
            if (textView2 != null) {
                // Title and header are hidden on every bind, whatever the video holds.
                com.vk.core.extensions.ViewExtKt.hide(textView2);
            }
            View headerView = this.headerView;
            if (headerView != null) {
                com.vk.core.extensions.ViewExtKt.hide(headerView);
            }
            // With a null title the content description is left as is, so a recycled holder keeps
            // the one from its previous clip.
            if (video != null && video.title != null) {
                View descriptionView = this.descriptionView;
                if (descriptionView != null) {
                    descriptionView.setContentDescription(getString(Strings.clip_content_description, video.title));
                }
            }
        }
    }

    public static final class NewsfeedBlockHolder extends ClipViewHolder {
        public TextView durationView;
        public ImageView thumbnailView;
        public View overlayView;
        public View descriptionView;

        public NewsfeedBlockHolder(ViewGroup parent, VideoLayoutParams layoutParams, VideoHolderCallback callback) {
            super(parent, layoutParams, callback);
        }

        @Override
        public AutoPlayConfig getAutoPlayConfig() {
            // Passes null where ClipViewHolder passes cachedInfo, along with a different trailing
            // int.
            return AutoPlayConfig.copy(super.getAutoPlayConfig(), false, false, false, false, false, false, false, false, false, null, null, null, null, 8063, null);
        }

        @Override
        public void bindAttachment(VideoAttachment attach) {
            VideoFile video;
            super.bindAttachment(attach);
            // Each view is looked up lazily once and then cached. The casts throw
            // ClassCastException if the found view has another type, and the duration field is
            // filled from the clip_label id.
            View cover = this.thumbnailView;
            if (cover == null) {
                cover = itemView.findViewById(ViewIds.clip_thumbnail);
            }
            this.thumbnailView = (ImageView) cover;
            View durationView2 = this.durationView;
            if (durationView2 == null) {
                durationView2 = itemView.findViewById(ViewIds.clip_label);
            }
            this.durationView = (TextView) durationView2;
            View overlay = this.overlayView;
            if (overlay == null) {
                overlay = itemView.findViewById(ViewIds.clip_overlay);
            }
            this.overlayView = overlay;
            View description = this.descriptionView;
            if (description == null) {
                description = itemView.findViewById(ViewIds.clip_content);
            }
            this.descriptionView = description;
            View thumbnailView2 = this.thumbnailView;
            if (thumbnailView2 != null) {
                // On every bind the thumbnail is shown and the label's start margin is reset to 0.
                com.vk.core.extensions.ViewExtKt.show(thumbnailView2);
            }
            View durationView3 = this.durationView;
            if (durationView3 != null) {
                com.vk.core.extensions.ViewExtKt.setMarginStart(durationView3, 0);
            }
            View overlayView2 = this.overlayView;
            if (overlayView2 != null) {
                TextView label = this.durationView;
                // The overlay is visible only when the label exists and is visible as it stands
                // after super.bindAttachment, so the overlay follows the label.
                ViewExtensions.setVisible(overlayView2, label != null && ViewExtensions.isVisible(label));
            }
            // The content description changes only when the video has a title; otherwise a
            // recycled holder keeps its earlier one.
            if (attach != null && (video = attach.getVideo()) != null && video.title != null) {
                View descriptionView2 = this.descriptionView;
                if (descriptionView2 != null) {
                    descriptionView2.setContentDescription(getString(Strings.clip_content_description, video.title));
                }
            }
        }
    }
}
