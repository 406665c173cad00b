package com.syvitix.android.attachments;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Attachment;
import com.vk.dto.common.Image;
import com.vk.dto.common.VideoFile;
import com.vk.dto.newsfeed.entries.NewsEntry;
import com.vk.statistic.Statistic;

/**
 * A video attached to a post, an ad or a discover item. An ad's video knows the ad it belongs to
 * and the ad's statistics (not serialized: the ad links them again when it is read back).
 */
public class VideoAttachment extends Attachment implements Image.ConvertToImage {

    private final VideoFile videoFile;
    private boolean adsVideo;
    private boolean autoPlayAllowed;
    private NewsEntry shitAttachment;
    private Statistic statistic;

    public VideoAttachment(VideoFile videoFile) {
        this.videoFile = videoFile;
    }

    public VideoFile getVideoFile() {
        return videoFile;
    }

    public VideoFile getVideo() {
        return videoFile;
    }

    /** A video that can't be watched or added here: its owner restricted it. */
    public static boolean isUnavailable(VideoFile video) {
        return video == null || video.isRestricted();
    }

    /** A live broadcast, running or announced. */
    public static boolean isStream(VideoFile video) {
        return video.isLive() || video.isUpcoming();
    }

    /** The video's preview, shown where the video stands as a picture (the discover feed). */
    @Override
    public Image getImage() {
        return videoFile.image;
    }

    @Override
    public Image.ConvertToImage.Type getImageType() {
        return videoFile.isLive() ? Image.ConvertToImage.Type.live : Image.ConvertToImage.Type.video;
    }

    public boolean isAdsVideo() {
        return adsVideo;
    }

    public void setAdsVideo(boolean adsVideo) {
        this.adsVideo = adsVideo;
    }

    public void setAutoPlayAllowed(boolean autoPlayAllowed) {
        this.autoPlayAllowed = autoPlayAllowed;
    }

    public void setShitAttachment(NewsEntry shitAttachment) {
        this.shitAttachment = shitAttachment;
    }

    public void setStatistic(Statistic statistic) {
        this.statistic = statistic;
    }

    @Override
    public void serializeTo(Serializer s) {
        s.writeStreamParcelable(videoFile);
        s.writeBoolean(adsVideo);
        s.writeBoolean(autoPlayAllowed);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VideoAttachment && videoFile.equals(((VideoAttachment) o).videoFile);
    }

    @Override
    public int hashCode() {
        return videoFile.hashCode();
    }

    public static final Serializer.Creator<VideoAttachment> CREATOR = new Serializer.Creator<VideoAttachment>() {
        @Override
        public VideoAttachment createFromSerializer(Serializer s) {
            VideoFile file = s.readStreamParcelable(VideoFile.class.getClassLoader());
            if (file == null) {
                return null;
            }
            VideoAttachment attachment = new VideoAttachment(file);
            attachment.adsVideo = s.readBoolean();
            attachment.autoPlayAllowed = s.readBoolean();
            return attachment;
        }

        @Override
        public VideoAttachment[] newArray(int size) {
            return new VideoAttachment[size];
        }
    };
}
