/*
 * Immutable value describing how a banner ad is shown: its layout mode, whether it sits at the top
 * or bottom, and whether it can be closed. The companion's parse reads these from a JSON object
 * and falls back field by field to RESIZE, BOTTOM and true, which are the values DEFAULT holds, so
 * a partial or malformed object still yields a usable result. equals, hashCode and toString cover
 * all three fields.
 */
package com.vk.superapp.api.dto.ad;

import java.util.Locale;

import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BannerAdUiData {
    public static final Companion companion = new Companion(null);
    public static final BannerAdUiData DEFAULT = new BannerAdUiData(LayoutType.RESIZE, BannerLocation.BOTTOM, true);
    public final LayoutType layoutType;
    public final BannerLocation bannerLocation;
    public final boolean canClose;

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final BannerAdUiData getDefault() {
            return BannerAdUiData.getDefault();
        }

        public final BannerAdUiData parse(JSONObject json) {
            LayoutType layoutType;
            LayoutType layoutType2;
            String layoutTypeValue = json.optString("layout_type");
            if (layoutTypeValue != null) {
                try {
                    // Example: "overlay" becomes "OVERLAY" and yields OVERLAY, while "fullscreen"
                    // makes valueOf throw IllegalArgumentException, which is caught so layoutType2
                    // ends up RESIZE.
                    layoutType = (LayoutType) Enum.valueOf(LayoutType.class, layoutTypeValue.toUpperCase(Locale.US));
                } catch (IllegalArgumentException unused) {
                    layoutType = null;
                }
                layoutType2 = layoutType != null ? layoutType : LayoutType.RESIZE;
            } else {
                layoutType2 = LayoutType.RESIZE;
            }
            String bannerLocationValue = json.optString("banner_location");
            // Starts at the default and is replaced only on a successful lookup, so an
            // unrecognised value such as "left" leaves BOTTOM.
            BannerLocation bannerLocation = BannerLocation.BOTTOM;
            if (bannerLocationValue != null) {
                try {
                    BannerLocation bannerLocation2 = (BannerLocation) Enum.valueOf(BannerLocation.class, bannerLocationValue.toUpperCase(Locale.US));
                    if (bannerLocation2 != null) {
                        bannerLocation = bannerLocation2;
                    }
                } catch (IllegalArgumentException unused2) {
                }
            }
            // An absent can_close gives true, so closing stays allowed unless the object turns it
            // off.
            return new BannerAdUiData(layoutType2, bannerLocation, json.optBoolean("can_close", true));
        }
    }

    public enum LayoutType {
        RESIZE,
        OVERLAY
    }

    public enum BannerLocation {
        TOP,
        BOTTOM
    }

    public BannerAdUiData(LayoutType layoutType, BannerLocation bannerLocation, boolean z) {
        this.layoutType = layoutType;
        this.bannerLocation = bannerLocation;
        this.canClose = z;
    }

    public static final BannerAdUiData getDefault() {
        return DEFAULT;
    }

    /**
     * Builds a new instance only from the three arguments; nothing is taken from this object, so
     * every field must be passed.
     */
    public final BannerAdUiData copy(LayoutType layoutType, BannerLocation bannerLocation, boolean z) {
        return new BannerAdUiData(layoutType, bannerLocation, z);
    }

    public final BannerLocation getBannerLocation() {
        return this.bannerLocation;
    }

    public final boolean getCanClose() {
        return this.canClose;
    }

    public final LayoutType getLayoutType() {
        return this.layoutType;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BannerAdUiData)) {
            return false;
        }
        BannerAdUiData bannerAdUiData = (BannerAdUiData) other;
        // Enum constants are singletons, so != compares them by identity.
        if (this.layoutType != bannerAdUiData.layoutType || this.bannerLocation != bannerAdUiData.bannerLocation || this.canClose != bannerAdUiData.canClose) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields with multiplier 31: with hashes h1 for layoutType and h2 for
        // bannerLocation and canClose true, the result is (h1*31 + h2)*31 + 1. Equal objects hash
        // alike because equals compares these same fields.
        return (((this.layoutType.hashCode() * 31) + this.bannerLocation.hashCode()) * 31) + (this.canClose ? 1 : 0);
    }

    @Override
    public String toString() {
        return "BannerAdUiData(layoutType=" + this.layoutType + ", bannerLocation=" + this.bannerLocation + ", canClose=" + this.canClose + ')';
    }
}
