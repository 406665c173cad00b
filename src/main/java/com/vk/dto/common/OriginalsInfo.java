/*
 * Carries metadata for an original series: its type, the owning playlist's owner and id, a title,
 * an optional average episode duration, a promo label, and whether view counts should be hidden.
 * Companion.fromJson builds it from JSON and returns null if any of the three identifying values
 * is missing or unrecognized. The Serializer constructor and serializeTo round-trip the same seven
 * values, with the type stored as its string key. The class implements StreamParcelable directly,
 * so the Parcel methods forward to the interface's DefaultImpls.
 */
package com.vk.dto.common;

import android.os.Parcel;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.id.UserId;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.vk.core.extensions.JsonKt;
import kotlin.jvm.internal.Intrinsics;

public final class OriginalsInfo implements Serializer.StreamParcelable {
    public static final Companion Companion = new Companion(null);
    /**
     * Delegates to the Serializer constructor, which reads fields in the order serializeTo writes
     * them.
     */
    public static final Serializer.Creator<OriginalsInfo> CREATOR = new Serializer.Creator<OriginalsInfo>() {
        @Override
        public OriginalsInfo createFromSerializer(Serializer serializer) {
            return new OriginalsInfo(serializer);
        }

        @Override
        public OriginalsInfo[] newArray(int i) {
            return new OriginalsInfo[i];
        }
    };
    public final OriginalType type;
    public final UserId albumOwnerId;
    public final int albumId;
    public final String title;
    /**
     * This is the only nullable value field; title and promoLabel are normalized to empty strings
     * on both parsing paths.
     */
    public final Integer avgEpisodeTime;
    public final String promoLabel;
    public final boolean needHideViewCount;

    public OriginalsInfo(OriginalType originalType, UserId userId, int i, String str, Integer num, String str2, boolean z) {
        this.type = originalType;
        this.albumOwnerId = userId;
        this.albumId = i;
        this.title = str;
        this.avgEpisodeTime = num;
        this.promoLabel = str2;
        this.needHideViewCount = z;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Returns null instead of throwing when type, playlist_owner_id or playlist_id is absent.
         * The checks run in that order, so the first missing value stops parsing before later keys
         * are read.
         */
        public final OriginalsInfo fromJson(JSONObject jSONObject) throws JSONException {
            OriginalType originalTypeFromKey = OriginalType.Companion.fromKey(jSONObject.optString("type"));
            if (originalTypeFromKey == null) {
                return null;
            }
            Number numberI = JsonKt.getLongOrNull(jSONObject, "playlist_owner_id");
            if (numberI == null) {
                return null;
            }
            UserId userId = new UserId(numberI.longValue());
            Integer numberG = JsonKt.getIntOrNull(jSONObject, "playlist_id");
            if (numberG == null) {
                return null;
            }
            int iIntValue = numberG.intValue();
            String titleString2 = JsonKt.getStringOrNull(jSONObject, "title");
            // A missing title becomes an empty string, which keeps title non-null for hashCode.
            String str = titleString2 == null ? "" : titleString2;
            Integer numberG2 = JsonKt.getIntOrNull(jSONObject, "avg_duration");
            Integer numberG3 = JsonKt.getIntOrNull(jSONObject, "hide_views_count");
            // Only the exact value 1 sets the flag. For example, 1 gives true, while 0, 2 or an
            // absent key gives false.
            boolean z = numberG3 != null && numberG3.intValue() == 1;
            String promoLabelString = JsonKt.getStringOrNull(jSONObject, "promo_label");
            return new OriginalsInfo(originalTypeFromKey, userId, iIntValue, str, numberG2, promoLabelString == null ? "" : promoLabelString, z);
        }
    }

    public OriginalsInfo(Serializer serializer) {
        // The type is rebuilt from the key string through fromKey, and both string fields pass
        // through orEmpty so that a null read becomes an empty string. The read order must match
        // serializeTo.
        this(OriginalType.Companion.fromKey(serializer.readString()), (UserId) serializer.readParcelable(UserId.class.getClassLoader()), serializer.readInt(), orEmpty(serializer.readString()), serializer.readNullableInt(), orEmpty(serializer.readString()), serializer.readBoolean());
    }

