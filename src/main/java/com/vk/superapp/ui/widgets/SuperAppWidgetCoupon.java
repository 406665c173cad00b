/*
 * Models a coupon widget: a title, an app id and an optional header icon, carried in a nested
 * Payload next to the common widget identity, type, size, queue settings and settings. The
 * creator's fromJson reads the top-level keys and passes the nested "payload" object to
 * Payload.CREATOR.fromJson. The Parcel constructor reads the same fields back in the order
 * writeToParcel wrote them. updatePayload and withEnabled produce new instances through the static
 * copy helper, whose bit mask picks each field from either the current widget or the caller's
 * argument. The constructor copies title, app id and icon out of the payload and passes the base
 * payload's track code and weight to the superclass.
 */
package com.vk.superapp.ui.widgets;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.superapp.api.dto.app.WebImage;
import com.vk.superapp.api.dto.menu.QueueSettings;
import com.vk.superapp.api.dto.menu.WidgetIds;
import com.vk.superapp.api.dto.menu.WidgetSettings;
import com.vk.superapp.ui.uniwidgets.WidgetObjects;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SuperAppWidgetCoupon extends SuperAppWidget {

    /**
     * Creator found by Android under the name CREATOR; its fromJson builds a widget from a server
     * JSON object.
     */
    public static final SuperAppWidgetCoupon.SuperAppWidgetCouponCreator CREATOR = new SuperAppWidgetCoupon.SuperAppWidgetCouponCreator(null);
    public final WidgetIds widgetIds;
    public final String type;
    /**
     * Non-final, unlike the other core fields, and included in equals and hashCode.
     */
    public SuperAppWidgetSize size;
    public QueueSettings queueSettings;
    public final WidgetSettings settings;
    public final String payloadHash;
    public final SuperAppWidgetCoupon.Payload payload;
    public final String title;
    public final int appId;
    /**
     * Copied from payload.headerIcon; it may be null, which the payload's hashCode allows for.
     */
    public final WebImage headerIcon;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor: ids, type, size ordinal, queue
        // settings, settings, payload hash, payload.
        dest.writeParcelable(this.getIds(), flags);
        dest.writeString(this.getType());
        // Stored as an ordinal and decoded through values()[ordinal], so the enum's constant order
        // is part of the parcel format.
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
        SuperAppWidgetCoupon.Payload payload = SuperAppWidgetCoupon.Payload.CREATOR.fromJson(json);
        // Mask 31 keeps ids, type, size, queueSettings and settings from this widget. The hash and
        // payload come from the arguments, and a null hash falls back to the current one.
        SuperAppWidgetCoupon result = copy(this, null, null, null, null, null, payloadHash == null ? this.getPayloadHash() : payloadHash, payload, 31, null);
        return result;
    }

    // Each set bit of mask takes the matching argument from the given widget instead
    public static SuperAppWidgetCoupon copy(
            SuperAppWidgetCoupon widget, WidgetIds ids, String type, SuperAppWidgetSize size, QueueSettings queueSettings, WidgetSettings settings, String payloadHash, SuperAppWidgetCoupon.Payload payload, int mask, Object marker) {
        // Bits: 1 ids, 2 type, 4 size, 8 queueSettings, 16 settings, 32 payloadHash, 64 payload. A
        // clear bit uses the argument as passed, including null.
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

        // copyWith calls the constructor, so the flattened title, app id and icon follow the
        // chosen payload.
        return widget.copyWith(ids, type, size, queueSettings, settings, payloadHash, payload);
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getAppId() {
        return this.appId;
    }

    public final WebImage getHeaderIcon() {
        return this.headerIcon;
    }

    @Override
    public SuperAppWidgetCoupon withEnabled(boolean enabled) {
        // Mask 111 clears only bit 16, so just the settings change: the enabled flag is new and
        // isUnremovable is copied from the current settings.
        SuperAppWidgetCoupon result = copy(this, null, null, null, null, new WidgetSettings(enabled, this.getSettings().isUnremovable()), null, null, 111, null);
        return result;
    }

    @Override
    public String toString() {
        return "SuperAppWidgetCoupon(ids=" + this.getIds() + ", type=" + this.getType() + ", size=" + this.getSize() + ", queueSettings=" + this.getQueueSettings() + ", settings=" + this.getSettings() + ", payloadHash=" + this.getPayloadHash() + ", payload=" + this.payload + ")";
    }

    public SuperAppWidgetCoupon(Parcel parcel) {
        // Mirrors writeToParcel's order, loading each nested Parcelable with its own class loader.
        this(
                (WidgetIds) parcel.readParcelable(WidgetIds.class.getClassLoader()),
                parcel.readString(),
                SuperAppWidgetSize.values()[parcel.readInt()],
                (QueueSettings) parcel.readParcelable(QueueSettings.class.getClassLoader()),
                (WidgetSettings) parcel.readParcelable(WidgetSettings.class.getClassLoader()),
                parcel.readString(),
                (Payload) parcel.readParcelable(SuperAppWidgetCoupon.Payload.class.getClassLoader())
        );
    }

    public final SuperAppWidgetCoupon copyWith(WidgetIds ids, String type, SuperAppWidgetSize size, QueueSettings queueSettings, WidgetSettings settings, String payloadHash, SuperAppWidgetCoupon.Payload payload) {
        SuperAppWidgetCoupon widget = new SuperAppWidgetCoupon(ids, type, size, queueSettings, settings, payloadHash, payload);
        return widget;
    }

    @Override
    public boolean equals(Object other) {
        // True on identity. Otherwise it needs the same class and a match on all seven core
        // fields, compared with null-tolerant Intrinsics.areEqual and size by reference.
        if (this != other) {
            if (other instanceof SuperAppWidgetCoupon) {
                if (!Intrinsics.areEqual(this.getIds(), ((SuperAppWidgetCoupon) other).getIds())) {
                    return false;
                }

                if (!Intrinsics.areEqual(this.getType(), ((SuperAppWidgetCoupon) other).getType())) {
                    return false;
                }

                if (this.getSize() != ((SuperAppWidgetCoupon) other).getSize()) {
                    return false;
                }

                if (!Intrinsics.areEqual(this.getQueueSettings(), ((SuperAppWidgetCoupon) other).getQueueSettings())) {
                    return false;
                }

                if (!Intrinsics.areEqual(this.getSettings(), ((SuperAppWidgetCoupon) other).getSettings())) {
                    return false;
                }

                if (!Intrinsics.areEqual(this.getPayloadHash(), ((SuperAppWidgetCoupon) other).getPayloadHash())) {
                    return false;
                }

                if (!Intrinsics.areEqual(this.payload, ((SuperAppWidgetCoupon) other).payload)) {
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
        // Uses the same seven fields as equals with multiplier 31, calling hashCode on each
        // directly, so all are expected to be non-null.
        int result = this.getIds().hashCode();
        result = result * 31 + this.getType().hashCode();
        result = result * 31 + this.getSize().hashCode();
        result = result * 31 + this.getQueueSettings().hashCode();
        result = result * 31 + this.getSettings().hashCode();
        result = result * 31 + this.getPayloadHash().hashCode();
        result = result * 31 + this.payload.hashCode();
        return result;
    }

    public SuperAppWidgetCoupon(WidgetIds widgetIds, String type, SuperAppWidgetSize size, QueueSettings queueSettings, WidgetSettings settings, String payloadHash, SuperAppWidgetCoupon.Payload payload) {
        // Reads track code and weight from payload.getBasePayload(), so a payload is required
        // before the superclass is set up.
        super(widgetIds, type, payload.getBasePayload().getTrackCode(), size, queueSettings, settings, payload.getBasePayload().getWeight(), payloadHash, null, null, 768, null);
        this.widgetIds = widgetIds;
        this.type = type;
        this.size = size;
        this.queueSettings = queueSettings;
        this.settings = settings;
        this.payloadHash = payloadHash;
        this.payload = payload;
        // Flattened copies taken once from the payload; they do not follow later changes.
        this.title = payload.getTitle();
        this.appId = payload.getAppId();
        this.headerIcon = payload.getHeaderIcon();
    }

    public static final class SuperAppWidgetCouponCreator implements Parcelable.Creator<SuperAppWidgetCoupon> {

        @Override
        public SuperAppWidgetCoupon createFromParcel(Parcel parcel) {
            return new SuperAppWidgetCoupon(parcel);
        }

        @Override
        public SuperAppWidgetCoupon[] newArray(int size) {
            return new SuperAppWidgetCoupon[size];
        }

        public final SuperAppWidgetCoupon fromJson(JSONObject json) throws Exception {
            WidgetIds ids = WidgetIds.CREATOR.fromJson(json);
            // Unlike the SuperAppWidgetCoronaDynamic creator, "type" is read with optString, so a
            // missing key yields an empty string instead of an exception. "payload" is still
            // required and getJSONObject throws JSONException without it.
            String type = json.optString("type");
            WidgetSettings settings = WidgetSettings.CREATOR.fromJson(json);
            QueueSettings queueSettings = QueueSettings.CREATOR.fromJson(json);
            JSONObject payload = json.getJSONObject("payload");
            // Payload keys are read from the nested object only, never from the widget root.
            SuperAppWidgetCoupon.Payload payload1 = SuperAppWidgetCoupon.Payload.CREATOR.fromJson(payload);
            SuperAppWidget.Companion companion = SuperAppWidget.Companion;
            SuperAppWidgetSize size = companion.parseSize(json);
            String payloadHash = companion.parsePayloadHash(json);
            SuperAppWidgetCoupon widget = new SuperAppWidgetCoupon(ids, type, size, queueSettings, settings, payloadHash, payload1);

            return widget;
        }

        public SuperAppWidgetCouponCreator() {
        }

        public SuperAppWidgetCouponCreator(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Coupon-specific values from the server's "payload" object, plus the WidgetBasePayload that
     * supplies track code, weight and header image type.
     */
    public static final class Payload implements Parcelable {

        public static final CREATOR CREATOR = new CREATOR(null);

        public final String title;
        public final int appId;
        public final WebImage headerIcon;
        public final WidgetBasePayload basePayload;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must match the Payload(Parcel) constructor: title, app id, icon, base payload.
            dest.writeString(this.title);
            dest.writeInt(this.appId);
            dest.writeParcelable(this.headerIcon, flags);
            dest.writeParcelable(this.basePayload, flags);
        }

        public final String getTitle() {
            return this.title;
        }

        public final int getAppId() {
            return this.appId;
        }

        public final WebImage getHeaderIcon() {
            return this.headerIcon;
        }

        public final WidgetBasePayload getBasePayload() {
            return this.basePayload;
        }

        @Override
        public String toString() {
            return "Payload(title=" + this.title + ", appId=" + this.appId + ", headerIcon=" + this.headerIcon + ", basePayload=" + this.basePayload + ")";
        }

        /**
         * Reads title and app id first, then the two nested Parcelables with their own class
         * loaders.
         */
        public Payload(Parcel parcel) {
            this(
                    parcel.readString(), parcel.readInt(),
                    (WebImage) parcel.readParcelable(WebImage.class.getClassLoader()),
                    (WidgetBasePayload) parcel.readParcelable(WidgetBasePayload.class.getClassLoader())
            );
        }

        @Override
        public int hashCode() {
            // A null headerIcon adds 0. With appId 7 and no icon, the value is (title.hashCode() *
            // 31 + 7) * 31, then times 31 plus basePayload.hashCode().
            int result = this.title.hashCode();
            result = result * 31 + this.appId;
            result = result * 31 + (this.headerIcon == null ? 0 : this.headerIcon.hashCode());
            result = result * 31 + this.basePayload.hashCode();
            return result;
        }

        public Payload(String title, int appId, WebImage headerIcon, WidgetBasePayload basePayload) {
            this.title = title;
            this.appId = appId;
            this.headerIcon = headerIcon;
            this.basePayload = basePayload;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof SuperAppWidgetCoupon.Payload) {
                    // Compares all four fields; headerIcon and the others go through the
                    // null-tolerant Intrinsics.areEqual.
                    if (!Intrinsics.areEqual(this.title, ((SuperAppWidgetCoupon.Payload) other).title)) {
                        return false;
                    }

                    if (this.appId != ((SuperAppWidgetCoupon.Payload) other).appId) {
                        return false;
                    }

                    if (!Intrinsics.areEqual(this.headerIcon, ((SuperAppWidgetCoupon.Payload) other).headerIcon)) {
                        return false;
                    }

                    if (!Intrinsics.areEqual(this.basePayload, ((SuperAppWidgetCoupon.Payload) other).basePayload)) {
                        return false;
                    }
                } else {
                    return false;
                }
            }

            return true;
        }

        public static final class CREATOR implements Parcelable.Creator<SuperAppWidgetCoupon.Payload> {

            @Override
            public SuperAppWidgetCoupon.Payload createFromParcel(Parcel parcel) {
                return new SuperAppWidgetCoupon.Payload(parcel);
            }

            @Override
            public SuperAppWidgetCoupon.Payload[] newArray(int size) {
                return new SuperAppWidgetCoupon.Payload[size];
            }

            public final SuperAppWidgetCoupon.Payload fromJson(JSONObject json) throws JSONException {
                // "title" is required and getString throws JSONException without it; "app_id" is
                // optional and defaults to 0.
                String title = json.getString("title");
                int appId = json.optInt("app_id");
                // optJSONArray gives null when "icon" is missing or not an array, and that value
                // is handed on to WebImage.CREATOR.fromJsonArray as is.
                WebImage headerIcon =  WebImage.CREATOR.fromJsonArray(json.optJSONArray("icon"));
                // The base payload is parsed from the same payload object as title and app id.
                WidgetBasePayload basePayload = WidgetBasePayload.CREATOR.fromJson(json);
                return new SuperAppWidgetCoupon.Payload(title, appId, headerIcon, basePayload);
            }

            public CREATOR() {
            }

            public CREATOR(DefaultConstructorMarker marker) {
                this();
            }
        }
    }
}
