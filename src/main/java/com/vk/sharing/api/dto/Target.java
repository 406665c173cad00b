package com.vk.sharing.api.dto;

import com.vk.core.serialize.Serializer;

/**
 * Where a share goes: a dialog (a user, a community or a chat, by its peer id) with the name it is
 * shown under. Communities are sent to with the alternative labels of the send button.
 */
public final class Target extends Serializer.StreamParcelableAdapter {
    public static final Serializer.Creator<Target> CREATOR = new Serializer.Creator<Target>() {
        @Override
        public Target createFromSerializer(Serializer s) {
            return new Target(s.readLong(), s.readString());
        }

        @Override
        public Target[] newArray(int size) {
            return new Target[size];
        }
    };

    public final long peerId;
    public final String name;

    public Target(long peerId, String name) {
        this.peerId = peerId;
        this.name = name;
    }

    public boolean isGroup() {
        return peerId < 0;
    }

    public boolean usesAlternativeLabels() {
        return isGroup();
    }

    @Override
    public void serializeTo(Serializer s) {
        s.writeLong(peerId);
        s.writeString(name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Target)) {
            return false;
        }
        Target that = (Target) o;
        return peerId == that.peerId && (name == null ? that.name == null : name.equals(that.name));
    }

    @Override
    public int hashCode() {
        return Long.hashCode(peerId) * 31 + (name == null ? 0 : name.hashCode());
    }

    @Override
    public String toString() {
        return "Target(peerId=" + peerId + ", name=" + name + ")";
    }
}
