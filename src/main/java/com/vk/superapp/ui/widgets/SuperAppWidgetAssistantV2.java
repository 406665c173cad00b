/*
 * Models the second assistant widget variant, whose payload carries a title, header icons, a list
 * of suggestions and the shared base payload. Widget JSON enters through V2Creator.fromJson, which
 * hands the nested "payload" object to V2PayloadCreator.fromJson. Parcels enter through the Parcel
 * constructor. Both paths end in the seven-argument constructor, which feeds track code and weight
 * to the superclass and caches title, icons, suggests and the header icon block from the payload.
 * updatePayload and withEnabled return new instances built through copyWithDefaults and copy
 * rather than altering this one.
 */
package com.vk.superapp.ui.widgets;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.superapp.api.dto.app.WebImage;
import com.vk.superapp.api.dto.app.WebPhoto;
import com.vk.superapp.api.dto.assistant.AssistantSuggest;
import com.vk.superapp.api.dto.menu.QueueSettings;
import com.vk.superapp.api.dto.menu.WidgetIds;
import com.vk.superapp.api.dto.menu.WidgetSettings;
import com.vk.superapp.ui.uniwidgets.WidgetObjects;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

/**
 * equals, hashCode, toString and the parcel all use only the seven constructor inputs. title,
 * icons, suggests and headerIconBlock are copies taken from payload and are rebuilt whenever the
 * constructor runs.
 */
public final class SuperAppWidgetAssistantV2 extends SuperAppWidget {
    public static final V2Creator CREATOR = new V2Creator(null);

    public final WidgetIds ids;
    public final String type;
    public SuperAppWidgetSize size;
    /**
     * size and queueSettings are not final, although hashCode reads both; changing them while the
     * widget is stored in a hash-based collection changes its hash.
     */
    public QueueSettings queueSettings;
    public final WidgetSettings settings;
    public final String payloadHash;
    public final Payload payload;
    /**
     * These four fields mirror the payload at construction time and are not kept in sync
     * separately. A different payload needs a new instance, as updatePayload builds.
     */
    public final String title;
    public final WebPhoto icons;
    public final List<AssistantSuggest> suggests;
    public final AdditionalHeaderIconBlock headerIconBlock;

    public SuperAppWidgetAssistantV2(Parcel parcel) {
        // Field order must match writeToParcel exactly. size is restored by indexing
        // SuperAppWidgetSize.values() with the stored ordinal, so the enum's declaration order is
        // part of the parcel format.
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
        // jSONObject is the payload object, and JSONException from parsing the title or the base
        // payload propagates to the caller.
        Payload fromJson = Payload.CREATOR.fromJson(jSONObject);
        // Mask 31 keeps ids, type, size, queueSettings and settings from this widget. payloadHash
        // and payload come from the arguments, with a null hash replaced by the current one. The
        // cached title, icons and suggests follow the new payload because the constructor runs
        // again.
        return copyWithDefaults(this, null, null, null, null, null, payloadHash == null ? getPayloadHash() : payloadHash, fromJson, 31, null);
    }

    @Override // com.vk.superapp.ui.widgets.SuperAppWidget
    public SuperAppWidgetAssistantV2 withEnabled(boolean flag) {
        // Mask 111 leaves only bit 16 clear among the seven field bits, so the copy differs from
        // this widget only in settings. The new settings take the given enabled flag and keep the
        // current unremovable flag.
        return copyWithDefaults(this, null, null, null, null, new WidgetSettings(flag, getSettings().isUnremovable()), null, null, 111, null);
    }

    public final String getTitle() {
        return this.title;
    }

    public final List<AssistantSuggest> getSuggests() {
        return this.suggests;
    }

    public final AdditionalHeaderIconBlock getHeaderIconBlock() {
        return this.headerIconBlock;
    }

    @Override // com.vk.superapp.ui.widgets.SuperAppWidget
    public HeaderRightImageType getHeaderRightImageType() {
        // Read from the current payload on every call instead of being cached in a field like
        // headerIconBlock.
        return this.payload.getBasePayload().getHeaderRightImageType();
    }

    public SuperAppWidgetAssistantV2(WidgetIds widgetIds, String type, SuperAppWidgetSize superAppWidgetSize, QueueSettings queueSettings, WidgetSettings widgetSettings, String payloadHash, Payload payload) {
        // payload is dereferenced for trackCode and weight before any field is set, so a null
        // payload fails before construction completes.
        super(widgetIds, type, payload.getBasePayload().getTrackCode(), superAppWidgetSize, queueSettings, widgetSettings, payload.getBasePayload().getWeight(), payloadHash, null, null, 768, null);
        this.ids = widgetIds;
        this.type = type;
        this.size = superAppWidgetSize;
        this.queueSettings = queueSettings;
        this.settings = widgetSettings;
        this.payloadHash = payloadHash;
        this.payload = payload;
        this.title = payload.getTitle();
        this.icons = payload.getIcons();
        this.suggests = payload.getSuggests();
        // The header icon block comes from the base payload, not from the V2 payload's own fields.
        this.headerIconBlock = payload.getBasePayload().getAdditionalHeaderIconBlock();
    }

