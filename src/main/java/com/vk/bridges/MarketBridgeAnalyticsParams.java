/*
 * Bundles optional market analytics values so they can be passed between Android components as a
 * Parcelable: UTM data, an event screen, a ref source type, a referrer item type, two optional
 * numbers, a label, a note and an enabled flag. Every instance field is final and set once by the
 * nine-argument constructor, which both the mask constructor and the no-argument constructor
 * reach. writeToParcel and the creator's createFromParcel must keep the same field order. Each
 * nullable object field is preceded by a 0 or 1 presence flag, enums travel by name, and label,
 * enabled and note close the record.
 */
package com.vk.bridges;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.stat.scheme.CommonMarketStat;
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat;
import com.vk.stat.scheme.MobileOfficialAppsMarketStat;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MarketBridgeAnalyticsParams implements Parcelable {
    /**
     * Android looks up this public static CREATOR field by name to rebuild instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<MarketBridgeAnalyticsParams> CREATOR = new MarketBridgeParamsCreator();
    public final MobileOfficialAppsMarketStat.ReferrerItemType referrerItemType;
    public final CommonMarketStat.TypeRefSource typeRefSource;
    public final Integer extraInt;
    public final MarketBridgeUtmData utmData;
    public final MobileOfficialAppsCoreNavStat.EventScreen screen;
    public final Long extraLong;
    public final String label;
    public final String note;
    public final boolean enabled;

    /**
     * Mask 511 is 0x1FF, which sets all nine bits, so every field takes its default. All fields
     * are null except enabled, which becomes true rather than false.
     */
    public MarketBridgeAnalyticsParams() {
        this(null, null, null, null, null, null, null, false, null, 511, null);
    }

    public MarketBridgeAnalyticsParams(MarketBridgeUtmData utmData, MobileOfficialAppsCoreNavStat.EventScreen screen,
                                       CommonMarketStat.TypeRefSource typeRefSource, Integer extraInt, Long extraLong,
                                       MobileOfficialAppsMarketStat.ReferrerItemType referrerItemType, String label,
                                       boolean enabled, String note) {
        this.utmData = utmData;
        this.screen = screen;
        this.typeRefSource = typeRefSource;
        this.extraInt = extraInt;
        this.extraLong = extraLong;
        this.referrerItemType = referrerItemType;
        this.label = label;
        this.enabled = enabled;
        this.note = note;
    }

    // Each set bit in the mask replaces the matching argument with its default value.
    public MarketBridgeAnalyticsParams(MarketBridgeUtmData utmData,
                                       MobileOfficialAppsCoreNavStat.EventScreen screen,
                                       CommonMarketStat.TypeRefSource typeRefSource,
                                       Integer extraInt,
                                       Long extraLong,
                                       MobileOfficialAppsMarketStat.ReferrerItemType referrerItemType,
                                       String label,
                                       boolean enabled,
                                       String note,
                                       int i,
                                       DefaultConstructorMarker defaultConstructorMarker) {
        // Only enabled has a non-null default. For example, mask 0x81 sets utmData to null and
        // forces enabled to true even if false was passed, keeping the other seven arguments. The
        // last test is written the other way round, with 0 keeping note, but it gives the same
        // result as the others.
        this((i & 1) != 0 ? null : utmData,
                (i & 2) != 0 ? null : screen,
                (i & 4) != 0 ? null : typeRefSource,
                (i & 8) != 0 ? null : extraInt,
                (i & 16) != 0 ? null : extraLong,
                (i & 32) != 0 ? null : referrerItemType,
                (i & 64) != 0 ? null : label,
                (i & 128) != 0 ? true : enabled,
                (i & 256) == 0 ? note : null);
    }

    /** The list the market screen was opened from, as its stat events name it. */
    public String analyticsRef() {
        // Returns the same value as getLabel.
        return label;
    }

    /**
     * This is the only accessor for note.
     */
    public String trackingData() {
        return note;
    }

    public static final class MarketBridgeParamsCreator implements Parcelable.Creator<MarketBridgeAnalyticsParams> {
        /**
         * Reads back exactly what writeToParcel wrote, in the same order; reading a value out of
         * turn shifts every later read. Enum names go through valueOf, which throws
         * IllegalArgumentException if the written name is not a constant of the reading side's
         * enum.
         */
        public final MarketBridgeAnalyticsParams createFromParcel(Parcel parcel) {
            MarketBridgeUtmData marketBridgeUtmData = null;
            MobileOfficialAppsCoreNavStat.EventScreen eventScreen = null;
            CommonMarketStat.TypeRefSource typeRefSource = null;
            Integer n = null;
            Long l = null;
            MobileOfficialAppsMarketStat.ReferrerItemType referrerItemType = null;
            String label, note;
            // A non-zero flag means the value follows, and MarketBridgeUtmData's own creator
            // consumes its bytes before the next flag is read.
            if (parcel.readInt() != 0) marketBridgeUtmData =
                    MarketBridgeUtmData.CREATOR.createFromParcel(parcel);
            if (parcel.readInt() != 0) eventScreen =
                    MobileOfficialAppsCoreNavStat.EventScreen.valueOf(parcel.readString());
            if (parcel.readInt() != 0) typeRefSource =
                    CommonMarketStat.TypeRefSource.valueOf(parcel.readString());
            if (parcel.readInt() != 0) n = parcel.readInt();
            if (parcel.readInt() != 0) l = parcel.readLong();
            if (parcel.readInt() != 0)
                referrerItemType = MobileOfficialAppsMarketStat.ReferrerItemType.valueOf(parcel.readString());
            // label and note have no presence flag because Parcel strings can carry null
            // themselves.
            label = parcel.readString();
            boolean enabled = parcel.readInt() != 0;
            note = parcel.readString();
            return new MarketBridgeAnalyticsParams(marketBridgeUtmData, eventScreen, typeRefSource,
                    n, l, referrerItemType, label, enabled, note);
        }

        /**
         * Returns an array of i null slots for the framework to fill.
         */
        public final MarketBridgeAnalyticsParams[] newArray(int i) {
            return new MarketBridgeAnalyticsParams[i];
        }
    }

    public final CommonMarketStat.TypeRefSource getTypeRefSource() {
        return this.typeRefSource;
    }

    public final Integer getExtraInt() {
        return this.extraInt;
    }

    public final MobileOfficialAppsMarketStat.ReferrerItemType getReferrerItemType() {
        return this.referrerItemType;
    }

    public final Long getExtraLong() {
        return this.extraLong;
    }

    /**
     * 0 signals that the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public final MobileOfficialAppsCoreNavStat.EventScreen getScreen() {
        return this.screen;
    }

    public final String getLabel() {
        return this.label;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final MarketBridgeUtmData getUtmData() {
        return this.utmData;
    }

    /**
     * Writes fields in the order createFromParcel reads them, so adding or moving a field here
     * requires the same change there.
     */
    public void writeToParcel(Parcel parcel, int i) {
        MarketBridgeUtmData marketBridgeUtmData = this.utmData;
        if (marketBridgeUtmData == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            marketBridgeUtmData.writeToParcel(parcel, i);
        }
        MobileOfficialAppsCoreNavStat.EventScreen eventScreen = this.screen;
        if (eventScreen == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            // The enum is stored by name rather than ordinal, so reordering constants does not
            // change what is read back, but renaming one makes valueOf fail.
            parcel.writeString(eventScreen.name());
        }
        CommonMarketStat.TypeRefSource commonMarketStat$TypeRefSource = this.typeRefSource;
        if (commonMarketStat$TypeRefSource == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeString(commonMarketStat$TypeRefSource.name());
        }
        Integer num = this.extraInt;
        if (num == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(num.intValue());
        }
        Long l = this.extraLong;
        if (l == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeLong(l.longValue());
        }
        MobileOfficialAppsMarketStat.ReferrerItemType mobileOfficialAppsMarketStat$ReferrerItemType = this.referrerItemType;
        if (mobileOfficialAppsMarketStat$ReferrerItemType == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeString(mobileOfficialAppsMarketStat$ReferrerItemType.name());
        }
        parcel.writeString(this.label);
        // The boolean travels as 1 or 0, and any non-zero value reads back as true.
        parcel.writeInt(this.enabled ? 1 : 0);
        parcel.writeString(this.note);
    }
}
