/*
 * Models an assistant widget as a value object that is built from server JSON through
 * Creator.fromJson or from a Parcel, and is written back to a Parcel in the same field order. Both
 * routes end in the seven-argument constructor. That constructor takes the track code and weight
 * for the superclass, and the assistant object, out of the Payload. updatePayload and withEnabled
 * do not change this instance; they return a new one built through copyWithDefaults and copy. The
 * nested Payload pairs the assistant data with the shared base payload and has its own JSON and
 * Parcel creators.
 */
package com.vk.superapp.ui.widgets;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.superapp.api.dto.menu.QueueSettings;
import com.vk.superapp.api.dto.menu.WidgetIds;
import com.vk.superapp.api.dto.menu.WidgetSettings;
import com.vk.superapp.ui.uniwidgets.WidgetObjects;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Identity rests on ids, type, size, queueSettings, settings, payloadHash and payload. assistant
 * is derived from payload, so it is left out of equals, hashCode, toString and the parcel.
 */
public final class SuperAppWidgetAssistant extends SuperAppWidget {
    public static final Creator CREATOR = new Creator(null);
    public final WidgetIds ids;
    public final String type;
    /**
     * size and queueSettings are not final, yet hashCode reads both. Changing either while the
     * widget sits in a hash-based collection therefore changes its hash under that collection.
     */
    public SuperAppWidgetSize size;
    public QueueSettings queueSettings;
    public final WidgetSettings settings;
    public final String payloadHash;
    public final Payload payload;
    /**
     * Taken from payload.getAssistant() at construction. It is never written to the parcel; it is
     * derived again when the constructor runs on read.
     */
    public final WidgetAssistant assistant;

    public SuperAppWidgetAssistant(Parcel parcel) {
        // Reads the fields in exactly the order writeToParcel writes them. size travels as its
        // enum ordinal and is looked up by index in SuperAppWidgetSize.values(), so reordering
        // that enum's constants would map stored data to different sizes.
        this((WidgetIds) parcel.readParcelable(WidgetIds.class.getClassLoader()), parcel.readString(), SuperAppWidgetSize.values()[parcel.readInt()], (QueueSettings) parcel.readParcelable(QueueSettings.class.getClassLoader()), (WidgetSettings) parcel.readParcelable(WidgetSettings.class.getClassLoader()), parcel.readString(), (Payload) parcel.readParcelable(Payload.class.getClassLoader()));
    }

    @Override // com.vk.superapp.ui.widgets.SuperAppWidget
    public WidgetIds getIds() {
        return this.ids;
    }

    @Override // com.vk.superapp.ui.widgets.SuperAppWidget
    public String getType() {
        return this.type;
    }

    @Override // com.vk.superapp.ui.widgets.SuperAppWidget
    public SuperAppWidgetSize getSize() {
        return this.size;
    }

    @Override // com.vk.superapp.ui.widgets.SuperAppWidget
    public QueueSettings getQueueSettings() {
        return this.queueSettings;
    }

    @Override // com.vk.superapp.ui.widgets.SuperAppWidget
    public WidgetSettings getSettings() {
        return this.settings;
    }

    @Override // com.vk.superapp.ui.widgets.SuperAppWidget
    public String getPayloadHash() {
        return this.payloadHash;
    }

    @Override // com.vk.superapp.ui.widgets.SuperAppWidget
    public SuperAppWidget updatePayload(JSONObject jSONObject, WidgetObjects widgetObjects, String payloadHash) throws JSONException {
        // jSONObject here is the payload object itself, not the whole widget JSON, and parsing
        // failures propagate as JSONException.
        Payload fromJson = Payload.CREATOR.fromJson(jSONObject);
        // Mask 31 sets bits 1, 2, 4, 8 and 16. So ids, type, size, queueSettings and settings are
        // kept from this widget, while payloadHash and the new payload come from the arguments. A
        // null payloadHash argument falls back to the current hash.
        return copyWithDefaults(this, null, null, null, null, null, payloadHash == null ? getPayloadHash() : payloadHash, fromJson, 31, null);
    }

    @Override // com.vk.superapp.ui.widgets.SuperAppWidget
    public SuperAppWidgetAssistant withEnabled(boolean flag) {
        // Mask 111 is 64+32+8+4+2+1, so every field is kept except settings, whose bit 16 is
        // clear. settings is replaced by a new WidgetSettings that carries the given enabled flag
        // and the current unremovable flag.
        return copyWithDefaults(this, null, null, null, null, new WidgetSettings(flag, getSettings().isUnremovable()), null, null, 111, null);
    }

