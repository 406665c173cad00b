package com.vk.dto.stories.model;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.id.UserId;

import java.util.ArrayList;
import java.util.List;

/**
 * What every story of one upload shares: the community it is published for (by its positive id,
 * 0 for the author), whether it goes to the author's stories, the friends it is sent to and the
 * story it answers.
 */
public class CommonUploadParams extends Serializer.StreamParcelableAdapter {

    private int ownerId;
    private boolean addToMyStory = true;
    private List<Integer> receiverIds = new ArrayList<>();
    private StoryEntryExtended parentStory;
    private boolean clipUpload;

    public int getOwnerId() {
        return ownerId;
    }

    public CommonUploadParams setOwnerId(int ownerId) {
        this.ownerId = ownerId;
        return this;
    }

    /** The community the upload is published for, as its owner id; null for the author's own. */
    public UserId targetOwner() {
        return ownerId == 0 ? null : new UserId(-ownerId);
    }

    public boolean isAddToMyStory() {
        return addToMyStory;
    }

    public CommonUploadParams setAddToMyStory(boolean addToMyStory) {
        this.addToMyStory = addToMyStory;
        return this;
    }

    public List<Integer> getReceiverIds() {
        return receiverIds;
    }

    public CommonUploadParams setReceiverIds(List<Integer> receiverIds) {
        this.receiverIds = receiverIds != null ? receiverIds : new ArrayList<Integer>();
        return this;
    }

    public StoryEntryExtended getParentStory() {
        return parentStory;
    }

    public CommonUploadParams setParentStory(StoryEntryExtended parentStory) {
        this.parentStory = parentStory;
        return this;
    }

    /** Whether the stories go out as a clip (the clip publishing screen) rather than as stories. */
    public boolean isClipUpload() {
        return clipUpload;
    }

    public CommonUploadParams setClipUpload(boolean clipUpload) {
        this.clipUpload = clipUpload;
        return this;
    }

    public boolean hasParentStory() {
        return parentStory != null;
    }

    @Override
    public void serializeTo(Serializer s) {
        s.writeInt(ownerId);
        s.writeBoolean(addToMyStory);
        s.writeIntList(receiverIds);
        s.writeStreamParcelable(parentStory);
        s.writeBoolean(clipUpload);
    }

    public static final Serializer.Creator<CommonUploadParams> CREATOR = new Serializer.Creator<CommonUploadParams>() {
        @Override
        public CommonUploadParams createFromSerializer(Serializer s) {
            CommonUploadParams params = new CommonUploadParams();
            params.ownerId = s.readInt();
            params.addToMyStory = s.readBoolean();
            params.setReceiverIds(s.readIntArrayList());
            params.parentStory = s.readStreamParcelable(StoryEntryExtended.class.getClassLoader());
            params.clipUpload = s.readBoolean();
            return params;
        }

        @Override
        public CommonUploadParams[] newArray(int size) {
            return new CommonUploadParams[size];
        }
    };
}
