/*
 * Builds a payment widget from a server JSON object and restores it from an Android Parcel. Its
 * state comes from a nested Payload holding currency, status, an optional balance and a base part.
 * PayWidgetCreator.fromJson reads the widget-level fields and hands the "payload" object to
 * PayloadCreator.fromJson. The constructor then copies currency, status and balance out of that
 * payload and derives active from the status. updatePayload and withEnabled return new instances
 * through copy$default, whose bit mask picks which fields keep their current values. Parcel writes
 * and reads must stay in the same field order.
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
import com.vk.core.extensions.JsonKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Equality, hashing and parceling go through the getters plus payload. Because of that, the fields
 * copied out of payload never need separate handling.
 */
public final class SuperAppWidgetVkPay extends SuperAppWidget {

    /**
     * Android looks up this public static CREATOR field by name to rebuild the widget from a
     * Parcel.
     */
    public static final PayWidgetCreator CREATOR = new PayWidgetCreator(null);

    /**
     * Equality and hashing cover all four fields, and balance is the only one that hashCode treats
     * as possibly null.
     */
    public static final class Payload implements Parcelable {

        public static final PayloadCreator CREATOR = new PayloadCreator(null);

        public final String currency;
        public final String status;
        public final Long balance;
        /**
         * Supplies the track code and weight that the outer constructor passes on to the
         * superclass.
         */
        public final WidgetBasePayload basePayload;

        public Payload(String currency, String status, Long balance, WidgetBasePayload basePayload) {
            this.currency = currency;
            this.status = status;
            this.balance = balance;
            this.basePayload = basePayload;
        }

        public Payload(Parcel source) {
            // Java evaluates arguments left to right, so the reads happen in the order
            // writeToParcel writes: currency, status, balance, basePayload. Reordering either side
            // would shift every field.
            this(source.readString(), source.readString(), readBalance(source), source.readParcelable(WidgetBasePayload.class.getClassLoader()));
        }

        private static Long readBalance(Parcel source) {
            // writeValue stores a type tag before the value, so a null balance comes back as null
            // here, and any non-Long result is also mapped to null.
            Object obj = source.readValue(long.class.getClassLoader());
            return obj instanceof Long ? (Long) obj : null;
        }

        public final String getCurrency() {
            return currency;
        }

        public final String getStatus() {
            return status;
        }

        public final Long getBalance() {
            return balance;
        }

        public final WidgetBasePayload getBasePayload() {
            return basePayload;
        }

