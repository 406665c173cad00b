package com.vk.catalog2.core.blocks;

import com.vk.core.serialize.Serializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A block that holds other blocks in order (a section's list, a block of items), with the key of
 * the next page where there is more to load.
 */
public final class UIBlockList extends UIBlock {

    public static final Serializer.Creator<UIBlockList> CREATOR = new Serializer.Creator<UIBlockList>() {
        @Override
        public UIBlockList createFromSerializer(Serializer s) {
            return new UIBlockList(s);
        }

        @Override
        public UIBlockList[] newArray(int size) {
            return new UIBlockList[size];
        }
    };

    private final List<UIBlock> blocks;
    private final String nextFrom;
    private String title = "";

    public UIBlockList(UIBlockParams params, List<? extends UIBlock> blocks, String nextFrom) {
        super(params);
        this.blocks = new ArrayList<>(blocks);
        this.nextFrom = nextFrom;
    }

    public UIBlockList(Serializer s) {
        super(s);
        ArrayList<UIBlock> read = s.readArrayList(UIBlock.class.getClassLoader());
        this.blocks = read != null ? read : new ArrayList<>();
        this.nextFrom = s.readString();
        setTitle(s.readString());
    }

    public List<UIBlock> getBlocks() {
        return blocks;
    }

    /** The title the list is shown under; "" where it has none. */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title != null ? title : "";
    }

    /** The key of the next page, or null on the last one. */
    public String getNextFrom() {
        return nextFrom;
    }

    @Override
    public void serializeTo(Serializer s) {
        super.serializeTo(s);
        s.writeList(blocks);
        s.writeString(nextFrom);
        s.writeString(title);
    }

    @Override
    public UIBlockList copy() {
        UIBlockList copy = new UIBlockList(toBuilder(), UIBlock.Companion.copyToList(blocks), nextFrom);
        copy.setTitle(title);
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof UIBlockList)) return false;
        UIBlockList list = (UIBlockList) other;
        return UIBlock.Companion.areContentEqual(this, list) && blocks.equals(list.blocks) && Objects.equals(nextFrom, list.nextFrom);
    }

    @Override
    public int hashCode() {
        return Objects.hash(UIBlock.Companion.hashOf(this), blocks, nextFrom);
    }

    @Override
    public String toString() {
        return "LIST[" + getViewType() + "]: " + blocks.size() + " blocks";
    }
}
