package com.vk.dto.stories.model;

import android.os.Parcel;
import android.text.TextUtils;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.VideoFile;
import com.vk.dto.photo.Photo;
import com.vk.dto.stories.model.advice.Advice;

import org.json.JSONObject;

import java.io.File;

/**
 * A story as the API's story object gives it: its owner and id, photo or video, the viewer's
 * marks and, for a reply, the story it answers. Local stories (uploads) carry their files.
 */
public class StoryEntry extends Serializer.StreamParcelableAdapter {

    public int id;
    public int ownerId;
    public String accessKey;
    public String trackCode;
    public String type;
    public long date;
    public boolean seen;
    public boolean deleted;
    public boolean canSee;
    public boolean canReply;
    public String link;
    public Photo photo;
    public VideoFile video;
    public int repliesCount;
    public int newRepliesCount;
    public boolean canSeeReplies;
    public int viewsCount;
    public String sharingTitle;

    public boolean local;
    public File localFile;
    public File localPreview;

    public int parentOwnerId;
    public int parentStoryId;
    public String parentAccessKey;
    public StoryEntryExtended parentStory;
    /**
     * What the viewer knows of the story this one answers ("parent_story", or stories.getById):
     * its preview, its owner's name, and whether it was deleted or is closed to the viewer.
     */
    public String parentPreviewUrl;
    public String parentOwnerName;
    public boolean parentDeleted;
    public boolean parentPrivate;
    /** The owner as it came with the story, where it did. */
    public StoryOwner ownerInfo;
    /** The advice this entry shows, for the entries of an advices container. */
    public Advice advice;
    public boolean canLike;
    public boolean liked;
    public int likesCount;

    public StoryEntry() {
    }

    /** The API gives marks as 0/1; a missing "can_see" counts as seeable. */
    public StoryEntry(JSONObject json) {
        id = json.optInt("id");
        ownerId = json.optInt("owner_id");
        accessKey = json.optString("access_key", null);
        trackCode = json.optString("track_code", null);
        type = json.optString("type", "photo");
        date = json.optLong("date");
        seen = json.optInt("seen") == 1;
        deleted = json.optBoolean("is_deleted");
        canSee = json.optInt("can_see", 1) == 1;
        canReply = json.optInt("can_reply") == 1;
        JSONObject linkJson = json.optJSONObject("link");
        link = linkJson != null ? linkJson.optString("url", null) : null;
        JSONObject photoJson = json.optJSONObject("photo");
        photo = photoJson != null ? new Photo(photoJson) : null;
        JSONObject videoJson = json.optJSONObject("video");
        video = videoJson != null ? new VideoFile(videoJson) : null;
        JSONObject replies = json.optJSONObject("replies");
        repliesCount = replies != null ? replies.optInt("count") : 0;
        // Only those who may see the replies get their counts.
        canSeeReplies = replies != null;
        newRepliesCount = replies != null ? replies.optInt("new") : 0;
        viewsCount = json.optInt("views");
        parentOwnerId = json.optInt("parent_story_owner_id");
        parentStoryId = json.optInt("parent_story_id");
        parentAccessKey = json.optString("parent_story_access_key", null);
        JSONObject parentJson = json.optJSONObject("parent_story");
        if (parentJson != null) {
            setParent(new StoryEntryExtended(new StoryEntry(parentJson), null));
        }
        canLike = json.optInt("can_like") == 1;
        JSONObject likes = json.optJSONObject("likes");
        liked = likes != null && likes.optInt("user_likes") == 1;
        likesCount = likes != null ? likes.optInt("count") : 0;
    }

    public StoryEntry(Serializer s) {
        readFrom(s);
    }

    private void readFrom(Serializer s) {
        id = s.readInt();
        ownerId = s.readInt();
        accessKey = s.readString();
        trackCode = s.readString();
        type = s.readString();
        date = s.readLong();
        seen = s.readBoolean();
        deleted = s.readBoolean();
        canSee = s.readBoolean();
        canReply = s.readBoolean();
        link = s.readString();
        photo = s.readStreamParcelable(Photo.class.getClassLoader());
        video = s.readStreamParcelable(VideoFile.class.getClassLoader());
        repliesCount = s.readInt();
        newRepliesCount = s.readInt();
        canSeeReplies = s.readBoolean();
        viewsCount = s.readInt();
        sharingTitle = s.readString();
        local = s.readBoolean();
        String file = s.readString();
        localFile = file != null ? new File(file) : null;
        String preview = s.readString();
        localPreview = preview != null ? new File(preview) : null;
        parentOwnerId = s.readInt();
        parentStoryId = s.readInt();
        parentAccessKey = s.readString();
        parentStory = s.readStreamParcelable(StoryEntryExtended.class.getClassLoader());
        advice = s.readStreamParcelable(Advice.class.getClassLoader());
        canLike = s.readBoolean();
        liked = s.readBoolean();
        likesCount = s.readInt();
        parentPreviewUrl = s.readString();
        parentOwnerName = s.readString();
        parentDeleted = s.readBoolean();
        parentPrivate = s.readBoolean();
        ownerInfo = s.readStreamParcelable(StoryOwner.class.getClassLoader());
    }

