/*
 * Holds what the player needs to show an audio ad: button title and URL, duration, a set of image
 * URIs keyed by integers, and whether the ad can be clicked and has an ad-choices control. Action
 * lists the ad events VIEW, CLICK and AD_CHOICE_CLICK. Equality, hashing and the string form cover
 * the six constructor values but not the playing flag, so two ads that differ only in playing
 * state compare equal.
 */
package com.vk.music.player;

import android.net.Uri;
import android.util.SparseArray;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AdvertisementInfo {
    public static final Companion Companion = new Companion(null);

    public final String btnTitle;
    public final String btnUrl;
    public final SparseArray<Uri> imgUrls;
    public final boolean clickable;
    public final boolean hasAdChoices;
    /**
     * Mutable, unlike the other constructor values, and part of equals and hashCode, so changing
     * it while the object is a hash key leaves it in the wrong bucket.
     */
    public int duration;

    public AdvertisementInfo(String btnTitle, String btnUrl, int duration, SparseArray<Uri> imgUrls, boolean clickable, boolean hasAdChoices) {
        this.btnTitle = btnTitle;
        this.btnUrl = btnUrl;
        this.duration = duration;
        this.imgUrls = imgUrls;
        this.clickable = clickable;
        this.hasAdChoices = hasAdChoices;
    }

    public enum Action {
        VIEW,
        CLICK,
        AD_CHOICE_CLICK
    }

    public final void setDuration(int i) {
        duration = i;
    }

    /** Whether the player plays the ad now, rather than only holding it for later; the player sets it. */
    private boolean playing;

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /** The address of the ad's largest picture; null without one. */
    public String getImage() {
        // SparseArray keeps its entries sorted by key, so valueAt(size - 1) is the URI stored
        // under the highest key.
        return imgUrls == null || imgUrls.size() == 0 ? null : imgUrls.valueAt(imgUrls.size() - 1).toString();
    }

    public final SparseArray<Uri> getImgUrls() {
        return imgUrls;
    }

    public final boolean isClickable() {
        return clickable;
    }

    @Override
    public boolean equals(Object other) {
        AdvertisementInfo info;
        boolean equal;

        if (this == other) {
            return true;
        }

        // Fields are compared in declaration order and the first mismatch returns false; strings
        // and the image array go through null-tolerant equality.
        if (other instanceof AdvertisementInfo) {
            info = (AdvertisementInfo) other;

            if (!Intrinsics.areEqual(btnTitle, info.btnTitle)) {
                return false;
            } else if (!Intrinsics.areEqual(btnUrl, info.btnUrl)) {
                return false;
            } else if (duration != info.duration) {
                return false;
            } else if (!Intrinsics.areEqual(imgUrls, info.imgUrls)) {
                return false;
            } else if (clickable != info.clickable) {
                return false;
            } else if (hasAdChoices != info.hasAdChoices) {
                return false;
            }

            return true;
        }

        equal = false;

        return equal;
    }

    @Override
    public int hashCode() {
        // Combines the fields in the same order as equals, using 31 as the multiplier. Example
        // with both strings null and duration 5: ((0 * 31 + 0) * 31 + 5) * 31 = 155 before the
        // image, click and ad-choices terms are added.
        int result = btnTitle == null ? 0 : btnTitle.hashCode();

        result = ((((result * 31) + (btnUrl != null ? btnUrl.hashCode() : 0)) * 31) + Integer.hashCode(duration)) * 31;
        result = (result + imgUrls.hashCode()) * 31;
        result = (result + (clickable ? 1 : 0)) * 31;

        return result + (hasAdChoices ? 1 : 0);
    }

    @Override
    public String toString() {
        return "AdvertisementInfo(btnTitle=" + btnTitle + ", btnUrl=" + btnUrl + ", duration=" + duration + ", imgUrls=" + imgUrls + ", isClickable=" + clickable + ", hasAdChoices=" + hasAdChoices + ')';
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * The marker argument is ignored; this constructor only delegates to the no-argument one.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
