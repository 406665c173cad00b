/*
 * Defines a showcase section widget whose payload holds a title, an action, a list of child
 * widgets and a base payload, and lets both be written to and rebuilt from an Android Parcel. The
 * widget stores the common widget fields and hands the payload's track code and weight to the base
 * widget when it is built. Changes never modify an instance: copy helpers build new ones, and a
 * bitmask picks which fields keep their current values, which is how withEnabled and updatePayload
 * replace only the settings or the payload hash. Writing to a Parcel and the two creators must
 * visit the fields in the same order, with the payload written inline and its item list written
 * after a null flag and a count.
 */
package com.vk.superapp.ui.widgets;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.superapp.api.dto.menu.QueueSettings;
import com.vk.superapp.api.dto.menu.WidgetIds;
import com.vk.superapp.api.dto.menu.WidgetSettings;
import com.vk.superapp.api.dto.widgets.actions.WebAction;
import com.vk.superapp.ui.uniwidgets.WidgetObjects;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

/**
 * Showcase section widget with a title, an action and a list of item widgets.
 */
public final class SuperAppShowcaseSectionGridWidget extends SuperAppWidget {

    /**
     * Android rebuilds the widget through this creator, which reads the fields in exactly the
     * order writeToParcel writes them.
     */
    public static final Parcelable.Creator<SuperAppShowcaseSectionGridWidget> CREATOR = new ShowcaseGridWidgetCreator();

    public final WidgetIds ids;

    public final String type;

    public final Payload payload;

    /**
     * Not final, so it can be reassigned after construction; equals, hashCode and toString read
     * it, so changing it changes the widget's equality and hash.
     */
    public SuperAppWidgetSize size;

    /**
     * Also not final, with the same effect on equality and hashing as size.
     */
    public QueueSettings queueSettings;

    public final WidgetSettings settings;

    /**
     * Compared in equals and written to the Parcel as a string; updatePayload can swap it while
     * keeping the payload.
     */
    public final String payloadHash;

    /**
     * Constructs a new {@link SuperAppShowcaseSectionGridWidget} with the provided parameters.
     *
     * @param ids           The unique identifiers of the widget.
     * @param type          The type of the widget.
     * @param size          The size of the widget.
     * @param queueSettings The queue settings of the widget.
     * @param settings      The settings of the widget.
     * @param payloadHash   The hash of the payload associated with the widget.
     * @param payload       The payload data for the widget.
     */
    public SuperAppShowcaseSectionGridWidget(WidgetIds ids, String type, SuperAppWidgetSize size, QueueSettings queueSettings,
                                             WidgetSettings settings, String payloadHash, SuperAppShowcaseSectionGridWidget.Payload payload) {
        // The base widget gets its track code and weight from the payload's base payload, so both
        // payload and its base payload must be non-null; this runs before any field of this class
        // is set.
        super(
                ids, type, payload.getBasePayload().getTrackCode(), size, queueSettings, settings,
                payload.getBasePayload().getWeight(), payloadHash, null, null, 768, null
        );
        this.ids = ids;
        this.type = type;
        this.size = size;
        this.queueSettings = queueSettings;
        this.settings = settings;
        this.payloadHash = payloadHash;
        this.payload = payload;
    }

    /**
     * Each bit set in i means the field keeps this widget's value and the matching argument is
     * ignored: 1 ids, 2 type, 4 size, 8 queue settings, 16 settings, 32 payload hash, 64 payload.
     * For example, i = 127 returns an equal copy and i = 0 uses every argument as given.
     */
    public static SuperAppShowcaseSectionGridWidget copyWithDefaults$default(SuperAppShowcaseSectionGridWidget superAppShowcaseSectionGridWidget,
                                                                            WidgetIds widgetIds,
                                                                            String str,
                                                                            SuperAppWidgetSize superAppWidgetSize,
                                                                            QueueSettings queueSettings,
                                                                            WidgetSettings widgetSettings,
                                                                            String str2,
                                                                            SuperAppShowcaseSectionGridWidget.Payload payload,
                                                                            int i,
                                                                            Object obj) {
        return superAppShowcaseSectionGridWidget.copy(
                (i & 1) != 0 ? superAppShowcaseSectionGridWidget.getIds() : widgetIds,
                (i & 2) != 0 ? superAppShowcaseSectionGridWidget.getType() : str,
                (i & 4) != 0 ? superAppShowcaseSectionGridWidget.getSize() : superAppWidgetSize,
                (i & 8) != 0 ? superAppShowcaseSectionGridWidget.getQueueSettings() : queueSettings,
                (i & 16) != 0 ? superAppShowcaseSectionGridWidget.getSettings() : widgetSettings,
                (i & 32) != 0 ? superAppShowcaseSectionGridWidget.getPayloadHash() : str2,
                (i & 64) != 0 ? superAppShowcaseSectionGridWidget.payload : payload
        );
    }

