/*
 * Models a dynamic-statistics widget. It holds a title, an app id, an optional web view URL, two
 * increase counts with their labels and a list of float graph values, next to the common widget
 * identity and settings. A widget is built in one of two ways. The creator's fromJson reads the
 * top-level widget keys and passes only the nested "payload" object to Payload.CREATOR.fromJson.
 * The Parcel constructor reads the fields back in exactly the order writeToParcel wrote them.
 * updatePayload and withEnabled return new instances through the static copy helper, which picks
 * each field from either the caller's argument or the current widget. The constructor flattens the
 * payload into its own fields and passes the base payload's track code and weight to the
 * superclass.
 */
package com.vk.superapp.ui.widgets;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.superapp.api.dto.menu.QueueSettings;
import com.vk.superapp.api.dto.menu.WidgetIds;
import com.vk.superapp.api.dto.menu.WidgetSettings;
import com.vk.superapp.ui.uniwidgets.WidgetObjects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.ArraysKt;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import util.JsonUtils;
import kotlin.jvm.internal.Intrinsics;

public final class SuperAppWidgetCoronaDynamic extends SuperAppWidget {

    /**
     * Creator that Android looks up under the name CREATOR when unparcelling; it also offers
     * fromJson for building a widget from a server JSON object.
     */
    public static final SuperAppWidgetCoronaDynamic.SuperAppWidgetCoronaDynamicCreator CREATOR = new SuperAppWidgetCoronaDynamic.SuperAppWidgetCoronaDynamicCreator(null);
    public final WidgetIds widgetIds;
    public final String type;
    /**
     * size and queueSettings are the only non-final fields. Both take part in equals and hashCode,
     * so changing either changes how the widget compares and hashes.
     */
    public SuperAppWidgetSize size;
    public QueueSettings queueSettings;
    public final WidgetSettings settings;
    public final String payloadHash;
    /**
     * Source of the flattened fields below: they are copied out of it once, in the constructor,
     * and are not refreshed afterwards.
     */
    public final SuperAppWidgetCoronaDynamic.Payload payload;
    public final String title;
    public final int appId;
    public final String webViewUrl;
    public final int totalIncrease;
    public final String totalIncreaseLabel;
    public final int localIncrease;
    public final String localIncreaseLabel;
    /**
     * Same list instance as payload.graphValues, assigned by reference in the constructor.
     */
    public final List<Float> graphValues;

    @Override
    public int describeContents() {
        // Zero means the parcelled form carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is a contract with the Parcel constructor: ids, type, size ordinal,
        // queue settings, settings, payload hash, payload. Adding or reordering a write without
        // the matching read shifts every later field.
        dest.writeParcelable(this.getIds(), flags);
        dest.writeString(this.getType());
        // Size travels as its enum ordinal and is read back with values()[ordinal], so reordering
        // the SuperAppWidgetSize constants changes what an existing parcel decodes to.
        dest.writeInt(this.getSize().ordinal());
        dest.writeParcelable(this.getQueueSettings(), flags);
        dest.writeParcelable(this.getSettings(), flags);
        dest.writeString(this.getPayloadHash());
        dest.writeParcelable(this.payload, flags);
    }

    @Override
    public WidgetIds getIds() {
        return this.widgetIds;
    }

