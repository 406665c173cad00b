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
 * Represents a super app widget for promoting advertisements.
 */
public final class SuperAppWidgetAdsPromote extends SuperAppWidget {
    public static final SuperAppWidgetAdsPromote.AdsPromoteWidgetCreator CREATOR = new SuperAppWidgetAdsPromote.AdsPromoteWidgetCreator(null);
    public final WidgetIds ids;
    public final String type;
    public SuperAppWidgetSize size;
    public QueueSettings queueSettings;
    public final WidgetSettings settings;
    public final String payloadHash;
    public final Payload payload;
    public final String title;
    public final String subtitle;

    /**
     * Constructs a new {@link SuperAppWidgetAdsPromote} with the provided parameters.
     *
     * @param ids           The unique identifiers of the widget.
     * @param type          The type of the widget.
     * @param size          The size of the widget.
     * @param queueSettings The queue settings of the widget.
     * @param settings      The settings of the widget.
     * @param payloadHash   The hash of the payload associated with the widget.
     * @param payload       The payload data for the widget.
     */
    public SuperAppWidgetAdsPromote(WidgetIds ids, String type, SuperAppWidgetSize size, QueueSettings queueSettings,
                                    WidgetSettings settings, String payloadHash, Payload payload) {
        // Track code and weight come from the payload's base payload. Both payload and its base
        // payload must be non-null before anything else runs.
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
        // Title and subtitle are captured from the payload once, here. They change only when a new
        // widget is built with a new payload, which keeps them matching the payload that equals
        // compares.
        this.title = payload.getTitle();
        this.subtitle = payload.getSubtitle();
    }

    /**
     * Creates a copy of the current widget; every field whose bit is set in the mask keeps its current value.
     *
     * @param ids           The new unique identifiers of the widget.
     * @param type          The new type of the widget.
     * @param size          The new size of the widget.
     * @param queueSettings The new queue settings of the widget.
     * @param settings      The new settings of the widget.
     * @param payloadHash   The new hash of the payload.
     * @param payload       The new payload data for the widget.
     * @param i             The mask of fields that keep their current values.
     * @return A new {@link SuperAppWidgetAdsPromote} with the resulting values.
     */
    public static SuperAppWidgetAdsPromote copyWithDefaults$default(SuperAppWidgetAdsPromote superAppWidgetAdsPromote,
                                                                    WidgetIds ids,
                                                                    String type,
                                                                    SuperAppWidgetSize size,
                                                                    QueueSettings queueSettings,
                                                                    WidgetSettings settings,
                                                                    String payloadHash,
                                                                    Payload payload,
                                                                    int i,
                                                                    Object obj) {
        // For example, i = 31 keeps bits 1 to 16 and takes payloadHash and payload from the
        // arguments.
        return superAppWidgetAdsPromote.copy(
                (i & 1) != 0 ? superAppWidgetAdsPromote.getIds() : ids,
                (i & 2) != 0 ? superAppWidgetAdsPromote.getType() : type,
                (i & 4) != 0 ? superAppWidgetAdsPromote.getSize() : size,
                (i & 8) != 0 ? superAppWidgetAdsPromote.getQueueSettings() : queueSettings,
                (i & 16) != 0 ? superAppWidgetAdsPromote.getSettings() : settings,
                (i & 32) != 0 ? superAppWidgetAdsPromote.getPayloadHash() : payloadHash,
                (i & 64) != 0 ? superAppWidgetAdsPromote.payload : payload
        );
    }

    /**
     * Returns the title of the widget.
     *
     * @return The title as a string.
     */
    public final String getTitle() {
        return this.title;
    }

    /**
     * Returns the subtitle of the widget.
     *
     * @return The subtitle as a string.
     */
    public final String getSubtitle() {
        return this.subtitle;
    }

