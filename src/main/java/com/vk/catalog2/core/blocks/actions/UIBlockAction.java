/*
 * Base for catalog blocks that act as actions. It adds an optional string payload to a UIBlock,
 * writes that payload after the block's own fields in the stream, and gives subclasses copy and
 * clone hooks. Its companion compares and hashes actions by block content plus payload.
 */
package com.vk.catalog2.core.blocks.actions;

import com.vk.catalog2.core.api.dto.CatalogDataType;
import com.vk.catalog2.core.api.dto.CatalogViewType;
import com.vk.catalog2.core.blocks.UIBlock;
import com.vk.catalog2.core.blocks.UIBlockHint;
import com.vk.catalog2.core.blocks.UIBlockParams;
import com.vk.catalog2.core.blocks.actions.dragndrop.UIBlockDragDropAction;
import com.vk.core.serialize.Serializer;
import com.vk.dto.common.id.UserId;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class UIBlockAction
extends UIBlock
implements Cloneable {
    public static final Companion companion = new Companion(null);
    /**
     * May be null: the older constructor sets it to null, and the stream constructor returns
     * whatever serializeTo wrote.
     */
    public final String payload;

    public UIBlockAction(UIBlockParams params, String payload) {
        super(params);
        this.payload = payload;
    }

    public UIBlockAction(String id, CatalogViewType catalogViewType, CatalogDataType catalogDataType, String title, UserId userId, List<String> list, Set<? extends UIBlockDragDropAction> set, UIBlockHint uiBlockHint, String payload) {
        super(id, catalogViewType, catalogDataType, title, userId, list, set, uiBlockHint);
        this.payload = payload;
    }

    /**
     * The older action form: no owner, hint, drag-and-drop actions or payload; [index] is the
     * action's place in its list.
     */
    public UIBlockAction(String blockId, CatalogViewType viewType, CatalogDataType dataType, String ref, int index, List<String> reactOnEvents) {
        // Fills the slots this form lacks with UserId.DEFAULT, an empty drag-and-drop set and no
        // hint, then stores the index through the block's list-index setter once super has
        // returned.
        super(blockId, viewType, dataType, ref, UserId.DEFAULT, reactOnEvents, java.util.Collections.<UIBlockDragDropAction>emptySet(), null);
        this.payload = null;
        setListIndex(index);
    }

    /** The action's place in its list, -1 while it has none. */
    public final int getIndex() {
        return getListIndex();
    }

    public final String getPayload() {
        return this.payload;
    }

    public UIBlockAction(Serializer serializer) {
        super(serializer);
        // Must run after super(serializer) has read the block fields, because serializeTo writes
        // the payload last.
        this.payload = serializer.readString();
    }

    @Override
    public void serializeTo(Serializer serializer) {
        super.serializeTo(serializer);
        serializer.writeString(this.payload);
    }

    /** A copy of this action: by default the block's own copy. */
    public UIBlockAction copyAction() {
        return (UIBlockAction) copy();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final boolean isEqual(UIBlockAction first, UIBlockAction second) {
            // Two actions match only when their UIBlock content matches and their payloads are
            // equal; two null payloads count as equal, but a null payload and an empty one differ.
            boolean blocksEqual = UIBlock.Companion.areContentEqual(first, second);
            boolean result = true;
            if (!blocksEqual || !Intrinsics.areEqual(first.getPayload(), second.getPayload())) {
                result = false;
            }
            return result;
        }

        public final int hash(UIBlockAction action) {
            // Objects.hash mixes the payload into the block hash, and a null payload adds 0 to
            // that combination.
            return Objects.hash(UIBlock.Companion.hashOf(action), action.getPayload());
        }
    }
}
