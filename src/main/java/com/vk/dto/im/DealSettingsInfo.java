/*
 * Holds the two participants of a deal, self and companion (each an Info), plus an optional bot
 * user id, and maps an owner id to one of the two participants. Parser.fromJson reads these from
 * the youla_deal_info object, with parseInfo building each Info. CREATOR restores them from a
 * Serializer stream in the order serializeTo writes them. The constructor accepts null for all
 * three fields, and equals and hashCode handle each null field.
 */
package com.vk.dto.im;

import com.vk.core.serialize.Serializer;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.vk.core.extensions.JsonKt;
import kotlin.jvm.internal.Intrinsics;

public final class DealSettingsInfo extends Serializer.StreamParcelableAdapter {

    public final Info selfInfo;
    public final Info companionInfo;
    public final Long botUserId;

    public final Long getBotUserId() {
        return this.botUserId;
    }

    public final Info getCompanionInfo() {
        return this.companionInfo;
    }

    // Owner ids are compared by absolute value; a match on the bot id resolves to the companion.
    public final Info findInfo(long ownerIdMagic) {
        Long abs;
        Info info = this.selfInfo;
        boolean matches;
        // Checks run in the order self, companion, bot, and the first match wins, so if self and
        // companion share an absolute id, self is returned. Only the stored ids are made absolute,
        // not the argument. Example: with selfInfo ownerId -42, findInfo(42) returns selfInfo but
        // findInfo(-42) matches nothing. A participant that is null, or whose ownerId is null, is
        // skipped.
        checkSelf: {
            if (info != null) {
                abs = info.getOwnerId();
                if (abs != null) {
                    if (ownerIdMagic == Math.abs(abs.longValue())) {
                        matches = true;
                        break checkSelf;
                    }
                }
            }

            matches = false;
        }

        if (matches) {
            return this.selfInfo;
        } else {
            info = this.companionInfo;
            checkCompanion: {
                if (info != null) {
                    abs = info.getOwnerId();
                    if (abs != null) {
                        if (ownerIdMagic == Math.abs(abs.longValue())) {
                            matches = true;
                            break checkCompanion;
                        }
                    }
                }

                matches = false;
            }

            if (matches) {
                return this.companionInfo;
            } else {
                // Reached only when neither participant matched. A bot match yields companionInfo,
                // which may itself be null, and no match at all yields null.
                checkBot: {
                    abs = this.botUserId;
                    if (abs != null) {
                        if (ownerIdMagic == Math.abs(abs.longValue())) {
                            matches = true;
                            break checkBot;
                        }
                    }

                    matches = false;
                }

                return matches ? this.companionInfo : null;
            }
        }
    }

    public DealSettingsInfo(Info selfInfo, Info companionInfo, Long botUserId) {
        this.selfInfo = selfInfo;
        this.companionInfo = companionInfo;
        this.botUserId = botUserId;
    }

    @Override
    public void serializeTo(Serializer s) {
        // Writes two stream parcelables and then a nullable long. The Serializer constructor reads
        // them back in this order, so the two must change together.
        s.writeStreamParcelable(this.selfInfo);
        s.writeStreamParcelable(this.companionInfo);
        s.writeNullableLong(this.botUserId);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DealSettingsInfo)) {
            return false;
        } else {
            DealSettingsInfo info = (DealSettingsInfo)other;
            if (!Intrinsics.areEqual(this.selfInfo, info.selfInfo)) {
                return false;
            } else if (!Intrinsics.areEqual(this.companionInfo, info.companionInfo)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.botUserId, info.botUserId);
            }
        }
    }

    @Override
    public int hashCode() {
        // Each null field contributes 0 to the 31-multiplier combination. Example: with both infos
        // null and botUserId 5, the result is (0*31+0)*31 + 5 = 5.
        int result;
        if (this.selfInfo == null) {
            result = 0;
        } else {
            result = this.selfInfo.hashCode();
        }

        result *= 31;
        int fieldHash;
        if (this.companionInfo == null) {
            fieldHash = 0;
        } else {
            fieldHash = this.companionInfo.hashCode();
        }

        result = (result + fieldHash) * 31;
        fieldHash = 0;
        if (this.botUserId != null) {
            fieldHash = this.botUserId.hashCode();
        }

        return result + fieldHash;
    }

    @Override
    public String toString() {
        Info selfInfo = this.selfInfo;
        Info companionInfo = this.companionInfo;
        Long botUserId = this.botUserId;
        return "DealSettingsInfo(selfInfo=" + selfInfo + ", companionInfo=" + companionInfo + ", botUserId=" + botUserId + ")";
    }

    public DealSettingsInfo(Serializer serializer) {
        // Reads self, companion and bot id in the order serializeTo wrote them, loading each Info
        // with Info's own class loader.
        this(
            (Info) serializer.readStreamParcelable(Info.class.getClassLoader()),
            (Info) serializer.readStreamParcelable(Info.class.getClassLoader()),
            serializer.readNullableLong()
        );
    }

    /**
     * Only CREATOR calls this, passing null; the marker is ignored.
     */
    public DealSettingsInfo(Serializer serializer, DefaultConstructorMarker constructorMarker) {
        this(serializer);
    }

    public static final Parser parser = new Parser(null);

    public static final Serializer.Creator<DealSettingsInfo> CREATOR = new Serializer.Creator<DealSettingsInfo>() {

        @Override
        public DealSettingsInfo createFromSerializer(Serializer serializer) {
            return new DealSettingsInfo(serializer, null);
        }

        @Override
        public DealSettingsInfo[] newArray(int i) {
            return new DealSettingsInfo[i];
        }
    };

    public static final class Parser {
        public Parser() {
        }

        public Parser(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * Returns null for a null argument. The youla_deal_info, self_info and companion_info
         * objects are required: if any is missing, getJSONObject throws JSONException, which is
         * caught and leaves the result null. bot_user_id is read with JsonKt.getLongOrNull.
         */
        public final DealSettingsInfo fromJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            } else {
                DealSettingsInfo deal = null;

                try {
                    JSONObject marketDealJsonObject = jsonObject.getJSONObject("youla_deal_info");
                    JSONObject selfInfoJsonObject = marketDealJsonObject.getJSONObject("self_info");
                    JSONObject targetJsonObject = marketDealJsonObject.getJSONObject("companion_info");
                    Long botUserId = JsonKt.getLongOrNull(marketDealJsonObject, "bot_user_id");
                    Info selfInfo = parseInfo(selfInfoJsonObject);
                    Info targetInfo = parseInfo(targetJsonObject);
                    deal = new DealSettingsInfo(selfInfo, targetInfo, botUserId);
                } catch (JSONException e) {
                }

                return deal;
            }
        }

        /**
         * Each Info field comes from its own key through JsonKt.getLongOrNull or getStringOrNull.
         * The argument order must match the Info constructor: owner_id, youla_user_id, first_name,
         * last_name, profile_photo, commercial_profile_link.
         */
        public final Info parseInfo(JSONObject json) throws JSONException {
            return new Info(
                JsonKt.getLongOrNull(json, "owner_id"),
                JsonKt.getStringOrNull(json, "youla_user_id"),
                JsonKt.getStringOrNull(json, "first_name"),
                JsonKt.getStringOrNull(json, "last_name"),
                JsonKt.getStringOrNull(json, "profile_photo"),
                JsonKt.getStringOrNull(json, "commercial_profile_link")
            );
        }
    }
}