    // Each set bit of mask replaces the matching argument with this widget's current value.
    public static SuperAppWidgetAssistantV2 copyWithDefaults(SuperAppWidgetAssistantV2 superAppWidgetAssistantV2, WidgetIds widgetIds, String type, SuperAppWidgetSize superAppWidgetSize, QueueSettings queueSettings, WidgetSettings widgetSettings, String payloadHash, Payload payload, int mask, Object marker) {
        // Example: mask 96 (32+64) keeps this widget's hash and payload and takes ids, type, size,
        // queueSettings and settings from the arguments.
        return superAppWidgetAssistantV2.copy((mask & 1) != 0 ? superAppWidgetAssistantV2.getIds() : widgetIds, (mask & 2) != 0 ? superAppWidgetAssistantV2.getType() : type, (mask & 4) != 0 ? superAppWidgetAssistantV2.getSize() : superAppWidgetSize, (mask & 8) != 0 ? superAppWidgetAssistantV2.getQueueSettings() : queueSettings, (mask & 16) != 0 ? superAppWidgetAssistantV2.getSettings() : widgetSettings, (mask & 32) != 0 ? superAppWidgetAssistantV2.getPayloadHash() : payloadHash, (mask & 64) != 0 ? superAppWidgetAssistantV2.payload : payload);
    }

    public final SuperAppWidgetAssistantV2 copy(WidgetIds widgetIds, String type, SuperAppWidgetSize superAppWidgetSize, QueueSettings queueSettings, WidgetSettings widgetSettings, String payloadHash, Payload payload) {
        return new SuperAppWidgetAssistantV2(widgetIds, type, superAppWidgetSize, queueSettings, widgetSettings, payloadHash, payload);
    }

    @Override
    public String toString() {
        return "SuperAppWidgetAssistantV2(ids=" + getIds() + ", type=" + getType() + ", size=" + getSize() + ", queueSettings=" + getQueueSettings() + ", settings=" + getSettings() + ", payloadHash=" + getPayloadHash() + ", payload=" + this.payload + ')';
    }