    public final Payload getPayload() {
        return this.payload;
    }

    public final WidgetAssistant getAssistant() {
        return this.assistant;
    }

    public SuperAppWidgetAssistant(WidgetIds widgetIds, String type, SuperAppWidgetSize superAppWidgetSize, QueueSettings queueSettings, WidgetSettings widgetSettings, String payloadHash, Payload payload) {
        // The superclass receives trackCode and weight from the payload's base payload. payload is
        // therefore dereferenced before any field is assigned, and a null payload fails here.
        super(widgetIds, type, payload.getBasePayload().getTrackCode(), superAppWidgetSize, queueSettings, widgetSettings, payload.getBasePayload().getWeight(), payloadHash, null, null, 768, null);
        this.ids = widgetIds;
        this.type = type;
        this.size = superAppWidgetSize;
        this.queueSettings = queueSettings;
        this.settings = widgetSettings;
        this.payloadHash = payloadHash;
        this.payload = payload;
        this.assistant = payload.getAssistant();
    }

    // Each set bit of mask replaces the matching argument with this widget's current value.
    public static SuperAppWidgetAssistant copyWithDefaults(SuperAppWidgetAssistant superAppWidgetAssistant, WidgetIds widgetIds, String type, SuperAppWidgetSize superAppWidgetSize, QueueSettings queueSettings, WidgetSettings widgetSettings, String payloadHash, Payload payload, int mask, Object marker) {
        // Example: with mask 0 the result is built purely from the arguments. With mask 127, all
        // seven bits, it equals this widget whatever the arguments are.
        return superAppWidgetAssistant.copy((mask & 1) != 0 ? superAppWidgetAssistant.getIds() : widgetIds, (mask & 2) != 0 ? superAppWidgetAssistant.getType() : type, (mask & 4) != 0 ? superAppWidgetAssistant.getSize() : superAppWidgetSize, (mask & 8) != 0 ? superAppWidgetAssistant.getQueueSettings() : queueSettings, (mask & 16) != 0 ? superAppWidgetAssistant.getSettings() : widgetSettings, (mask & 32) != 0 ? superAppWidgetAssistant.getPayloadHash() : payloadHash, (mask & 64) != 0 ? superAppWidgetAssistant.payload : payload);
    }

    public final SuperAppWidgetAssistant copy(WidgetIds widgetIds, String type, SuperAppWidgetSize superAppWidgetSize, QueueSettings queueSettings, WidgetSettings widgetSettings, String payloadHash, Payload payload) {
        return new SuperAppWidgetAssistant(widgetIds, type, superAppWidgetSize, queueSettings, widgetSettings, payloadHash, payload);
    }

    @Override
    public String toString() {
        return "SuperAppWidgetAssistant(ids=" + getIds() + ", type=" + getType() + ", size=" + getSize() + ", queueSettings=" + getQueueSettings() + ", settings=" + getSettings() + ", payloadHash=" + getPayloadHash() + ", payload=" + this.payload + ')';
    }

