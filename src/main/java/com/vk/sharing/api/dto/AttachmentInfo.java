package com.vk.sharing.api.dto;

import com.vk.core.serialize.Serializer;

/**
 * What is shared: an object of the API by its type, owner and id (and access key), sent as the
 * message's attachment "type{owner}_{id}[_{key}]", with the title its preview shows.
 */
public final class AttachmentInfo extends Serializer.StreamParcelableAdapter {
    public static final Serializer.Creator<AttachmentInfo> CREATOR = new Serializer.Creator<AttachmentInfo>() {
        @Override
        public AttachmentInfo createFromSerializer(Serializer s) {
            return new AttachmentInfo(s.readString(), s.readLong(), s.readLong(), s.readString(), s.readString());
        }

        @Override
        public AttachmentInfo[] newArray(int size) {
            return new AttachmentInfo[size];
        }
    };

    public final String type;
    public final long ownerId;
    public final long id;
    public final String accessKey;
    public final String title;

    public AttachmentInfo(String type, long ownerId, long id, String accessKey, String title) {
        this.type = type;
        this.ownerId = ownerId;
        this.id = id;
        this.accessKey = accessKey;
        this.title = title;
    }

    public String toAttachmentString() {
        String base = type + ownerId + "_" + id;
        return accessKey == null || accessKey.isEmpty() ? base : base + "_" + accessKey;
    }

    @Override
    public void serializeTo(Serializer s) {
        s.writeString(type);
        s.writeLong(ownerId);
        s.writeLong(id);
        s.writeString(accessKey);
        s.writeString(title);
    }
}
