/*
 * Holds display and link data for an external ad: an icon image, title, link target code, Android
 * app id, deep link and image scale type. Companion.fromJson builds an instance from a JSON object
 * with nested android_app and link objects and a photo_icon array, and returns null instead of
 * throwing when any step fails. Instances are immutable and go through the Serializer in field
 * order. equals, hashCode and toString cover the same six fields, and ScaleType.Companion.fromName
 * maps a case-insensitive name to a scale type, defaulting to FILL.
 */
package com.vk.dto.stories.model;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Image;

import java.util.Locale;


import org.json.JSONArray;
import org.json.JSONObject;

import xsna.LinkUrlTargetParser;
import kotlin.jvm.internal.Intrinsics;

public final class ExternalAdsInfo extends Serializer.StreamParcelableAdapter {
    public final static Companion Companion = new Companion();

    public final Image photoIcon;
    public final String title;
    public final int linkUrlTarget;
    public final String appBundle;
    public final String deepLink;
    public final ScaleType scaleType;

    /**
     * Получить иконку приложения
     */
    public final Image getPhotoIcon() {
        return this.photoIcon;
    }

    /**
     * Получить название приложения
     */
    public final String getTitle() {
        return this.title;
    }

    /**
     * Получить цель открытия ссылки
     */
    public final int getLinkUrlTarget() {
        return this.linkUrlTarget;
    }

    /**
     * Получить айди приложения (если это ссылка на другое приложение)
     */
    public final String getAppBundle() {
        return this.appBundle;
    }

    /**
     * Получить диплинк (если это ссылка на другое приложение)
     */
    public final String getDeepLink() {
        return this.deepLink;
    }

    /**
     * Получить тип отображения картинки (заполнение / вставка)
     */
    public final ScaleType getScaleType() {
        return this.scaleType;
    }

    public ExternalAdsInfo(Image photoIcon, String title, int linkUrlTarget, String appBundle, String deepLink, ScaleType scaleType) {
        this.photoIcon = photoIcon;
        this.title = title;
        this.linkUrlTarget = linkUrlTarget;
        this.appBundle = appBundle;
        this.deepLink = deepLink;
        this.scaleType = scaleType;
    }

    public static final ExternalAdsInfo parse(JSONObject json) {
        return Companion.fromJson(json);
    }

