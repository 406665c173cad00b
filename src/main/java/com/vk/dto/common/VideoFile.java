package com.vk.dto.common;

import android.os.SystemClock;
import android.text.TextUtils;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.data.JsonModelParser;
import com.vk.dto.common.id.UserId;
import com.vk.dto.actionlinks.ActionLink;
import com.vk.dto.newsfeed.Owner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A video as the API's video object gives it: its owner and id, texts, cover, counters, the
 * viewer's marks and its file urls by quality level (level 2 is 240p up to level 8, 2160p).
 */
public class VideoFile extends Serializer.StreamParcelableAdapter {

    public UserId ownerId = UserId.DEFAULT;
    public int videoId;
    public String title;
    public String description;
    public String subtitle;
    public Image image;
    /** In seconds. */
    public int duration;
    public int date;
    public String accessKey;
    public String trackCode;
    /** The owner's name and photo; the video object has none, they come with the owner. */
    public String ownerName;
    public String ownerPhoto;
    public Owner owner;
    public VerifyInfo verifyInfo = new VerifyInfo();
    public int width;
    public int height;
    public int views;
    public int likesCount;
    public int commentsCount;
    public int repostsCount;
    public String urlLevel2;
    public String urlLevel3;
    public String urlLevel4;
    public String urlLevel5;
    public String urlLevel6;
    public String urlLevel7;
    public String urlLevel8;
    public boolean addedToLibrary;
    /** The owner of the album the video was opened from; DEFAULT when it was opened from none. */
    public UserId albumOwnerId = UserId.DEFAULT;
    /** When the video was loaded, in {@link SystemClock#elapsedRealtime()} ms. */
    public long lastUpdated;
    /** The ad's texts, for a video that is an ad; else null. */
    public AdInfo adInfo;
    /** The link that the clip's action button opens, or null. */
    public ActionLink actionLink;
    /** The originals series the clip belongs to, or null. */
    public OriginalsInfo originalsInfo;
    /** What the viewer may do with the video (can_like, can_comment, can_repost). */
    public boolean canLike;
    public boolean canComment;
    public boolean canRepost;
    /** Whether the viewer may add the video to their videos (can_add). */
    public boolean canAdd;
    /** Whether the video is in the viewer's bookmarks (is_favorite). */
    public boolean favorite;
    /** Who uploaded the video when it is not its owner (a community's video): its author (author_id), else 0. */
    public UserId authorId = UserId.DEFAULT;
    /** Where the video is bookmarked from, as the bookmarks name it. */
    public String faveSource = "video";
    public boolean liked;
    private boolean reposted;
    public boolean subscribed;
    private boolean live;
    private boolean upcoming;
    private boolean external;
    private boolean editable;
    public boolean restricted;
    /** Whether the viewer may see the video's statistics (can_view_stats), as its author does. */
    private boolean statisticsAvailable;
    /** The adaptive (HLS) stream's address, or null. */
    public String urlHls;
    /** The video's first frame in several sizes (first_frame), or null. */
    public Image firstFrame;
    /** Whether the uploaded file is still being converted (processing), so it can't be played yet. */
    private boolean processing;
    /** What the viewer may download of the video (can_download): nothing, or the file itself. */
    public VideoCanDownload canDownload = VideoCanDownload.NONE;
    /** Whether the end of playback offers the video's actions; a screen that shows them itself turns it off. */
    public boolean showEndMenu = true;
    /** The player page of the video (player), or null. */
    public String url;
    /** The address of a video hosted on another site (files.external), e.g. a YouTube watch page; else null. */
    public String playerUrl;
    /** A live stream's status as its spectators poll tells it; 0 until then. */
    public int liveStatus;
    /** How the live screen shows the stream. */
    public int liveMode;
    /** A live stream's viewers now (spectators). */
    public int viewersCount;
    /** A live stream's own cover, or null. */
    public Image secondaryImage;