    private static String orEmpty(String str) {
        return str == null ? "" : str;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OriginalsInfo)) {
            return false;
        }
        OriginalsInfo originalsInfo = (OriginalsInfo) obj;
        if (this.type != originalsInfo.type) {
            return false;
        }
        if (!Intrinsics.areEqual(this.albumOwnerId, originalsInfo.albumOwnerId)) {
            return false;
        }
        if (this.albumId != originalsInfo.albumId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, originalsInfo.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.avgEpisodeTime, originalsInfo.avgEpisodeTime)) {
            return false;
        }
        // promoLabel is compared first, and needHideViewCount decides the result only when the
        // labels match.
        if (Intrinsics.areEqual(this.promoLabel, originalsInfo.promoLabel)) {
            return this.needHideViewCount == originalsInfo.needHideViewCount;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // type, albumOwnerId and title are dereferenced directly; only avgEpisodeTime is
        // null-checked and adds 0 when absent.
        int iHashCode = ((((((this.type.hashCode() * 31) + this.albumOwnerId.hashCode()) * 31) + Integer.hashCode(this.albumId)) * 31) + this.title.hashCode()) * 31;
        Integer num = this.avgEpisodeTime;
        return ((((iHashCode + (num == null ? 0 : num.hashCode())) * 31) + this.promoLabel.hashCode()) * 31) + (this.needHideViewCount ? 1 : 0);
    }

    @Override
    public String toString() {
        OriginalType originalType = this.type;
        UserId userId = this.albumOwnerId;
        int i = this.albumId;
        String str = this.title;
        Integer num = this.avgEpisodeTime;
        String str2 = this.promoLabel;
        boolean z = this.needHideViewCount;
        return "OriginalsInfo(type=" + originalType + ", albumOwnerId=" + userId + ", albumId=" + i + ", title=" + str + ", avgEpisodeTime=" + num + ", promoLabel=" + str2 + ", needHideViewCount=" + z + ")";
    }

    public OriginalsInfo(OriginalType originalType, UserId userId, int i, String str, Integer num, String str2, boolean z, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        // Each set bit in i2 replaces an argument with its default: 8 gives an empty title, 16 a
        // null avgEpisodeTime, 32 an empty promoLabel, and 64 false for needHideViewCount. For
        // example, i2 = 40 (8 + 32) blanks title and promoLabel but keeps the passed
        // avgEpisodeTime and flag.
        this(originalType, userId, i, (i2 & 8) != 0 ? "" : str, (i2 & 16) != 0 ? null : num, (i2 & 32) != 0 ? "" : str2, (i2 & 64) != 0 ? false : z);
    }

    @Override
    public void serializeTo(Serializer serializer) {
        // The key string is written instead of the enum itself, so the reader can decode it with
        // fromKey.
        serializer.writeString(this.type.getKey());
        serializer.writeParcelable(this.albumOwnerId);
        serializer.writeInt(this.albumId);
        serializer.writeString(this.title);
        serializer.writeNullableInt(this.avgEpisodeTime);
        serializer.writeString(this.promoLabel);
        serializer.writeBoolean(this.needHideViewCount);
    }

    public final int getAlbumId() {
        return this.albumId;
    }

    public final UserId getAlbumOwnerId() {
        return this.albumOwnerId;
    }

    public final Integer getAvgEpisodeTime() {
        return this.avgEpisodeTime;
    }

    public final boolean getNeedHideViewCount() {
        return this.needHideViewCount;
    }

    /**
     * Needed because the class implements StreamParcelable directly rather than extending the
     * adapter; the same holds for writeToParcel.
     */
    @Override
    public int describeContents() {
        return Serializer.StreamParcelable.DefaultImpls.describeContents(this);
    }

    public final String getPromoLabel() {
        return this.promoLabel;
    }

    public final String getTitle() {
        return this.title;
    }

    public final OriginalType getType() {
        return this.type;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Serializer.StreamParcelable.DefaultImpls.writeToParcel(this, parcel, i);
    }
}