    @Override
    public String getType() {
        return this.type;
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

    @Override
    public SuperAppWidget updatePayload(JSONObject json, WidgetObjects objects, String payloadHash) throws JSONException {
        // Only a new payload is parsed from the JSON; identity, type, size, queue settings and
        // settings are carried over unchanged.
        SuperAppWidgetCoronaDynamic.Payload payload = SuperAppWidgetCoronaDynamic.Payload.CREATOR.fromJson(json);
        // Mask 31 sets bits 1, 2, 4, 8 and 16, so ids, type, size, queueSettings and settings come
        // from this widget. Bits 32 and 64 are clear, so the hash and payload come from the
        // arguments. A null payloadHash falls back to the current hash: updatePayload(json,
        // objects, null) keeps the old hash but swaps in the freshly parsed payload.
        SuperAppWidgetCoronaDynamic result = copy(this, null, null, null, null, null, payloadHash == null ? this.getPayloadHash() : payloadHash, payload, 31, null);
        return result;
    }

    // Each set bit of mask takes the matching argument from the given widget instead
    public static SuperAppWidgetCoronaDynamic copy(
            SuperAppWidgetCoronaDynamic widget, WidgetIds ids, String type, SuperAppWidgetSize size, QueueSettings queueSettings, WidgetSettings settings, String payloadHash, SuperAppWidgetCoronaDynamic.Payload payload, int mask, Object marker) {
        // Bit map: 1 ids, 2 type, 4 size, 8 queueSettings, 16 settings, 32 payloadHash, 64
        // payload. A clear bit keeps the argument exactly as passed, even when it is null. A mask
        // of 127 sets all seven bits and reproduces the widget's own values.
        if (((mask & 1) != 0)) {
            ids = widget.getIds();
        }

        if (((mask & 2) != 0)) {
            type = widget.getType();
        }

        if (((mask & 4) != 0)) {
            size = widget.getSize();
        }

        if (((mask & 8) != 0)) {
            queueSettings = widget.getQueueSettings();
        }

        if (((mask & 16) != 0)) {
            settings = widget.getSettings();
        }

        if (((mask & 32) != 0)) {
            payloadHash = widget.getPayloadHash();
        }

        if (((mask & 64) != 0)) {
            payload = widget.payload;
        }

        // Goes through copyWith, so the new widget re-derives its flattened fields, track code and
        // weight from whichever payload was chosen above.
        return widget.copyWith(ids, type, size, queueSettings, settings, payloadHash, payload);
    }

    public final String getWebViewUrl() {
        return this.webViewUrl;
    }

    public final int getAppId() {
        return this.appId;
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getTotalIncrease() {
        return this.totalIncrease;
    }

    public final String getTotalIncreaseLabel() {
        return this.totalIncreaseLabel;
    }

    public final int getLocalIncrease() {
        return this.localIncrease;
    }

    public final String getLocalIncreaseLabel() {
        return this.localIncreaseLabel;
    }

    public final List<Float> getGraphValues() {
        return this.graphValues;
    }

    public final SuperAppWidgetCoronaDynamic.Payload getPayload() {
        return this.payload;
    }

    @Override
    public HeaderRightImageType getHeaderRightImageType() {
        // The header image type is read from the shared base payload, not from a field of this
        // class.
        return this.payload.getBasePayload().getHeaderRightImageType();
    }

    @Override
    public SuperAppWidgetCoronaDynamic withEnabled(boolean enabled) {
        // Mask 111 is 1+2+4+8+32+64, leaving only bit 16 clear, so every field except settings is
        // kept. The new WidgetSettings carries the requested enabled flag and copies isUnremovable
        // from the current settings.
        SuperAppWidgetCoronaDynamic result = copy(this, null, null, null, null, new WidgetSettings(enabled, this.getSettings().isUnremovable()), null, null, 111, null);
        return result;
    }

    @Override
    public String toString() {
        // Prints the seven core fields only; the flattened values appear through the payload's own
        // toString.
        return "SuperAppWidgetCoronaDynamic(ids=" + this.getIds() + ", type=" + this.getType() + ", size=" + this.getSize() + ", queueSettings=" + this.getQueueSettings() + ", settings=" + this.getSettings() + ", payloadHash=" + this.getPayloadHash() + ", payload=" + this.payload + ")";
    }

    public SuperAppWidgetCoronaDynamic(Parcel parcel) {
        // Reads in the same order writeToParcel writes, loading each nested Parcelable with its
        // own class's class loader.
        this(
                (WidgetIds) parcel.readParcelable(WidgetIds.class.getClassLoader()),
                parcel.readString(),
                SuperAppWidgetSize.values()[parcel.readInt()],
                (QueueSettings) parcel.readParcelable(QueueSettings.class.getClassLoader()),
                (WidgetSettings) parcel.readParcelable(WidgetSettings.class.getClassLoader()),
                parcel.readString(),
                (Payload) parcel.readParcelable(SuperAppWidgetCoronaDynamic.Payload.class.getClassLoader())
        );
    }

    /**
     * Direct constructor call: unlike copy, every argument is used exactly as given.
     */
    public final SuperAppWidgetCoronaDynamic copyWith(WidgetIds ids, String type, SuperAppWidgetSize size, QueueSettings queueSettings, WidgetSettings settings, String payloadHash, SuperAppWidgetCoronaDynamic.Payload payload) {
        SuperAppWidgetCoronaDynamic widget = new SuperAppWidgetCoronaDynamic(ids, type, size, queueSettings, settings, payloadHash, payload);
        return widget;
    }

    @Override
    public boolean equals(Object other) {
        // Returns true on identity. Otherwise the other object must be the same class and match on
        // all seven core fields. Fields are compared with the null-tolerant Intrinsics.areEqual,
        // and size by reference since it is an enum. The flattened fields are covered through
        // payload.
        if (this != other) {
            if (other instanceof SuperAppWidgetCoronaDynamic) {
                if (!Intrinsics.areEqual(this.getIds(), ((SuperAppWidgetCoronaDynamic) other).getIds())) {
                    return false;
                }

                if (!Intrinsics.areEqual(this.getType(), ((SuperAppWidgetCoronaDynamic) other).getType())) {
                    return false;
                }

                if (this.getSize() != ((SuperAppWidgetCoronaDynamic) other).getSize()) {
                    return false;
                }

                if (!Intrinsics.areEqual(this.getQueueSettings(), ((SuperAppWidgetCoronaDynamic) other).getQueueSettings())) {
                    return false;
                }

                if (!Intrinsics.areEqual(this.getSettings(), ((SuperAppWidgetCoronaDynamic) other).getSettings())) {
                    return false;
                }

                if (!Intrinsics.areEqual(this.getPayloadHash(), ((SuperAppWidgetCoronaDynamic) other).getPayloadHash())) {
                    return false;
                }

                if (!Intrinsics.areEqual(this.payload, ((SuperAppWidgetCoronaDynamic) other).payload)) {
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same seven fields as equals with the multiplier 31, so equal widgets hash
        // alike. It calls hashCode on each field directly, so all seven are expected to be
        // non-null.
        int result = this.getIds().hashCode();
        result = result * 31 + this.getType().hashCode();
        result = result * 31 + this.getSize().hashCode();
        result = result * 31 + this.getQueueSettings().hashCode();
        result = result * 31 + this.getSettings().hashCode();
        result = result * 31 + this.getPayloadHash().hashCode();
        result = result * 31 + this.payload.hashCode();
        return result;
    }

    public SuperAppWidgetCoronaDynamic(WidgetIds widgetIds, String type, SuperAppWidgetSize size, QueueSettings queueSettings, WidgetSettings settings, String payloadHash, SuperAppWidgetCoronaDynamic.Payload payload) {
        // Track code and weight come from the payload's base payload, so payload must be non-null
        // before this super call runs.
        super(widgetIds, type, payload.getBasePayload().getTrackCode(), size, queueSettings, settings, payload.getBasePayload().getWeight(), payloadHash, null, null, 768, null);
        this.widgetIds = widgetIds;
        this.type = type;
        this.size = size;
        this.queueSettings = queueSettings;
        this.settings = settings;
        this.payloadHash = payloadHash;
        this.payload = payload;
        // Flattened copies let callers read the payload values directly; they are fixed at
        // construction.
        this.title = payload.getTitle();
        this.appId = payload.getAppId();
        this.webViewUrl = payload.getWebViewUrl();
        this.totalIncrease = payload.getTotalIncrease();
        this.totalIncreaseLabel = payload.getTotalIncreaseLabel();
        this.localIncrease = payload.getLocalIncrease();
        this.localIncreaseLabel = payload.getLocalIncreaseLabel();
        this.graphValues = payload.getGraphValues();
    }

    public static final class SuperAppWidgetCoronaDynamicCreator implements Parcelable.Creator<SuperAppWidgetCoronaDynamic> {

        @Override
        public SuperAppWidgetCoronaDynamic createFromParcel(Parcel parcel) {
            return new SuperAppWidgetCoronaDynamic(parcel);
        }

        @Override
        public SuperAppWidgetCoronaDynamic[] newArray(int size) {
            return new SuperAppWidgetCoronaDynamic[size];
        }

        /**
         * "type" and "payload" are required: getString and getJSONObject throw JSONException when
         * either is absent. Ids, settings, queue settings, size and payload hash are parsed by
         * their own helpers from the same top-level object.
         */
        public final SuperAppWidgetCoronaDynamic fromJson(JSONObject json) throws Exception {
            WidgetIds ids = WidgetIds.CREATOR.fromJson(json);
            String type = json.getString("type");
            WidgetSettings settings = WidgetSettings.CREATOR.fromJson(json);
            QueueSettings queueSettings = QueueSettings.CREATOR.fromJson(json);
            JSONObject payload = json.getJSONObject("payload");
            // Only the nested object reaches Payload.CREATOR.fromJson, so keys such as "title" are
            // looked up inside "payload", not at the widget root.
            SuperAppWidgetCoronaDynamic.Payload payload1 = SuperAppWidgetCoronaDynamic.Payload.CREATOR.fromJson(payload);
            SuperAppWidget.Companion companion = SuperAppWidget.Companion;
            SuperAppWidgetSize size = companion.parseSize(json);
            String payloadHash = companion.parsePayloadHash(json);
            SuperAppWidgetCoronaDynamic widget = new SuperAppWidgetCoronaDynamic(ids, type, size, queueSettings, settings, payloadHash, payload1);

            return widget;
        }

        public SuperAppWidgetCoronaDynamicCreator() {
        }

        public SuperAppWidgetCoronaDynamicCreator(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Widget-specific values parsed from the server's "payload" object, plus a WidgetBasePayload
     * holding the track code, weight and header image type the widget reads.
     */
    public static final class Payload implements Parcelable {

        public static final CREATOR CREATOR = new CREATOR(null);
        public final String title;
        public final int appId;
        public final String webViewUrl;
        public final int totalIncrease;
        public final String totalIncreaseLabel;
        public final int localIncrease;
        public final String localIncreaseLabel;
        /**
         * Graph points in list order; they go through the parcel as a primitive float array.
         */
        public final List<Float> graphValues;
        public final WidgetBasePayload basePayload;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order must match the Payload(Parcel) constructor: title, app id, URL, total
            // count and label, local count and label, float array, then the base payload.
            dest.writeString(this.title);
            dest.writeInt(this.appId);
            dest.writeString(this.webViewUrl);
            dest.writeInt(this.totalIncrease);
            dest.writeString(this.totalIncreaseLabel);
            dest.writeInt(this.localIncrease);
            dest.writeString(this.localIncreaseLabel);
            // The list is turned into a float array for writeFloatArray. The read side rebuilds a
            // list with createFloatArray and ArraysKt.toList.
            dest.writeFloatArray(CollectionsKt.toFloatArray((Collection<Float>) this.graphValues));
            dest.writeParcelable(this.basePayload, flags);
        }

        public final String getTitle() {
            return this.title;
        }

        public final int getAppId() {
            return this.appId;
        }

        public final String getWebViewUrl() {
            return this.webViewUrl;
        }

        public final int getTotalIncrease() {
            return this.totalIncrease;
        }

        public final String getTotalIncreaseLabel() {
            return this.totalIncreaseLabel;
        }

        public final int getLocalIncrease() {
            return this.localIncrease;
        }

        public final String getLocalIncreaseLabel() {
            return this.localIncreaseLabel;
        }

        public final List<Float> getGraphValues() {
            return this.graphValues;
        }

        public final WidgetBasePayload getBasePayload() {
            return this.basePayload;
        }

        @Override
        public String toString() {
            return "Payload(title=" + this.title + ", appId=" + this.appId + ", webViewUrl=" + this.webViewUrl + ", totalIncrease=" + this.totalIncrease + ", totalIncreaseLabel=" + this.totalIncreaseLabel + ", localIncrease=" + this.localIncrease + ", localIncreaseLabel=" + this.localIncreaseLabel + ", graphValues=" + this.graphValues + ", basePayload=" + this.basePayload + ")";
        }

        public Payload(Parcel parcel) {
            this(
                    parcel.readString(), parcel.readInt(), parcel.readString(), parcel.readInt(), parcel.readString(), parcel.readInt(), parcel.readString(),
                    ArraysKt.toList(parcel.createFloatArray()),
                    (WidgetBasePayload) parcel.readParcelable(WidgetBasePayload.class.getClassLoader())
            );
        }

        @Override
        public int hashCode() {
            // webViewUrl adds 0 when it is null; the other object fields are hashed directly. With
            // appId 5, the running value after two steps is title.hashCode() * 31 + 5.
            int result = this.title.hashCode();
            result = result * 31 + this.appId;
            result = result * 31 + (this.webViewUrl == null ? 0 : this.webViewUrl.hashCode());
            result = result * 31 + this.totalIncrease;
            result = result * 31 + this.totalIncreaseLabel.hashCode();
            result = result * 31 + this.localIncrease;
            result = result * 31 + this.localIncreaseLabel.hashCode();
            result = result * 31 + this.graphValues.hashCode();
            result = result * 31 + this.basePayload.hashCode();
            return result;
        }

        public Payload(String title, int appId, String webViewUrl, int totalIncrease, String totalIncreaseLabel, int localIncrease, String localIncreaseLabel, List<Float> graphValues, WidgetBasePayload basePayload) {
            this.title = title;
            this.appId = appId;
            this.webViewUrl = webViewUrl;
            this.totalIncrease = totalIncrease;
            this.totalIncreaseLabel = totalIncreaseLabel;
            this.localIncrease = localIncrease;
            this.localIncreaseLabel = localIncreaseLabel;
            this.graphValues = graphValues;
            this.basePayload = basePayload;
        }

        @Override
        public boolean equals(Object other) {
            // Checks all nine fields in declaration order. graphValues uses List equality, so
            // lists holding the same floats in the same order match.
            if (this != other) {
                if (other instanceof SuperAppWidgetCoronaDynamic.Payload) {
                    if (!Intrinsics.areEqual(this.title, ((SuperAppWidgetCoronaDynamic.Payload) other).title)) {
                        return false;
                    }

                    if (this.appId != ((SuperAppWidgetCoronaDynamic.Payload) other).appId) {
                        return false;
                    }

                    if (!Intrinsics.areEqual(this.webViewUrl, ((SuperAppWidgetCoronaDynamic.Payload) other).webViewUrl)) {
                        return false;
                    }

                    if (this.totalIncrease != ((SuperAppWidgetCoronaDynamic.Payload) other).totalIncrease) {
                        return false;
                    }

                    if (!Intrinsics.areEqual(this.totalIncreaseLabel, ((SuperAppWidgetCoronaDynamic.Payload) other).totalIncreaseLabel)) {
                        return false;
                    }

                    if (this.localIncrease != ((SuperAppWidgetCoronaDynamic.Payload) other).localIncrease) {
                        return false;
                    }

                    if (!Intrinsics.areEqual(this.localIncreaseLabel, ((SuperAppWidgetCoronaDynamic.Payload) other).localIncreaseLabel)) {
                        return false;
                    }

                    if (!Intrinsics.areEqual(this.graphValues, ((SuperAppWidgetCoronaDynamic.Payload) other).graphValues)) {
                        return false;
                    }

                    if (!Intrinsics.areEqual(this.basePayload, ((SuperAppWidgetCoronaDynamic.Payload) other).basePayload)) {
                        return false;
                    }
                } else {
                    return false;
                }
            }

            return true;
        }

        public static final class CREATOR implements Parcelable.Creator<SuperAppWidgetCoronaDynamic.Payload> {

            @Override
            public SuperAppWidgetCoronaDynamic.Payload createFromParcel(Parcel parcel) {
                return new SuperAppWidgetCoronaDynamic.Payload(parcel);
            }

            @Override
            public SuperAppWidgetCoronaDynamic.Payload[] newArray(int size) {
                return new SuperAppWidgetCoronaDynamic.Payload[size];
            }


            public final SuperAppWidgetCoronaDynamic.Payload fromJson(JSONObject json) throws JSONException {
                String title = json.getString("title");
                if (title == null) {
                    title = "";
                }

                // "app_id" is optional and becomes 0 when missing. "webview_url" becomes an empty
                // string rather than null when missing.
                int appId = json.optInt("app_id");
                String webViewUrl =  json.optString("webview_url");
                // The two counts, their labels and "timeline_dynamic" are required: getInt,
                // getString and getJSONArray throw JSONException when a key is missing or of the
                // wrong type.
                int totalIncrease = json.getInt("total_increase");
                String totalIncreaseLabel =  json.getString("total_increase_label");
                int localIncrease = json.getInt("local_increase");
                String localIncreaseLabel =  json.getString("local_increase_label");
                ArrayList<Float> graphValues = JsonUtils.toFloatList(json.getJSONArray("timeline_dynamic"));
                // The base payload is parsed from this same payload object, so its keys sit
                // alongside title and the counts.
                WidgetBasePayload basePayload = WidgetBasePayload.CREATOR.fromJson(json);
                return new SuperAppWidgetCoronaDynamic.Payload(title, appId, webViewUrl, totalIncrease, totalIncreaseLabel, localIncrease, localIncreaseLabel, graphValues, basePayload);
            }

            public CREATOR() {
            }

            public CREATOR(DefaultConstructorMarker marker) {
                this();
            }
        }
    }
}