        public int describeContents() {
            return 0;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Payload)) {
                return false;
            }
            Payload payload = (Payload) other;
            if (!Intrinsics.areEqual(this.currency, payload.currency)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.status, payload.status)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.balance, payload.balance)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.basePayload, payload.basePayload)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            int currencyHash = currency.hashCode();
            int result = ((currencyHash * 31) + status.hashCode()) * 31;
            Long l = balance;
            // A null balance adds 0 to the hash, which matches equals treating two null balances
            // as equal.
            return (((result + (l == null ? 0 : l.hashCode())) * 31) + basePayload.hashCode());
        }

        public String toString() {
            String str = currency;
            String str2 = status;
            Long l = balance;
            WidgetBasePayload widgetBasePayload = basePayload;
            return "Payload(currency=" + str + ", status=" + str2 + ", balance=" + l + ", basePayload=" + widgetBasePayload + ")";
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(currency);
            dest.writeString(status);
            // Using writeValue instead of writeLong lets a null balance survive the round trip,
            // and readBalance must read it back with readValue.
            dest.writeValue(balance);
            dest.writeParcelable(basePayload, flags);
        }

        public static final class PayloadCreator implements Parcelable.Creator<Payload> {

            public PayloadCreator() {
            }

            public PayloadCreator(DefaultConstructorMarker marker) {
                this();
            }

            @Override // android.os.Parcelable.Creator
            public Payload createFromParcel(Parcel source) {
                return new Payload(source);
            }

            @Override // android.os.Parcelable.Creator
            public Payload[] newArray(int size) {
                return new Payload[size];
            }

            /**
             * WidgetBasePayload parsing reads the same object as this method does, so the base
             * fields sit beside currency, status and balance rather than in a nested object.
             */
            public final Payload fromJson(JSONObject source) throws JSONException {
                String optString = source.optString("currency");
                if (optString == null) {
                    optString = "RUB";
                }
                String currency = optString;
                String optString2 = source.optString("status");
                if (optString2 == null) {
                    optString2 = "inactive";
                }
                String status = optString2;
                // balance may come back null. The constructor, equals, hashCode and parceling all
                // accept a null balance.
                Long optLong = JsonKt.optLongOrNull(source, "balance");
                WidgetBasePayload basePayload = WidgetBasePayload.CREATOR.fromJson(source);
                return new Payload(currency, status, optLong, basePayload);
            }
        }
    }

    public final String currency;
    public final String status;
    public final Long balance;
    public final WidgetIds widgetIds;
    public final String type;
    public SuperAppWidgetSize size;
    public QueueSettings queueSettings;
    public final WidgetSettings settings;
    public final String payloadHash;
    public final boolean active;
    public final Payload payload;

    public SuperAppWidgetVkPay(WidgetIds widgetIds, String type, SuperAppWidgetSize size,
            QueueSettings queueSettings, WidgetSettings settings, String payloadHash,
            Payload payload) {
        // The track code and weight are read from the payload's base part, so payload must be
        // non-null before anything else in this constructor runs.
        super(widgetIds, type, payload.getBasePayload().getTrackCode(), size, queueSettings, settings, payload.getBasePayload().getWeight(), payloadHash, null, null, 768, null);
        this.widgetIds = widgetIds;
        this.type = type;
        this.size = size;
        this.queueSettings = queueSettings;
        this.settings = settings;
        this.payloadHash = payloadHash;
        this.payload = payload;
        // These three fields are snapshots taken once from payload. A new payload reaches them
        // only through a new instance, such as the one updatePayload builds.
        this.currency = this.payload.getCurrency();
        this.status = this.payload.getStatus();
        this.balance = this.payload.getBalance();
        // Example: status "active" makes isInactive false and so active true. Any other status,
        // including null, gives active false.
        this.active = !isInactive();
    }

    @Override // com.vk.superapp.ui.widgets.SuperAppWidget
    public WidgetIds getIds() {
        return this.widgetIds;
    }

    @Override // com.vk.superapp.ui.widgets.SuperAppWidget
    public String getType() {
        return this.type;
    }

    @Override // com.vk.superapp.ui.widgets.SuperAppWidget
    public SuperAppWidgetSize getSize() {
        return this.size;
    }


    public Long getBalance() {
        return this.balance;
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

    public final String getCurrency() {
        return this.currency;
    }

    public final boolean isInactive() {
        // The check compares against the exact string "active", so any difference in case or
        // spacing counts as inactive.
        return !Intrinsics.areEqual(this.payload.getStatus(), "active");
    }

    @Override
    public SuperAppWidget updatePayload(JSONObject payloadJson, WidgetObjects objects, String payloadHash) throws JSONException {
        // Parsing happens before the copy, so a JSONException from the payload propagates and no
        // new widget is made.
        Payload newPayload = Payload.CREATOR.fromJson(payloadJson);
        // Mask 31 sets bits 1 through 0x10, so ids, type, size, queueSettings and settings keep
        // this widget's values. The 0x20 and 0x40 bits are clear, so the hash argument and
        // newPayload are used. A null payloadHash falls back to the current hash.
        return copy$default(this, null, null, null, null, null, payloadHash == null ? getPayloadHash() : payloadHash, newPayload, 31, null);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SuperAppWidgetVkPay)) {
            return false;
        }
        SuperAppWidgetVkPay superAppWidgetVkPay = (SuperAppWidgetVkPay) other;
        if (!Intrinsics.areEqual(getIds(), superAppWidgetVkPay.getIds())) {
            return false;
        }
        if (!Intrinsics.areEqual(getType(), superAppWidgetVkPay.getType())) {
            return false;
        }
        // Size is compared by reference, which works because the values are enum constants taken
        // from SuperAppWidgetSize.values().
        if (getSize() != superAppWidgetVkPay.getSize()) {
            return false;
        }
        if (!Intrinsics.areEqual(getQueueSettings(), superAppWidgetVkPay.getQueueSettings())) {
            return false;
        }
        if (!Intrinsics.areEqual(getSettings(), superAppWidgetVkPay.getSettings())) {
            return false;
        }
        if (!Intrinsics.areEqual(getPayloadHash(), superAppWidgetVkPay.getPayloadHash())) {
            return false;
        }
        // Currency, status, balance and active are not compared separately because the constructor
        // derives all of them from payload.
        if (!Intrinsics.areEqual(this.payload, superAppWidgetVkPay.payload)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int hashCode = getIds().hashCode();
        // The same seven values as equals feed the hash, combined in the same order with the usual
        // multiply-by-31 step.
        return (((((((((((hashCode * 31) + getType().hashCode()) * 31) + getSize().hashCode()) * 31) + getQueueSettings().hashCode()) * 31) + getSettings().hashCode()) * 31) + getPayloadHash().hashCode()) * 31) + this.payload.hashCode();
    }

    public String toString() {
        WidgetIds ids = getIds();
        String widgetType = getType();
        SuperAppWidgetSize widgetSize = getSize();
        QueueSettings queue = getQueueSettings();
        WidgetSettings widgetSettings = getSettings();
        String hash = getPayloadHash();
        Payload payload = this.payload;
        return "SuperAppWidgetVkPay(ids=" + ids + ", type=" + widgetType + ", size=" + widgetSize + ", queueSettings=" + queue + ", settings=" + widgetSettings + ", payloadHash=" + hash + ", payload=" + payload + ")";
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(getIds(), flags);
        dest.writeString(getType());
        // Size is written as its ordinal and read back through values(), so reordering the
        // SuperAppWidgetSize constants would change how parceled widgets are read.
        dest.writeInt(getSize().ordinal());
        dest.writeParcelable(getQueueSettings(), flags);
        dest.writeParcelable(getSettings(), flags);
        dest.writeString(getPayloadHash());
        dest.writeParcelable(this.payload, flags);
    }

    public SuperAppWidgetVkPay(Parcel source) {
        // Reads happen in the same order writeToParcel writes them, relying on left-to-right
        // argument evaluation.
        this(source.readParcelable(WidgetIds.class.getClassLoader()), source.readString(), SuperAppWidgetSize.values()[source.readInt()], source.readParcelable(QueueSettings.class.getClassLoader()), source.readParcelable(WidgetSettings.class.getClassLoader()), source.readString(), source.readParcelable(Payload.class.getClassLoader()));
    }

    // Each set bit of mask takes the widget's current value instead of the given argument.
    public static SuperAppWidgetVkPay copy$default(SuperAppWidgetVkPay widget, WidgetIds ids, String type, SuperAppWidgetSize size, QueueSettings queueSettings, WidgetSettings settings, String payloadHash, Payload payload, int mask, Object marker) {
        // Example: mask 0x40 alone keeps only the current payload and takes the other six values
        // from the arguments. The marker argument is ignored.
        return widget.copy((mask & 1) != 0 ? widget.getIds() : ids,
                (mask & 2) != 0 ? widget.getType() : type,
                (mask & 4) != 0 ? widget.getSize() : size,
                (mask & 8) != 0 ? widget.getQueueSettings() : queueSettings,
                (mask & 0x10) != 0 ? widget.getSettings() : settings,
                (mask & 0x20) != 0 ? widget.getPayloadHash() : payloadHash,
                (mask & 0x40) != 0 ? widget.payload : payload);
    }

    public final SuperAppWidgetVkPay copy(WidgetIds ids, String type, SuperAppWidgetSize size, QueueSettings queueSettings, WidgetSettings settings, String payloadHash, Payload payload) {
        // The new instance reruns the constructor, so currency, status, balance and active are
        // derived again from the given payload.
        return new SuperAppWidgetVkPay(ids, type, size, queueSettings, settings, payloadHash, payload);
    }

    @Override // com.vk.superapp.ui.widgets.SuperAppWidget
    public SuperAppWidgetVkPay withEnabled(boolean enabled) {
        // Mask 111 is 0x40+0x20+8+4+2+1, which leaves only the 0x10 bit clear. The new
        // WidgetSettings therefore replaces settings, carrying over this widget's unremovable
        // flag, and every other field is kept.
        return copy$default(this, null, null, null, null, new WidgetSettings(enabled, getSettings().isUnremovable()), null, null, 111, null);
    }

    /**
     * Like PayloadCreator, this creator has a marker-taking constructor that ignores its argument
     * and delegates to the no-argument one.
     */
    public static final class PayWidgetCreator implements Parcelable.Creator<SuperAppWidgetVkPay> {

        public PayWidgetCreator() {
        }

        public PayWidgetCreator(DefaultConstructorMarker marker) {
            this();
        }

        @Override // android.os.Parcelable.Creator
        public SuperAppWidgetVkPay createFromParcel(Parcel source) {
            return new SuperAppWidgetVkPay(source);
        }

        @Override // android.os.Parcelable.Creator
        public SuperAppWidgetVkPay[] newArray(int size) {
            return new SuperAppWidgetVkPay[size];
        }

        public final SuperAppWidgetVkPay fromJson(JSONObject json) throws Exception {
            WidgetIds ids = WidgetIds.CREATOR.fromJson(json);
            // optString does not throw when "type" is absent, so a missing type does not stop
            // parsing.
            String optString = json.optString("type");
            // Ids, settings and queue settings are all parsed from the top-level object, not from
            // the payload.
            WidgetSettings settings = WidgetSettings.CREATOR.fromJson(json);
            QueueSettings queueSettings = QueueSettings.CREATOR.fromJson(json);
            // getJSONObject throws JSONException when "payload" is absent or not an object, so a
            // widget without a payload fails here instead of being built.
            JSONObject payloadJson = json.getJSONObject("payload");
            Payload fromJson = Payload.CREATOR.fromJson(payloadJson);
            SuperAppWidgetSize size = SuperAppWidget.Companion.parseSize(json);
            return new SuperAppWidgetVkPay(ids, optString, size, queueSettings, settings, SuperAppWidget.Companion.parsePayloadHash(json), fromJson);
        }
    }
}
