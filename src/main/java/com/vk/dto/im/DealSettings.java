/*
 * Immutable pair of owner ids, each with its commercial profile link. Parser.fromJson reads it
 * from the youla_deal object of a JSON response. CREATOR restores it from a Serializer stream
 * through the marker constructor, which forwards to the Serializer constructor, and serializeTo
 * writes two longs then two strings in exactly the order that constructor reads them. All four
 * fields are required: the JSON path returns null instead of an instance when one is missing, and
 * the stream path passes both strings through SerializerChecks.checkNotNull, labelled with their
 * field names.
 */
package com.vk.dto.im;

import com.vk.core.serialize.Serializer;
import com.vk.core.serialize.SerializerChecks;

import org.json.JSONException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class DealSettings extends Serializer.StreamParcelableAdapter {

    public static final Parser parser = new Parser(null);

    public final long targetOwnerId;
    public final long selfOwnerId;
    public final String commercialProfileLink;
    public final String selfCommercialProfileLink;

    public final String getCommercialProfileLink() {
        return commercialProfileLink;
    }

    public final String getSelfCommercialProfileLink() {
        return this.selfCommercialProfileLink;
    }

    public final long getSelfOwnerId() {
        return selfOwnerId;
    }

    public final long getTargetOwnerId() {
        return targetOwnerId;
    }

    public DealSettings(long targetOwnerId, long selfOwnerId, String commercialProfileLink, String selfCommercialProfileLink) {
        this.targetOwnerId = targetOwnerId;
        this.selfOwnerId = selfOwnerId;
        this.commercialProfileLink = commercialProfileLink;
        this.selfCommercialProfileLink = selfCommercialProfileLink;
    }

    public DealSettings(Serializer serializer) {
        // Java evaluates arguments left to right, so the reads happen as target id, self id, link,
        // self link, mirroring serializeTo. Swapping the arguments would scramble the fields.
        this(serializer.readLong(), serializer.readLong(), SerializerChecks.checkNotNull("commercialProfileLink", serializer.readString()), SerializerChecks.checkNotNull("selfCommercialProfileLink", serializer.readString()));
    }

    /**
     * Only CREATOR calls this, passing null; the marker is ignored.
     */
    public DealSettings(Serializer serializer, DefaultConstructorMarker constructorMarker) {
        this(serializer);
    }

    public static final Serializer.Creator<DealSettings> CREATOR = new Serializer.Creator<DealSettings>() {

        @Override
        public DealSettings createFromSerializer(Serializer serializer) {
            return new DealSettings(serializer, null);
        }

        @Override
        public DealSettings[] newArray(int i) {
            return new DealSettings[i];
        }
    };

    @Override
    public void serializeTo(Serializer s) {
        // Any change to this order has to be matched in the Serializer constructor.
        s.writeLong(targetOwnerId);
        s.writeLong(selfOwnerId);
        s.writeString(commercialProfileLink);
        s.writeString(selfCommercialProfileLink);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DealSettings)) {
            return false;
        } else {
            DealSettings settings = (DealSettings)other;
            if (targetOwnerId != settings.targetOwnerId) {
                return false;
            } else if (selfOwnerId != settings.selfOwnerId) {
                return false;
            } else if (!Intrinsics.areEqual(commercialProfileLink, settings.commercialProfileLink)) {
                return false;
            } else {
                return Intrinsics.areEqual(selfCommercialProfileLink, settings.selfCommercialProfileLink);
            }
        }
    }

    @Override
    public int hashCode() {
        // The result works out to ((h(target)*31 + h(self))*31 + h(link))*31 + h(selfLink). Both
        // links are dereferenced, so they must be non-null. Example: ids 1 and 2 with empty links
        // give (1*31+2)*31*31 = 31713.
        long ownerId = targetOwnerId;
        int result = Long.hashCode(ownerId);
        ownerId = selfOwnerId;
        result = (result * 31 + Long.hashCode(ownerId)) * 31;
        String link = commercialProfileLink;
        result = 31 * (result + link.hashCode());
        link = selfCommercialProfileLink;
        return result + link.hashCode();
    }

    @Override
    public String toString() {
        return "DealSettings(targetOwnerId=" + targetOwnerId + ", selfOwnerId=" + selfOwnerId + ", commercialProfileLink=" + commercialProfileLink + ", selfCommercialProfileLink=" + selfCommercialProfileLink + ")";
    }

    public static final class Parser {
        public Parser() {
        }

        public Parser(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * A null argument returns null without reading any JSON. Otherwise all four keys under
         * youla_deal are required. If the object or any key is missing, the getter throws
         * JSONException, which is caught, so the method returns null rather than a partly filled
         * instance.
         */
        public final DealSettings fromJson(JSONObject json) {
            if (json == null) {
                return null;
            } else {
                DealSettings deal = null;
                try {
                    JSONObject accountDealsJson = json.getJSONObject("youla_deal");
                    long targetOwnerIdData = accountDealsJson.getLong("target_owner_id");
                    long selfOwnerIdData = accountDealsJson.getLong("self_owner_id");
                    String commercialProfileLink = accountDealsJson.getString("commercial_profile_link");
                    String selfCommercialProfileLink = accountDealsJson.getString("self_commercial_profile_link");
                    deal = new DealSettings(targetOwnerIdData, selfOwnerIdData, commercialProfileLink, selfCommercialProfileLink);
                } catch (JSONException e) {
                }
                return deal;
            }
        }
    }
}
