package com.vk.catalog2.core.blocks;

import com.vk.catalog2.core.api.dto.CatalogProfileLocalState;
import com.vk.core.serialize.Serializer;
import com.vk.dto.group.Group;

import java.util.Objects;

/**
 * A block about one community: the group, and the catalog's own follow state of it (whether the
 * user followed it from this catalog), which the follow buttons read and change.
 */
public final class UIBlockGroup extends UIBlock {

    public static final Serializer.Creator<UIBlockGroup> CREATOR = new Serializer.Creator<UIBlockGroup>() {
        @Override
        public UIBlockGroup createFromSerializer(Serializer s) {
            return new UIBlockGroup(s);
        }

        @Override
        public UIBlockGroup[] newArray(int size) {
            return new UIBlockGroup[size];
        }
    };

    private final Group group;
    private final CatalogProfileLocalState localState;

    public UIBlockGroup(UIBlockParams params, Group group, CatalogProfileLocalState localState) {
        super(params);
        this.group = group;
        this.localState = localState;
    }

    /** Reads the base fields, then the group and its local state, as serializeTo writes them. */
    public UIBlockGroup(Serializer s) {
        super(s);
        this.group = s.readParcelable(Group.class.getClassLoader());
        CatalogProfileLocalState state = s.readParcelable(CatalogProfileLocalState.class.getClassLoader());
        this.localState = state != null ? state : new CatalogProfileLocalState(CatalogProfileLocalState.FollowSource.None);
    }

    public Group getGroup() {
        return group;
    }

    public CatalogProfileLocalState getLocalState() {
        return localState;
    }

    @Override
    public void serializeTo(Serializer s) {
        super.serializeTo(s);
        s.writeParcelable(group);
        s.writeParcelable(localState);
    }

    /** A copy with its own group and state objects. */
    @Override
    public UIBlockGroup copy() {
        return new UIBlockGroup(toBuilder(), new Group(group), localState.copyWithSource(localState.getFollowSource()));
    }

    @Override
    public String getStableKey() {
        return getBlockId() + "_" + group.id;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof UIBlockGroup)) return false;
        UIBlockGroup block = (UIBlockGroup) other;
        return UIBlock.Companion.areContentEqual(this, block) && group.equals(block.group)
            && group.memberStatus == block.group.memberStatus && localState.equals(block.localState);
    }

    @Override
    public int hashCode() {
        return Objects.hash(UIBlock.Companion.hashOf(this), group, localState);
    }

    @Override
    public String toString() {
        return "GROUP[" + getViewType() + "]: " + group.name;
    }
}