    @Override
    public int hashCode() {
        // Hashes the seven identity fields with multiplier 31 in declaration order. Every field is
        // dereferenced, so none may be null.
        return (((((((((((getIds().hashCode() * 31) + getType().hashCode()) * 31) + getSize().hashCode()) * 31) + getQueueSettings().hashCode()) * 31) + getSettings().hashCode()) * 31) + getPayloadHash().hashCode()) * 31) + this.payload.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SuperAppWidgetAssistantV2)) {
            return false;
        }
        SuperAppWidgetAssistantV2 superAppWidgetAssistantV2 = (SuperAppWidgetAssistantV2) obj;
        // Object fields use null-tolerant Intrinsics.areEqual, and size compares by enum identity.
        // The field set is the same one hashCode uses.
        if (!Intrinsics.areEqual(getIds(), superAppWidgetAssistantV2.getIds()) || !Intrinsics.areEqual(getType(), superAppWidgetAssistantV2.getType()) || getSize() != superAppWidgetAssistantV2.getSize() || !Intrinsics.areEqual(getQueueSettings(), superAppWidgetAssistantV2.getQueueSettings()) || !Intrinsics.areEqual(getSettings(), superAppWidgetAssistantV2.getSettings()) || !Intrinsics.areEqual(getPayloadHash(), superAppWidgetAssistantV2.getPayloadHash()) || !Intrinsics.areEqual(this.payload, superAppWidgetAssistantV2.payload)) {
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
        // Stored as the ordinal that the Parcel constructor turns back into a size by array index.
        parcel.writeInt(getSize().ordinal());
        parcel.writeParcelable(getQueueSettings(), i);
        parcel.writeParcelable(getSettings(), i);
        parcel.writeString(getPayloadHash());
        // writeParcelable records the Payload class name, which the read side resolves with
        // Payload's class loader.
        parcel.writeParcelable(this.payload, i);
    }

    public static final class V2Creator implements Parcelable.Creator<SuperAppWidgetAssistantV2> {
        public V2Creator() {
        }

        public V2Creator(DefaultConstructorMarker marker) {
            this();
        }

        @Override // android.os.Parcelable.Creator
        public SuperAppWidgetAssistantV2 createFromParcel(Parcel parcel) {
            return new SuperAppWidgetAssistantV2(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public SuperAppWidgetAssistantV2[] newArray(int i) {
            return new SuperAppWidgetAssistantV2[i];
        }

        public final SuperAppWidgetAssistantV2 fromJson(JSONObject jSONObject) throws Exception {
            WidgetIds ids = WidgetIds.CREATOR.fromJson(jSONObject);
            // optString yields an empty string when "type" is absent.
            String optString = jSONObject.optString("type");
            // settings is parsed before queueSettings, but the constructor takes queueSettings
            // first. Arguments must be matched by name, not by parse order, when editing this
            // method.
            WidgetSettings settings = WidgetSettings.CREATOR.fromJson(jSONObject);
            QueueSettings queueSettings = QueueSettings.CREATOR.fromJson(jSONObject);
            // getJSONObject throws JSONException when "payload" is absent, so size and payload
            // hash are never parsed for such input.
            JSONObject jSONObject2 = jSONObject.getJSONObject("payload");
            Payload payload = Payload.CREATOR.fromJson(jSONObject2);
            return new SuperAppWidgetAssistantV2(ids, optString, Companion.parseSize(jSONObject), queueSettings, settings, Companion.parsePayloadHash(jSONObject), payload);
        }
    }

    public static final class Payload implements Parcelable {
        public static final V2PayloadCreator CREATOR = new V2PayloadCreator(null);
        public final String title;
        public final WebPhoto icons;
        public final List<AssistantSuggest> suggests;
        public final WidgetBasePayload basePayload;

        public Payload(Parcel parcel) {
            // Reads the title, then the icons inline through WebPhoto's creator, then the typed
            // suggestion list, then the base payload with its class name. This is the same order
            // writeToParcel uses.
            this(parcel.readString(), WebPhoto.CREATOR.createFromParcel(parcel), parcel.createTypedArrayList(AssistantSuggest.CREATOR), (WidgetBasePayload) parcel.readParcelable(WidgetBasePayload.class.getClassLoader()));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public Payload(String str, WebPhoto webPhoto, List<AssistantSuggest> list, WidgetBasePayload widgetBasePayload) {
            this.title = str;
            this.icons = webPhoto;
            this.suggests = list;
            this.basePayload = widgetBasePayload;
        }

        public final String getTitle() {
            return this.title;
        }

        public final WebPhoto getIcons() {
            return this.icons;
        }

        public final List<AssistantSuggest> getSuggests() {
            return this.suggests;
        }

        public final WidgetBasePayload getBasePayload() {
            return this.basePayload;
        }

        @Override
        public int hashCode() {
            // Dereferences all four fields. fromJson supplies an empty list when "suggests" is
            // missing, so suggests is non-null on that path.
            return (((((this.title.hashCode() * 31) + this.icons.hashCode()) * 31) + this.suggests.hashCode()) * 31) + this.basePayload.hashCode();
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
            // suggests compares with List.equals, so the same suggestions in a different order
            // make two payloads unequal.
            if (!Intrinsics.areEqual(this.title, payload.title) || !Intrinsics.areEqual(this.icons, payload.icons) || !Intrinsics.areEqual(this.suggests, payload.suggests) || !Intrinsics.areEqual(this.basePayload, payload.basePayload)) {
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            return "Payload(title=" + this.title + ", icons=" + this.icons + ", suggests=" + this.suggests + ", basePayload=" + this.basePayload + ')';
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.title);
            // WebPhoto is written without a class name, which is why the Parcel constructor calls
            // WebPhoto.CREATOR directly instead of readParcelable.
            this.icons.writeToParcel(parcel, i);
            // writeTypedList writes a length and then each element, and createTypedArrayList reads
            // them back into an ArrayList.
            parcel.writeTypedList(this.suggests);
            parcel.writeParcelable(this.basePayload, i);
        }

        public static final class V2PayloadCreator implements Parcelable.Creator<Payload> {
            public V2PayloadCreator() {
            }

            public V2PayloadCreator(DefaultConstructorMarker marker) {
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
                // getString makes "title" required; a payload without it throws JSONException
                // before anything else is parsed.
                String string = jSONObject.getString("title");
                // "header_icon" is read with optJSONArray, so a missing key hands null to
                // WebImage.CREATOR.listFromJson.
                WebPhoto webPhoto = new WebPhoto(WebImage.CREATOR.listFromJson(jSONObject.optJSONArray("header_icon")));
                ArrayList arrayList = null;
                JSONArray optJSONArray = jSONObject.optJSONArray("suggests");
                if (optJSONArray != null) {
                    // Sized to the JSON array's length, although the final list can be shorter
                    // when entries are skipped.
                    ArrayList arrayList2 = new ArrayList(optJSONArray.length());
                    int i = 0;
                    int length = optJSONArray.length();
                    while (i < length) {
                        int i2 = i + 1;
                        // optJSONObject returns null for entries that are not JSON objects, and
                        // those are skipped. For example, [{...}, 7, {...}] yields two
                        // suggestions.
                        JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                        if (optJSONObject != null) {
                            arrayList2.add(AssistantSuggest.CREATOR.fromJson(optJSONObject));
                        }
                        i = i2;
                    }
                    arrayList = arrayList2;
                }
                // A missing "suggests" array is never passed on as null; CollectionsKt.emptyList() is used instead.
                return new Payload(string, webPhoto, arrayList == null ? CollectionsKt.emptyList() : arrayList, WidgetBasePayload.CREATOR.fromJson(jSONObject));
            }
        }
    }
}