    public VideoFile(JSONObject json) {
        ownerId = new UserId(json.optLong("owner_id"));
        videoId = json.optInt("id");
        title = json.optString("title", null);
        description = json.optString("description", null);
        subtitle = json.optString("subtitle", null);
        image = new Image(json.optJSONArray("image"));
        duration = json.optInt("duration");
        date = json.optInt("date");
        accessKey = json.optString("access_key", null);
        trackCode = json.optString("track_code", null);
        width = json.optInt("width");
        height = json.optInt("height");
        views = json.optInt("views");
        commentsCount = json.optInt("comments");
        JSONObject likes = json.optJSONObject("likes");
        if (likes != null) {
            likesCount = likes.optInt("count");
            liked = likes.optInt("user_likes") == 1;
        }
        JSONObject reposts = json.optJSONObject("reposts");
        if (reposts != null) {
            repostsCount = reposts.optInt("count");
            reposted = reposts.optInt("user_reposted") == 1;
        }
        JSONObject files = json.optJSONObject("files");
        if (files != null) {
            urlLevel2 = files.optString(VideoUrl.URL_240, null);
            urlLevel3 = files.optString(VideoUrl.URL_360, null);
            urlLevel4 = files.optString(VideoUrl.URL_480, null);
            urlLevel5 = files.optString(VideoUrl.URL_720, null);
            urlLevel6 = files.optString(VideoUrl.URL_1080, null);
            urlLevel7 = files.optString("mp4_1440", null);
            urlLevel8 = files.optString("mp4_2160", null);
            external = files.has("external");
            playerUrl = files.optString("external", null);
            urlHls = files.optString(VideoUrl.HLS_URL, null);
        }
        JSONArray frames = json.optJSONArray("first_frame");
        firstFrame = frames != null ? new Image(frames) : null;
        processing = json.optInt("processing") == 1;
        canDownload = VideoCanDownload.fromApi(json.optInt("can_download"));
        addedToLibrary = json.optInt("added") == 1;
        subscribed = json.optInt("is_subscribed") == 1;
        live = json.optInt("live") == 1;
        upcoming = json.optInt("upcoming") == 1;
        editable = json.optInt("can_edit") == 1;
        restricted = json.has("restriction");
        url = json.optString("player", null);
        viewersCount = json.optInt("spectators");
        JSONObject link = json.optJSONObject("action_link");
        actionLink = link != null && link.has("link") ? ActionLink.fromJson(link) : null;
        statisticsAvailable = json.optInt("can_view_stats") == 1;
        canLike = json.optInt("can_like") == 1;
        canComment = json.optInt("can_comment") == 1;
        canRepost = json.optInt("can_repost") == 1;
        canAdd = json.optInt("can_add") == 1;
        favorite = json.optBoolean("is_favorite");
        authorId = new UserId(json.optLong("author_id"));
        lastUpdated = SystemClock.elapsedRealtime();
    }

    protected VideoFile(Serializer s) {
        ownerId = s.readParcelable(UserId.class.getClassLoader());
        videoId = s.readInt();
        title = s.readString();
        description = s.readString();
        subtitle = s.readString();
        image = s.readStreamParcelable(Image.class.getClassLoader());
        duration = s.readInt();
        date = s.readInt();
        accessKey = s.readString();
        trackCode = s.readString();
        ownerName = s.readString();
        ownerPhoto = s.readString();
        owner = s.readStreamParcelable(Owner.class.getClassLoader());
        verifyInfo = s.readStreamParcelable(VerifyInfo.class.getClassLoader());
        width = s.readInt();
        height = s.readInt();
        views = s.readInt();
        likesCount = s.readInt();
        commentsCount = s.readInt();
        repostsCount = s.readInt();
        urlLevel2 = s.readString();
        urlLevel3 = s.readString();
        urlLevel4 = s.readString();
        urlLevel5 = s.readString();
        urlLevel6 = s.readString();
        urlLevel7 = s.readString();
        urlLevel8 = s.readString();
        addedToLibrary = s.readBoolean();
        lastUpdated = s.readLong();
        liked = s.readBoolean();
        reposted = s.readBoolean();
        subscribed = s.readBoolean();
        live = s.readBoolean();
        upcoming = s.readBoolean();
        external = s.readBoolean();
        editable = s.readBoolean();
        restricted = s.readBoolean();
        statisticsAvailable = s.readBoolean();
        canLike = s.readBoolean();
        canComment = s.readBoolean();
        canRepost = s.readBoolean();
        canAdd = s.readBoolean();
        favorite = s.readBoolean();
        authorId = s.readParcelable(UserId.class.getClassLoader());
        urlHls = s.readString();
        firstFrame = s.readStreamParcelable(Image.class.getClassLoader());
        processing = s.readBoolean();
        canDownload = VideoCanDownload.values()[s.readInt()];
        playerUrl = s.readString();
    }

