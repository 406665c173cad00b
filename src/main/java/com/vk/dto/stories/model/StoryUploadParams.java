package com.vk.dto.stories.model;

import com.vk.core.serialize.Serializer;
import com.vk.dto.stories.entities.StorySharingInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a new story goes: to the author's stories (or a community's, by its positive id), as a
 * reply to another story, and to which dialogs; and what it shares.
 */
public class StoryUploadParams extends Serializer.StreamParcelableAdapter {

    private boolean addToMyStory = true;
    private int ownerId;
    private StoryEntryExtended parentStory;
    private StorySharingInfo sharingInfo;
    private List<Integer> receiverIds = new ArrayList<>();
    /** The story's layers written down by the editor (see LayersProvider.Draft), kept with the upload. */
    private String draftPayload;

    public StoryUploadParams() {
    }

    /** Who the story is published from: the author (its id, or 0), or a community (its negative id). */
    public int getOwnerId() {
        return ownerId;
    }

    public StoryUploadParams setOwnerId(int ownerId) {
        this.ownerId = ownerId;
        return this;
    }

    public int getGroupId() {
        return ownerId < 0 ? -ownerId : 0;
    }

    public StoryUploadParams setAddToMyStory(boolean addToMyStory) {
        this.addToMyStory = addToMyStory;
        return this;
    }

    public StoryUploadParams setReceiverIds(List<Integer> receiverIds) {
        this.receiverIds = receiverIds != null ? receiverIds : new ArrayList<Integer>();
        return this;
    }

    public List<Integer> getReceiverIds() {
        return receiverIds;
    }

    public StoryEntryExtended getParentStory() {
        return parentStory;
    }

    public StoryUploadParams setParentStory(StoryEntryExtended parentStory) {
        this.parentStory = parentStory;
        return this;
    }

    public boolean hasParentStory() {
        return parentStory != null;
    }

    public boolean isReply() {
        return hasParentStory();
    }

    /** A reply goes to the story it answers, not to the author's stories. */
    public boolean isPublishToStories() {
        return addToMyStory && !isReply();
    }

    public StorySharingInfo getSharingInfo() {
        return sharingInfo;
    }

    public StoryUploadParams setSharingInfo(StorySharingInfo sharingInfo) {
        this.sharingInfo = sharingInfo;
        return this;
    }

    public String getDraftPayload() {
        return draftPayload;
    }

    public StoryUploadParams setDraftPayload(String draftPayload) {
        this.draftPayload = draftPayload;
        return this;
    }

    @Override
    public void serializeTo(Serializer s) {
        s.writeBoolean(addToMyStory);
        s.writeInt(ownerId);
        s.writeStreamParcelable(parentStory);
        s.writeStreamParcelable(sharingInfo);
        s.writeIntList(receiverIds);
        s.writeString(draftPayload);
    }

    public static final Serializer.Creator<StoryUploadParams> CREATOR = new Serializer.Creator<StoryUploadParams>() {
        @Override
        public StoryUploadParams createFromSerializer(Serializer s) {
            StoryUploadParams params = new StoryUploadParams();
            params.addToMyStory = s.readBoolean();
            params.ownerId = s.readInt();
            params.parentStory = s.readStreamParcelable(StoryEntryExtended.class.getClassLoader());
            params.sharingInfo = s.readStreamParcelable(StorySharingInfo.class.getClassLoader());
            params.setReceiverIds(s.readIntArrayList());
            params.draftPayload = s.readString();
            return params;
        }

        @Override
        public StoryUploadParams[] newArray(int size) {
            return new StoryUploadParams[size];
        }
    };
}