    /**
     * Updates the widget from a JSON object.
     *
     * @param jSONObject     The JSON object to update from.
     * @param widgetObjects  The widget objects used for updating.
     * @param str            The new payload hash, or null if unchanged.
     * @return An updated {@link SuperAppWidgetAdsPromote}.
     * @throws JSONException If an error occurs while processing the JSON.
     */
    @Override
    public SuperAppWidget updatePayload(JSONObject jSONObject, WidgetObjects widgetObjects, String str) throws JSONException {
        // The object passed in is read as the payload itself (title, description and base payload
        // fields), not through a "payload" key as fromJson does. A JSONException from parsing
        // escapes before any copy is made.
        Payload payloadFromJson = Payload.CREATOR.fromJson(jSONObject);
        // Mask 31 keeps ids, type, size, queue settings and settings. The hash falls back to the
        // current one when str is null, and the payload is always replaced by the parsed one.
        return copyWithDefaults$default(
                this, null, null, null, null, null,
                str == null ? getPayloadHash() : str, payloadFromJson, 31, null
        );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public WidgetIds getIds() {
        return this.ids;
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

    /**
     * Returns a copy of the widget with the settings flag set to the given value.
     *
     * @param z The new value of the settings flag.
     * @return An updated {@link SuperAppWidgetAdsPromote} instance.
     */
    @Override
    public SuperAppWidgetAdsPromote withEnabled(boolean z) {
        // Only the first flag changes; the secondary flag is carried over from the current
        // settings, so getSettings() must be non-null. Mask 111 leaves out bit 16 and so replaces
        // only the settings.
        return copyWithDefaults$default(
                this, null, null, null, null, new WidgetSettings(z, getSettings().isUnremovable()),
                null, null, 111, null
        );
    }

    /**
     * CREATOR object required for the {@link Parcelable} interface.
     */
    public static final class AdsPromoteWidgetCreator implements Creator<SuperAppWidgetAdsPromote> {
        public AdsPromoteWidgetCreator() {}

        @Override
        public SuperAppWidgetAdsPromote createFromParcel(Parcel parcel) {
            return new SuperAppWidgetAdsPromote(parcel);
        }

        @Override
        public SuperAppWidgetAdsPromote[] newArray(int i) {
            return new SuperAppWidgetAdsPromote[i];
        }

        public final SuperAppWidgetAdsPromote fromJson(JSONObject jSONObject) throws Exception {
            // Ids, settings, size, queue settings and hash are read from the top-level object.
            // Only the payload comes from the nested "payload" object.
            WidgetIds widgetIds = WidgetIds.CREATOR.fromJson(jSONObject);
            String type = jSONObject.optString("type");
            WidgetSettings widgetSettings = WidgetSettings.CREATOR.fromJson(jSONObject);
            // getJSONObject throws when "payload" is absent or not an object, so a widget is never
            // built without a payload. A missing "type" does not fail, since optString falls back
            // to a default.
            Payload payloadFromJson = Payload.CREATOR.fromJson(
                    jSONObject.getJSONObject("payload")
            );
            SuperAppWidget.Companion companion = SuperAppWidget.Companion;
            return new SuperAppWidgetAdsPromote(widgetIds, type, companion.parseSize(jSONObject), QueueSettings.CREATOR.fromJson(jSONObject), widgetSettings, companion.parsePayloadHash(jSONObject), payloadFromJson);
        }

        public /* synthetic */ AdsPromoteWidgetCreator(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public SuperAppWidgetAdsPromote(Parcel parcel) {
        // Fields are read in the order writeToParcel writes them, kept by Java's left-to-right
        // argument evaluation. Size is stored by ordinal, so reordering or inserting enum
        // constants changes which size is restored. An out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        this(
                (WidgetIds) parcel.readParcelable(WidgetIds.class.getClassLoader()),
                parcel.readString(),
                SuperAppWidgetSize.values()[parcel.readInt()],
                (QueueSettings) parcel.readParcelable(QueueSettings.class.getClassLoader()),
                (WidgetSettings) parcel.readParcelable(WidgetSettings.class.getClassLoader()),
                parcel.readString(),
                (Payload) parcel.readParcelable(Payload.class.getClassLoader())
        );
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SuperAppWidgetAdsPromote)) {
            return false;
        }
        SuperAppWidgetAdsPromote superAppWidgetAdsPromote = (SuperAppWidgetAdsPromote) obj;
        if (!Intrinsics.areEqual(getIds(), superAppWidgetAdsPromote.getIds())) {
            return false;
        }
        if (!Intrinsics.areEqual(getType(), superAppWidgetAdsPromote.getType())) {
            return false;
        }
        // Comparing enum constants by reference is enough.
        if (getSize() != superAppWidgetAdsPromote.getSize()) {
            return false;
        }
        if (!Intrinsics.areEqual(getQueueSettings(), superAppWidgetAdsPromote.getQueueSettings())) {
            return false;
        }
        if (!Intrinsics.areEqual(getSettings(), superAppWidgetAdsPromote.getSettings())) {
            return false;
        }
        if (!Intrinsics.areEqual(getPayloadHash(), superAppWidgetAdsPromote.getPayloadHash())) {
            return false;
        }
        if (!Intrinsics.areEqual(this.payload, superAppWidgetAdsPromote.payload)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Every field is dereferenced, so hashing needs all of them non-null, unlike equals. Title
        // and subtitle are not hashed separately because they come from the payload.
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
        return "SuperAppWidgetAdsPromote(ids=" + ids + ", type=" + str + ", size=" + superAppWidgetSize + ", queueSettings=" + queueSettings + ", settings=" + widgetSettings + ", payloadHash=" + payloadHash + ", payload=" + payload + ")";
    }

    public final SuperAppWidgetAdsPromote copy(WidgetIds widgetIds, String str, SuperAppWidgetSize superAppWidgetSize, QueueSettings queueSettings, WidgetSettings widgetSettings, String str2, Payload payload) {
        return new SuperAppWidgetAdsPromote(widgetIds, str, superAppWidgetSize, queueSettings, widgetSettings, str2, payload);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(getIds(), i);
        parcel.writeString(getType());
        // The size is written as an ordinal to pair with values()[readInt()] in the Parcel
        // constructor.
        parcel.writeInt(getSize().ordinal());
        parcel.writeParcelable(getQueueSettings(), i);
        parcel.writeParcelable(getSettings(), i);
        parcel.writeString(getPayloadHash());
        // The payload goes with its class name and is read back with readParcelable and Payload's
        // class loader.
        parcel.writeParcelable(this.payload, i);
    }

    /**
     * Represents the payload data for a promotional widget in the superapp's UI.
     * This class contains the title, subtitle, and base payload of the promotional widget.
     * It implements the {@link Parcelable} interface to allow for parcel serialization.
     *
     * @property title The title of the promotional widget.
     * @property subtitle The subtitle of the promotional widget.
     * @property basePayload The base payload of the promotional widget.
     */
    public static final class Payload implements Parcelable {

        public static final AdsPromotePayloadCreator CREATOR = new AdsPromotePayloadCreator(null);
        public final String title;
        public final String subtitle;
        public final WidgetBasePayload basePayload;

        /**
         * Constructs a new {@link Payload} instance with the provided parameters.
         *
         * @param title         The title of the promotional widget.
         * @param subtitle      The subtitle of the promotional widget.
         * @param basePayload   The base payload of the promotional widget.
         */
        public Payload(String title, String subtitle, WidgetBasePayload basePayload) {
            this.title = title;
            this.subtitle = subtitle;
            this.basePayload = basePayload;
        }

        public final WidgetBasePayload getBasePayload() {
            return this.basePayload;
        }

        public final String getSubtitle() {
            return this.subtitle;
        }

        public final String getTitle() {
            return this.title;
        }

        @Override
        public int describeContents() {
            return 0;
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
            if (!Intrinsics.areEqual(this.title, payload.title)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.subtitle, payload.subtitle)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.basePayload, payload.basePayload)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            String str = this.title;
            int hash = (str == null ? 0 : str.hashCode()) * 31;
            String str2 = this.subtitle;
            // Title and subtitle may be null and then hash as 0; basePayload must be non-null.
            return (((hash + (str2 != null ? str2.hashCode() : 0)) * 31) + this.basePayload.hashCode());
        }

        @Override
        public String toString() {
            String str = this.title;
            String str2 = this.subtitle;
            WidgetBasePayload basePayload = this.basePayload;
            return "Payload(title=" + str + ", subtitle=" + str2 + ", basePayload=" + basePayload + ")";
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // The order title, subtitle, base payload must match the Parcel constructor below.
            parcel.writeString(this.title);
            parcel.writeString(this.subtitle);
            parcel.writeParcelable(this.basePayload, i);
        }

        public Payload(Parcel parcel) {
            this(
                    parcel.readString(),
                    parcel.readString(),
                    (WidgetBasePayload) parcel.readParcelable(WidgetBasePayload.class.getClassLoader())
            );
        }

        /**
         * Creator that builds {@link Payload} instances from a parcel or from JSON.
         */
        public static final class AdsPromotePayloadCreator implements Creator<Payload> {
            public AdsPromotePayloadCreator() {}

            @Override
            public Payload createFromParcel(Parcel parcel) {
                return new Payload(parcel);
            }

            @Override
            public Payload[] newArray(int i) {
                return new Payload[i];
            }

            /**
             * Creates a payload from a JSON object.
             */
            public final Payload fromJson(JSONObject jSONObject) throws JSONException {
                String title = jSONObject.optString("title");
                // The JSON "description" field supplies the subtitle. The base payload is parsed
                // from the same object, not from a nested one.
                String description = jSONObject.optString("description");
                return new Payload(title, description,
                        WidgetBasePayload.CREATOR.fromJson(jSONObject));
            }

            public /* synthetic */ AdsPromotePayloadCreator(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }
    }
}
