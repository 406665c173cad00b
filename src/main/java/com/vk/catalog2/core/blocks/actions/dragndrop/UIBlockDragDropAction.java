/*
 * Base for drag-and-drop actions: it builds a UIBlockAction with an empty drag-and-drop set and an
 * empty-string payload, and leaves stream reading and cloning to the parent.
 */
package com.vk.catalog2.core.blocks.actions.dragndrop;

import com.vk.catalog2.core.api.dto.CatalogDataType;
import com.vk.catalog2.core.api.dto.CatalogViewType;
import com.vk.catalog2.core.blocks.UIBlockHint;
import com.vk.catalog2.core.blocks.actions.UIBlockAction;
import com.vk.core.serialize.Serializer;
import com.vk.dto.common.id.UserId;

import java.util.List;

import kotlin.collections.SetsKt;

public abstract class UIBlockDragDropAction
extends UIBlockAction {
    public UIBlockDragDropAction(String id, CatalogViewType catalogViewType, CatalogDataType catalogDataType, String title, UserId userId, List<String> list, UIBlockHint uiBlockHint) {
        // The payload is an empty string rather than null, so UIBlockAction's isEqual never
        // matches one of these with an older-form action whose payload is null.
        super(id, catalogViewType, catalogDataType, title, userId, list, SetsKt.emptySet(), uiBlockHint, "");
    }

    public UIBlockDragDropAction(Serializer serializer) {
        super(serializer);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