    @Override
    public String getType() {
        return this.type;
    }

    @Override
    public WidgetIds getIds() {
        return this.ids;
    }

    @Override
    public SuperAppWidgetSize getSize() {
        return this.size;
    }

    @Override
    public QueueSettings getQueueSettings() {
        return this.queueSettings;
    }

    @Override
    public WidgetSettings getSettings() {
        return this.settings;
    }

    @Override
    public String getPayloadHash() {
        return this.payloadHash;
    }

    public final Payload getPayload() {
        return this.payload;
    }

    /**
     * Returns a copy of the widget with the settings flag set to the given value.
     *
     * @param z The new value of the settings flag.
     * @return The updated {@link SuperAppWidget}.
     */
    @Override
    public SuperAppWidget withEnabled(boolean z) {
        // Mask 111 is 1+2+4+8+32+64, so only bit 16 is clear: every field but settings is kept,
        // and the nulls passed for them are ignored. The new settings keep the current unremovable
        // flag and take only the enabled value from z.
        return copyWithDefaults$default(
                this, null, null, null, null, new WidgetSettings(z, getSettings().isUnremovable()),
                null, null, 111, null
        );
    }

    /**
     * Returns a copy of the widget with the given payload hash; the JSON data and widget objects are not used.
     *
     * @param jSONObject      The JSON data.
     * @param widgetObjects   The widget objects.
     * @param str             The payload hash for the update. If null, the current hash will be used.
     * @return The updated {@link SuperAppWidget}.
     */
    @Override
    public SuperAppWidget updatePayload(JSONObject jSONObject, WidgetObjects widgetObjects, String str) {
        // Mask 31 keeps ids, type, size, queue settings and settings; bits 32 and 64 are clear, so
        // the hash comes from the argument (falling back to the current hash when it is null) and
        // the payload is passed as this.payload, leaving it unchanged.
        return copyWithDefaults$default(
                this, null, null, null, null, null,
                str == null ? getPayloadHash() : str, this.payload, 31, null
        );
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SuperAppShowcaseSectionGridWidget)) {
            return false;
        }
        SuperAppShowcaseSectionGridWidget widget = (SuperAppShowcaseSectionGridWidget) obj;
        if (!Intrinsics.areEqual(getIds(), widget.getIds())) {
            return false;
        }
        if (!Intrinsics.areEqual(getType(), widget.getType())) {
            return false;
        }
        // Size is compared by reference, which is enough because it is an enum constant, written
        // and read by name.
        if (getSize() != widget.getSize()) {
            return false;
        }
        if (!Intrinsics.areEqual(getQueueSettings(), widget.getQueueSettings())) {
            return false;
        }
        if (!Intrinsics.areEqual(getSettings(), widget.getSettings())) {
            return false;
        }
        if (!Intrinsics.areEqual(getPayloadHash(), widget.getPayloadHash())) {
            return false;
        }
        // Delegates to Payload.equals, which compares title, action, items and base payload.
        if (!Intrinsics.areEqual(this.payload, widget.payload)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same seven fields that equals compares, with multiplier 31, so equal
        // widgets hash alike; unlike Payload.hashCode it calls hashCode on each field directly, so
        // every field must be non-null.
        return (((((((((((getIds().hashCode() * 31) + getType().hashCode()) * 31) + getSize().hashCode()) * 31) + getQueueSettings().hashCode()) * 31) + getSettings().hashCode()) * 31) + getPayloadHash().hashCode()) * 31) + this.payload.hashCode();
    }

    @Override
    public String toString() {
        WidgetIds ids = getIds();
        String str = getType();
        SuperAppWidgetSize superAppWidgetSize = getSize();
        QueueSettings queueSettings = getQueueSettings();
        WidgetSettings widgetSettings = getSettings();
        String payloadHash = getPayloadHash();
        Payload payload = this.payload;
        return "SuperAppShowcaseSectionGridWidget(ids=" + ids + ", type=" + str + ", size=" + superAppWidgetSize + ", queueSettings=" + queueSettings + ", settings=" + widgetSettings + ", payloadHash=" + payloadHash + ", payload=" + payload + ")";
    }

    public final SuperAppShowcaseSectionGridWidget copy(WidgetIds widgetIds, String str, SuperAppWidgetSize superAppWidgetSize, QueueSettings queueSettings, WidgetSettings widgetSettings, String str2, Payload payload) {
        // Goes through the constructor, so the copy again takes its track code and weight from the
        // given payload.
        return new SuperAppShowcaseSectionGridWidget(widgetIds, str, superAppWidgetSize, queueSettings, widgetSettings, str2, payload);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here is the read order in ShowcaseGridWidgetCreator; adding, removing or
        // reordering a field must change both places.
        parcel.writeParcelable(this.ids, i);
        parcel.writeString(this.type);
        // Size is stored as its enum name and rebuilt with valueOf, so a null size fails here.
        parcel.writeString(this.size.name());
        parcel.writeParcelable(this.queueSettings, i);
        parcel.writeParcelable(this.settings, i);
        parcel.writeString(this.payloadHash);
        // The payload is written inline rather than with writeParcelable, so no class name
        // precedes it and the creator reads it back through Payload.CREATOR directly.
        this.payload.writeToParcel(parcel, i);
    }

    /**
     * Payload data for the {@link SuperAppShowcaseSectionGridWidget} containing the widget's title, action, and items.
     */
    public static final class Payload implements Parcelable {

        public static final Creator<Payload> CREATOR = new ShowcaseGridPayloadCreator();
        /**
         * May be null; the Parcel format keeps null apart from an empty list.
         */
        public final List<SuperAppWidget> items;
        public final WebAction action;
        public final String title;
        public final WidgetBasePayload basePayload;

        /**
         * Constructs a new {@link Payload} instance with the provided parameters.
         *
         * @param title     The title of the widget.
         * @param action    The action associated with the widget.
         * @param items     The list of sub-widgets.
         * @param basePayload The base payload data for the widget.
         */
        public Payload(String title, WebAction action, List<? extends SuperAppWidget> items, WidgetBasePayload basePayload) {
            this.title = title;
            this.action = action;
            // The caller's list is stored as is, not copied, so later changes to that list show in
            // this payload.
            this.items = (List<SuperAppWidget>) items;
            this.basePayload = basePayload;
        }

        /**
         * Same mask scheme as the widget's helper: bit 1 title, 2 action, 4 items, 8 base payload;
         * a set bit keeps the current value.
         */
        public static Payload copyWithDefaults$default(Payload payload, String str, WebAction webAction, List list, WidgetBasePayload widgetBasePayload, int i, Object obj) {
            return payload.copy(
                    (i & 1) != 0 ? payload.title : str,
                    (i & 2) != 0 ? payload.action : webAction,
                    (i & 4) != 0 ? payload.items : list,
                    (i & 8) != 0 ? payload.basePayload : widgetBasePayload
            );
        }

        public final WidgetBasePayload getBasePayload() {
            return this.basePayload;
        }

        public final List<SuperAppWidget> getItems() {
            return this.items;
        }

        public final String getTitle() {
            return this.title;
        }

        /**
         * Creates a copy of the current payload with updated parameters.
         *
         * @param str        The new value of the title.
         * @param webAction  The new action for the widget.
         * @param list       The new list of sub-widgets.
         * @param widgetBasePayload The new base payload data.
         * @return The updated {@link Payload}.
         */
        public final Payload copy(String str, WebAction webAction, List<? extends SuperAppWidget> list, WidgetBasePayload widgetBasePayload) {
            return new Payload(str, webAction, list, widgetBasePayload);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public boolean equals(Object obj) {
            // Identity returns true at once; otherwise the four fields are compared in order and
            // the first difference returns false.
            if (this != obj) {
                if (!(obj instanceof Payload)) {
                    return false;
                }
                Payload payload = (Payload) obj;
                if (!Intrinsics.areEqual(this.title, payload.title)) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.action, payload.action)) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.items, payload.items)) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.basePayload, payload.basePayload)) {
                    return false;
                }
            }
            return true;
        }

        public int hashCode() {
            String str = this.title;
            // Title, action and items may be null and then count as 0; for example, a payload with
            // all three null hashes to basePayload.hashCode().
            int hash = (str == null ? 0 : str.hashCode()) * 31;
            WebAction webAction = this.action;
            int hash2 = (hash + (webAction == null ? 0 : webAction.hashCode())) * 31;
            List<SuperAppWidget> list = this.items;
            // Only the base payload is hashed without a null check, so it must be non-null.
            return ((hash2 + (list != null ? list.hashCode() : 0)) * 31) + this.basePayload.hashCode();
        }

        public String toString() {
            String str = this.title;
            WebAction webAction = this.action;
            List<SuperAppWidget> list = this.items;
            WidgetBasePayload basePayload = this.basePayload;
            return "Payload(title=" + str + ", action=" + webAction + ", items=" + list + ", basePayload=" + basePayload + ")";
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.title);
            parcel.writeParcelable(this.action, i);
            List<SuperAppWidget> list = this.items;
            // Writes flag 0 for a null list; otherwise flag 1, the size and each item. For
            // example, two items write 1, 2, then two parcelables.
            if (list == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(list.size());
                Iterator<SuperAppWidget> it = list.iterator();
                while (it.hasNext()) {
                    parcel.writeParcelable(it.next(), i);
                }
            }
            // Written last, matching the last read in createFromParcel.
            parcel.writeParcelable(this.basePayload, i);
        }

        /**
         * CREATOR object required for the {@link Parcelable} interface.
         */
        public static final class ShowcaseGridPayloadCreator implements Creator<Payload> {
            @Override
            public final Payload createFromParcel(Parcel parcel) {
                // Reads title, action, items and base payload in the order writeToParcel wrote
                // them.
                String str = parcel.readString();
                WebAction webAction = (WebAction) parcel.readParcelable(Payload.class.getClassLoader());
                ArrayList arrayList = null;
                // Flag 0 gives back a null list; flag 1 with count 0 gives an empty ArrayList, so
                // null and empty survive the round trip distinctly.
                if (parcel.readInt() == 0) {
                    arrayList = null;
                } else {
                    int i = parcel.readInt();
                    arrayList = new ArrayList(i);
                    // Reads exactly the count written earlier, loading each item with this class's
                    // class loader.
                    for (int i2 = 0; i2 != i; i2++) {
                        arrayList.add(parcel.readParcelable(Payload.class.getClassLoader()));
                    }
                }
                // The base payload is read after the items, as the final value of the payload
                // block.
                return new Payload(
                        str, webAction, arrayList, (WidgetBasePayload)
                        parcel.readParcelable(Payload.class.getClassLoader())
                );
            }

            @Override
            public final Payload[] newArray(int i) {
                return new Payload[i];
            }
        }
    }

    /**
     * CREATOR object required for the {@link Parcelable} interface.
     */
    public static final class ShowcaseGridWidgetCreator implements Creator<SuperAppShowcaseSectionGridWidget> {
        @Override
        public final SuperAppShowcaseSectionGridWidget createFromParcel(Parcel parcel) {
            // Java evaluates the arguments left to right, so the reads here happen in the same
            // order as the writes in writeToParcel.
            return new SuperAppShowcaseSectionGridWidget(
                    (WidgetIds) parcel.readParcelable(SuperAppShowcaseSectionGridWidget.class.getClassLoader()),
                    parcel.readString(),
                    SuperAppWidgetSize.valueOf(parcel.readString()),
                    (QueueSettings) parcel.readParcelable(SuperAppShowcaseSectionGridWidget.class.getClassLoader()),
                    (WidgetSettings) parcel.readParcelable(SuperAppShowcaseSectionGridWidget.class.getClassLoader()),
                    parcel.readString(),
                    SuperAppShowcaseSectionGridWidget.Payload.CREATOR.createFromParcel(parcel)
            );
        }

        @Override
        public final SuperAppShowcaseSectionGridWidget[] newArray(int i) {
            return new SuperAppShowcaseSectionGridWidget[i];
        }
    }
}
