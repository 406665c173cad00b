/*
 * Wraps super-app menu data so it can be written to a Serializer stream and rebuilt from one.
 * writeTo writes seven fields in a fixed order, and CREATOR reads them back in that same order
 * into a new MenuData. Reads are positional, so the two must be changed together.
 */
package com.vk.menu;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;
import com.vk.superapp.api.dto.menu.QueueParams;
import com.vk.superapp.api.dto.menu.UpdateOptions;
import com.vk.superapp.api.dto.widgets.InvalidWidgetInfo;
import com.vk.superapp.ui.uniwidgets.WidgetObjects;
import com.vk.superapp.ui.widgets.SuperAppWidget;

import collectionutils.CollectionConverters;

import serializeutils.StreamReader;

import superappmenu.MenuData;

import runtime.DefaultConstructorMarker;

public final class StreamParcelableSuperAppMenu
        implements Serializer.StreamParcelable {

    public static final StreamParcelableSuperAppMenu.Companion companion = new StreamParcelableSuperAppMenu.Companion((DefaultConstructorMarker) null);
    public static final Serializer.Creator<StreamParcelableSuperAppMenu> CREATOR = new Serializer.Creator<StreamParcelableSuperAppMenu>() {
        @Override
        public StreamParcelableSuperAppMenu create(Serializer s) {
            // Read order is widgets, invalid widgets, ids, widget objects, update options, queue
            // params and the cached flag, each with its own class loader; the ids come in as a
            // string list and are turned back into a set.
            MenuData menuData = new MenuData(s.readParcelableList(SuperAppWidget.class.getClassLoader()),
                    s.readParcelableList(InvalidWidgetInfo.class.getClassLoader()),
                    CollectionConverters.toSet(StreamReader.read(s)),
                    (WidgetObjects) s.readParcelable(WidgetObjects.class.getClassLoader()),
                    (UpdateOptions) s.readParcelable(UpdateOptions.class.getClassLoader()),
                    (QueueParams) s.readParcelable(QueueParams.class.getClassLoader()),
                    s.readBoolean());
            return new StreamParcelableSuperAppMenu(menuData);
        }

        @Override
        public StreamParcelableSuperAppMenu[] newArray(int size) {
            return new StreamParcelableSuperAppMenu[size];
        }
    };

    /**
     * Reference to the wrapped data; getMenuData returns it unchanged.
     */
    public final MenuData menuData;

    public StreamParcelableSuperAppMenu(MenuData value) {
        menuData = value;
    }

    @Override
    public void writeTo(Serializer s) {
        s.writeParcelableList(menuData.getWidgets());
        s.writeParcelableList(menuData.getInvalidWidgets());
        // Ids are held as a set in MenuData but written as a string list, and the read side
        // converts them back to a set.
        s.writeStringList(CollectionConverters.toList(menuData.getIds()));
        s.writeParcelable(menuData.getWidgetObjects());
        s.writeParcelable(menuData.getUpdateOptions());
        s.writeParcelable(menuData.getQueueParams());
        s.writeBoolean(menuData.isCached());
    }

    public final MenuData getMenuData() {
        return this.menuData;
    }

    @Override
    public int describeContents() {
        return Serializer.StreamParcelable.DefaultImpls.describeContents(this);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Delegates to the Serializer.StreamParcelable default implementation.
        Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, parcel, flags);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