    @Override
    public void serializeTo(Serializer s) {
        s.writeParcelable(ownerId);
        s.writeInt(videoId);
        s.writeString(title);
        s.writeString(description);
        s.writeString(subtitle);
        s.writeStreamParcelable(image);
        s.writeInt(duration);
        s.writeInt(date);
        s.writeString(accessKey);
        s.writeString(trackCode);
        s.writeString(ownerName);
        s.writeString(ownerPhoto);
        s.writeStreamParcelable(owner);
        s.writeStreamParcelable(verifyInfo);
        s.writeInt(width);
        s.writeInt(height);
        s.writeInt(views);
        s.writeInt(likesCount);
        s.writeInt(commentsCount);
        s.writeInt(repostsCount);
        s.writeString(urlLevel2);
        s.writeString(urlLevel3);
        s.writeString(urlLevel4);
        s.writeString(urlLevel5);
        s.writeString(urlLevel6);
        s.writeString(urlLevel7);
        s.writeString(urlLevel8);
        s.writeBoolean(addedToLibrary);
        s.writeLong(lastUpdated);
        s.writeBoolean(liked);
        s.writeBoolean(reposted);
        s.writeBoolean(subscribed);
        s.writeBoolean(live);
        s.writeBoolean(upcoming);
        s.writeBoolean(external);
        s.writeBoolean(editable);
        s.writeBoolean(restricted);
        s.writeBoolean(statisticsAvailable);
        s.writeBoolean(canLike);
        s.writeBoolean(canComment);
        s.writeBoolean(canRepost);
        s.writeBoolean(canAdd);
        s.writeBoolean(favorite);
        s.writeParcelable(authorId);
        s.writeString(urlHls);
        s.writeStreamParcelable(firstFrame);
        s.writeBoolean(processing);
        s.writeInt(canDownload.ordinal());
        s.writeString(playerUrl);
    }

    /** Whether the video plays as an adaptive stream, whose player offers the qualities itself. */
    public boolean isAdaptive() {
        return !TextUtils.isEmpty(urlHls);
    }

    public boolean isProcessing() {
        return processing;
    }

    public boolean getCommentsEnabled() {
        return canComment;
    }

    /** The largest first frame's address, or null when the answer gave none. */
    public String firstFrameUrl() {
        ImageSize size = firstFrame != null ? firstFrame.getImageByWidth(Integer.MAX_VALUE) : null;
        return size != null ? size.getUrl() : null;
    }

    /** The largest picture of the video; empty where it has none. */
    public String getUrlBigThumb() {
        ImageSize size = image != null ? image.getImageByWidth(Integer.MAX_VALUE) : null;
        return size != null ? size.getUrl() : "";
    }

    /** The smallest picture of the video, for small previews; null where it has none. */
    public String getPreviewUrl() {
        ImageSize size = image != null ? image.getImageByWidth(0) : null;
        return size != null ? size.getUrl() : null;
    }

    public int getVideoId() {
        return videoId;
    }

    /** The owner with its name and photo, when the answer brought it; else null. */
    public Owner getOwner() {
        return owner;
    }

    /** Whether the video is an ad: it then carries its ad's texts. */
    public boolean isAd() {
        return adInfo != null;
    }

    public boolean isAddAllowed() {
        return canAdd;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public UserId getAuthorId() {
        return authorId;
    }

    public String getFaveSource() {
        return faveSource;
    }

    /** When the video's data came (elapsedRealtime). */
    public long getUpdateTime() {
        return lastUpdated;
    }

    public long getLoadedAt() {
        return lastUpdated;
    }

    public int getViewsCount() {
        return views;
    }

    public void setViewsCount(int views) {
        this.views = views;
    }

    public boolean getAdded() {
        return addedToLibrary;
    }

    public void setAdded(boolean added) {
        this.addedToLibrary = added;
    }

    public boolean getLiked() {
        return liked;
    }

    public boolean getReposted() {
        return reposted;
    }

    public boolean getSubscribed() {
        return subscribed;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isReposted() {
        return reposted;
    }

    public void setReposted(boolean reposted) {
        this.reposted = reposted;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public boolean isLive() {
        return live;
    }

    /** A live stream announced but not started yet. */
    public boolean isUpcoming() {
        return upcoming;
    }

    /** Played from another site: the API gives only its external url. */
    public boolean isExternal() {
        return external;
    }

    public boolean isEditable() {
        return editable;
    }

    /** The API restricts it (age, region, copyright): it can't be played in place. */
    public boolean isRestricted() {
        return restricted;
    }

    public boolean isStatisticsAvailable() {
        return statisticsAvailable;
    }

    /** The id in the form owner_video, e.g. owner -5 and video 12 give "-5_12". */
    public String fullId() {
        return ownerId + "_" + videoId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VideoFile)) return false;
        VideoFile other = (VideoFile) o;
        return videoId == other.videoId && ownerId.equals(other.ownerId);
    }

    @Override
    public int hashCode() {
        return ownerId.hashCode() * 31 + videoId;
    }

    @Override
    public String toString() {
        return fullId();
    }

    /** What tells this video apart from another: its owner and id. */
    public String getUniqueKey() {
        return fullId();
    }

    public static final JsonModelParser<VideoFile> PARSER = new JsonModelParser<VideoFile>() {
        @Override
        public VideoFile parse(JSONObject json) {
            return new VideoFile(json);
        }
    };

    public static final Serializer.Creator<VideoFile> CREATOR = new Serializer.Creator<VideoFile>() {
        @Override
        public VideoFile createFromSerializer(Serializer s) {
            return new VideoFile(s);
        }

        @Override
        public VideoFile[] newArray(int size) {
            return new VideoFile[size];
        }
    };
}