    /**
     * This order is the contract with the Serializer constructor at the end of the class, so both
     * must change together.
     */
    public void serializeTo(Serializer s) {
        s.writeParcelable(this.photoIcon);
        s.writeString(this.title);
        s.writeInt(this.linkUrlTarget);
        s.writeString(this.appBundle);
        s.writeString(this.deepLink);
        s.writeSerializable(this.scaleType);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof ExternalAdsInfo)) {
            return false;
        } else {
            ExternalAdsInfo info = (ExternalAdsInfo) o;
            if (!Intrinsics.areEqual(this.photoIcon, info.photoIcon)) {
                return false;
            } else if (!Intrinsics.areEqual(this.title, info.title)) {
                return false;
            } else if (this.linkUrlTarget != info.linkUrlTarget) {
                return false;
            } else if (!Intrinsics.areEqual(this.appBundle, info.appBundle)) {
                return false;
            } else if (!Intrinsics.areEqual(this.deepLink, info.deepLink)) {
                return false;
            } else {
                return this.scaleType == info.scaleType;
            }
        }
    }

    @Override
    public int hashCode() {
        // A null field contributes 0, in line with equals, which treats two nulls as equal.
        int result = this.photoIcon == null ? 0 : this.photoIcon.hashCode();
        result = result * 31 + (this.title == null ? 0 : this.title.hashCode());
        result = result * 31 + Integer.hashCode(this.linkUrlTarget);
        result = result * 31 + (this.appBundle == null ? 0 : this.appBundle.hashCode());
        result = result * 31 + (this.deepLink == null ? 0 : this.deepLink.hashCode());
        result = result * 31 + (this.scaleType == null ? 0 : this.scaleType.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "ExternalAdsInfo(photoIcon=" + this.photoIcon + ", title=" + this.title + ", linkUrlTarget=" + this.linkUrlTarget + ", appBundle=" + this.appBundle + ", deepLink=" + this.deepLink + ", scaleType=" + this.scaleType + ")";
    }

    public enum ScaleType {
        FIT,
        FILL;

        public static final Companion Companion = new Companion();

        public static final ExternalAdsInfo.ScaleType[] allValues() {
            return new ScaleType[] {FIT, FILL};
        }

        public final static class Companion {
            /**
             * Compares name with each constant case-insensitively using Locale.ROOT, so the device
             * language has no effect. For example, "fit" or "FIT" gives FIT. Null, an empty string
             * or an unknown name such as "stretch" finds no match and returns the FILL default.
             */
            public final ScaleType fromName(String name) {
                ScaleType scaleType = ScaleType.FILL;
                ExternalAdsInfo.ScaleType[] allTypes = ExternalAdsInfo.ScaleType.values();
                int index = 0;
                int size = allTypes.length;
                ScaleType nextScaleType;
                while (true) {
                    if (index >= size) {
                        // Leaving nextScaleType null after the last constant is how a failed match
                        // reaches the FILL default below.
                        nextScaleType = null;
                        break;
                    }
                    nextScaleType = allTypes[index];
                    String nameLowercaseRoot = nextScaleType.name();
                    Locale locale = Locale.ROOT;
                    String lowerTypeName = nameLowercaseRoot.toLowerCase(locale);
                    String lowerName;
                    if (name != null) {
                        lowerName = name.toLowerCase(locale);
                    } else {
                        lowerName = null;
                    }

                    if (Intrinsics.areEqual(lowerTypeName, lowerName)) {
                        break;
                    }
                    ++index;
                }

                if (nextScaleType != null) {
                    scaleType = nextScaleType;
                }

                return scaleType;
            }
        }
    }

    public final static class Companion {
        /**
         * Заполняет данные из JSON-объекта
         */
        public final ExternalAdsInfo fromJson(JSONObject json) {
            Object result;
            try {
                JSONObject androidAppJson = json.optJSONObject("android_app");
                JSONObject linkJson = json.optJSONObject("link");
                JSONArray photoIconJsonArray = json.optJSONArray("photo_icon");
                // An Image is built only when photo_icon is present as an array; otherwise
                // photoIcon stays null.
                Image photoIcon = photoIconJsonArray != null ? new Image(photoIconJsonArray) : null;
                // optString returns an empty string rather than null for a missing key. So title
                // is non-null on this path, and appBundle and deepLink are null only when
                // android_app itself is absent.
                String title = json.optString("title");
                // The target parser receives null when the link object is absent.
                int linkUrlTarget = LinkUrlTargetParser.Companion.parse(linkJson != null ? linkJson.optString("link_url_target") : null);
                String appBundle = androidAppJson != null ? androidAppJson.optString("app_id") : null;
                String deepLink = androidAppJson != null ? androidAppJson.optString("open_url") : null;

                ExternalAdsInfo.ScaleType.Companion fromName = ScaleType.Companion;
                // A missing content_scale_type gives an empty string, which fromName turns into
                // FILL.
                String scaleTypeName = json.optString("content_scale_type");

                result = (new ExternalAdsInfo(photoIcon, title, linkUrlTarget, appBundle, deepLink, fromName.fromName(scaleTypeName)));
            } catch (Throwable error) {
                // Catching Throwable turns any failure, including a null json argument, into a
                // null result, so callers of parse must check for null.
                result = null;
            }
            return (ExternalAdsInfo) result;
        }
    }

    public final static Serializer.Creator<ExternalAdsInfo> CREATOR = new Serializer.Creator<ExternalAdsInfo>() {
        @Override
        public ExternalAdsInfo createFromSerializer(Serializer s) {
            return new ExternalAdsInfo(s);
        }

        @Override
        public ExternalAdsInfo[] newArray(int size) {
            return new ExternalAdsInfo[size];
        }
    };

    public ExternalAdsInfo(Serializer s) {
        this((Image) s.readParcelable(Image.class.getClassLoader()),
                s.readString(),
                s.readInt(),
                s.readString(),
                s.readString(),
                (ScaleType) s.readSerializable());
    }
}