    @Override
    public int hashCode() {
        // Folds the seven identity fields with the usual multiplier 31, in declaration order.
        // Every field is dereferenced without a null check, so all of them must be non-null when
        // hashing.
        return (((((((((((getIds().hashCode() * 31) + getType().hashCode()) * 31) + getSize().hashCode()) * 31) + getQueueSettings().hashCode()) * 31) + getSettings().hashCode()) * 31) + getPayloadHash().hashCode()) * 31) + this.payload.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SuperAppWidgetAssistant)) {
            return false;
        }
        SuperAppWidgetAssistant superAppWidgetAssistant = (SuperAppWidgetAssistant) obj;
        // Object fields compare through null-tolerant Intrinsics.areEqual, while the enum size
        // compares by reference. The field set matches hashCode, so equal widgets hash alike.
        if (!Intrinsics.areEqual(getIds(), superAppWidgetAssistant.getIds()) || !Intrinsics.areEqual(getType(), superAppWidgetAssistant.getType()) || getSize() != superAppWidgetAssistant.getSize() || !Intrinsics.areEqual(getQueueSettings(), superAppWidgetAssistant.getQueueSettings()) || !Intrinsics.areEqual(getSettings(), superAppWidgetAssistant.getSettings()) || !Intrinsics.areEqual(getPayloadHash(), superAppWidgetAssistant.getPayloadHash()) || !Intrinsics.areEqual(this.payload, superAppWidgetAssistant.payload)) {
            return false;
        }
        return true;
    }

    @Override // com.vk.superapp.ui.widgets.SuperAppWidget
    public int describeContents() {
        return 0;
    }

    @Override // com.vk.superapp.ui.widgets.SuperAppWidget
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(getIds(), i);
        parcel.writeString(getType());
        parcel.writeInt(getSize().ordinal());
        parcel.writeParcelable(getQueueSettings(), i);
        parcel.writeParcelable(getSettings(), i);
        parcel.writeString(getPayloadHash());
        // writeParcelable stores the class name with the payload; the Parcel constructor resolves
        // it with Payload's class loader.
        parcel.writeParcelable(this.payload, i);
    }

    public static final class Creator implements Parcelable.Creator<SuperAppWidgetAssistant> {
        public Creator() {
        }

        public Creator(DefaultConstructorMarker marker) {
            this();
        }

        @Override // android.os.Parcelable.Creator
        public SuperAppWidgetAssistant createFromParcel(Parcel parcel) {
            return new SuperAppWidgetAssistant(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public SuperAppWidgetAssistant[] newArray(int i) {
            return new SuperAppWidgetAssistant[i];
        }

        public final SuperAppWidgetAssistant fromJson(JSONObject jSONObject) throws Exception {
            // type uses optString, so a missing key becomes an empty string. A missing "payload"
            // object makes getJSONObject throw JSONException. Ids, size, queue settings, settings
            // and hash are all read from the top-level object.
            return new SuperAppWidgetAssistant(WidgetIds.CREATOR.fromJson(jSONObject), jSONObject.optString("type"), SuperAppWidget.Companion.parseSize(jSONObject), QueueSettings.CREATOR.fromJson(jSONObject), WidgetSettings.CREATOR.fromJson(jSONObject), SuperAppWidget.Companion.parsePayloadHash(jSONObject), Payload.CREATOR.fromJson(jSONObject.getJSONObject("payload")));
        }
    }

    public static final class Payload implements Parcelable {
        public static final PayloadCreator CREATOR = new PayloadCreator(null);
        public final WidgetAssistant assistant;
        public final WidgetBasePayload basePayload;

        public Payload(Parcel parcel) {
            // The assistant is read inline through its creator with no class name. This matches
            // writeToParcel, which writes it directly before the base payload.
            this(WidgetAssistant.CREATOR.createFromParcel(parcel), (WidgetBasePayload) parcel.readParcelable(WidgetBasePayload.class.getClassLoader()));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public Payload(WidgetAssistant widgetAssistant, WidgetBasePayload widgetBasePayload) {
            this.assistant = widgetAssistant;
            this.basePayload = widgetBasePayload;
        }

        public final WidgetAssistant getAssistant() {
            return this.assistant;
        }

        public final WidgetBasePayload getBasePayload() {
            return this.basePayload;
        }

        @Override
        public int hashCode() {
            // Both fields are dereferenced, so hashing needs a non-null assistant and base
            // payload.
            return (this.assistant.hashCode() * 31) + this.basePayload.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Payload)) {
                return false;
            }
            Payload payload = (Payload) obj;
            if (!Intrinsics.areEqual(this.assistant, payload.assistant) || !Intrinsics.areEqual(this.basePayload, payload.basePayload)) {
                return false;
            }
            return true;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Order here must mirror the Parcel constructor: the assistant first without a class
            // name, then the base payload with one.
            this.assistant.writeToParcel(parcel, i);
            parcel.writeParcelable(this.basePayload, i);
        }

        @Override
        public String toString() {
            return "Payload(assistantObject=" + this.assistant + ", basePayload=" + this.basePayload + ')';
        }

        public static final class PayloadCreator implements Parcelable.Creator<Payload> {
            public PayloadCreator() {
            }

            public PayloadCreator(DefaultConstructorMarker marker) {
                this();
            }

            @Override // android.os.Parcelable.Creator
            public Payload createFromParcel(Parcel parcel) {
                return new Payload(parcel);
            }

            @Override // android.os.Parcelable.Creator
            public Payload[] newArray(int i) {
                return new Payload[i];
            }

            public final Payload fromJson(JSONObject jSONObject) throws JSONException {
                // Both parts parse from the same JSON object, so assistant fields and base-payload
                // fields sit side by side inside the widget's "payload".
                return new Payload(WidgetAssistant.CREATOR.fromJson(jSONObject), WidgetBasePayload.CREATOR.fromJson(jSONObject));
            }
        }
    }
}