    @Override
    public void serializeTo(Serializer s) {
        s.writeInt(id);
        s.writeInt(ownerId);
        s.writeString(accessKey);
        s.writeString(trackCode);
        s.writeString(type);
        s.writeLong(date);
        s.writeBoolean(seen);
        s.writeBoolean(deleted);
        s.writeBoolean(canSee);
        s.writeBoolean(canReply);
        s.writeString(link);
        s.writeStreamParcelable(photo);
        s.writeStreamParcelable(video);
        s.writeInt(repliesCount);
        s.writeInt(newRepliesCount);
        s.writeBoolean(canSeeReplies);
        s.writeInt(viewsCount);
        s.writeString(sharingTitle);
        s.writeBoolean(local);
        s.writeString(localFile != null ? localFile.getPath() : null);
        s.writeString(localPreview != null ? localPreview.getPath() : null);
        s.writeInt(parentOwnerId);
        s.writeInt(parentStoryId);
        s.writeString(parentAccessKey);
        s.writeStreamParcelable(parentStory);
        s.writeStreamParcelable(advice);
        s.writeBoolean(canLike);
        s.writeBoolean(liked);
        s.writeInt(likesCount);
        s.writeString(parentPreviewUrl);
        s.writeString(parentOwnerName);
        s.writeBoolean(parentDeleted);
        s.writeBoolean(parentPrivate);
        s.writeStreamParcelable(ownerInfo);
    }

    /** Becomes a copy of the extended entry's story, with its owner. */
    public void copyFrom(StoryEntryExtended extended) {
        Parcel parcel = Parcel.obtain();
        try {
            extended.getStoryEntry().serializeTo(new Serializer.ParcelSerializer(parcel));
            parcel.setDataPosition(0);
            readFrom(new Serializer.ParcelSerializer(parcel));
        } finally {
            parcel.recycle();
        }
        ownerInfo = extended.getOwner();
    }

    /** Tells a story from every other one: local uploads and server stories never share a key. */
    public String getUniqueKey() {
        return typeName() + "_" + (local ? "local_" : "") + ownerId + "_" + id;
    }

    public String typeName() {
        return "Story";
    }

    /** A reply to another story, whose story the API gives under "parent_story". */
    public boolean hasParentStory() {
        return parentStoryId != 0;
    }

    public boolean hasParentStoryId() {
        return parentStoryId != 0;
    }

    public boolean hasParentOwnerId() {
        return parentOwnerId != 0;
    }

    /**
     * Takes what the viewer may know of the parent from the parent story; only a parent that is
     * neither deleted nor private stays as the parent story, the one a tap opens.
     */
    public void setParent(StoryEntryExtended parent) {
        StoryEntry story = parent.getStoryEntry();
        story.ownerInfo = parent.getOwner();
        parentDeleted = story.deleted;
        parentPrivate = !story.canSee;
        parentPreviewUrl = story.photo != null ? story.photo.getUrl()
                : story.video != null && !TextUtils.isEmpty(story.video.getUrlBigThumb()) ? story.video.getUrlBigThumb() : null;
        parentOwnerName = story.hasOwnerName() ? story.ownerInfo.getName() : null;
        parentStory = parentDeleted || parentPrivate ? null : parent;
    }

    public String getParentPreviewUrl() {
        return parentPreviewUrl;
    }

    public String getParentOwnerName() {
        return parentOwnerName;
    }

    public boolean isParentDeleted() {
        return parentDeleted;
    }

    public boolean isParentPrivate() {
        return parentPrivate;
    }

    public boolean hasOwnerName() {
        return ownerInfo != null && !TextUtils.isEmpty(ownerInfo.getName());
    }

    public boolean isVideo() {
        return "video".equals(type);
    }

    public StoryEntryExtended getParentStory() {
        return parentStory;
    }

    public void setParentStory(StoryEntryExtended parentStory) {
        this.parentStory = parentStory;
    }

    public static final Serializer.Creator<StoryEntry> CREATOR = new Serializer.Creator<StoryEntry>() {
        @Override
        public StoryEntry createFromSerializer(Serializer s) {
            return new StoryEntry(s);
        }

        @Override
        public StoryEntry[] newArray(int size) {
            return new StoryEntry[size];
        }
    };
}
