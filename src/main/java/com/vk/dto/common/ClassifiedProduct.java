/*
 * Models a classified product listing and converts it between JSON, the Serializer stream and the
 * CommonProduct interface. Companion.fromJsonWithFallback reads from a primary JSON object. For
 * distance, city, status and price only, it consults a second object when the primary lacks them.
 * serializeTo and CREATOR write and read 22 values in one fixed order, with status, merchant and
 * snippet type travelling as string keys. isFave is the only mutable field; it is changed through
 * setFave and takes part in equals and hashCode.
 */
package com.vk.dto.common;

import com.vk.core.serialize.Serializer;
import com.vk.core.serialize.SerializerChecks;
import com.vk.dto.attachments.Merchant;
import com.vk.dto.common.data.JsonModelParser;
import com.vk.dto.common.id.UserId;
import com.vk.dto.photo.Photo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shared.CommonProduct;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.vk.core.extensions.JsonKt;
import kotlin.jvm.internal.Intrinsics;

public final class ClassifiedProduct extends Serializer.StreamParcelableAdapter implements CommonProduct {
    public static final Companion Companion = new Companion(null);
    /**
     * Reads values back in exactly the order serializeTo writes them. id, internalId,
     * internalOwnerId, title, price, description and trackCode go through requireNotNull and must
     * be present. Every other value may come back null.
     */
    public static final Serializer.Creator<ClassifiedProduct> CREATOR = new Serializer.Creator<ClassifiedProduct>() {
        @Override
        public ClassifiedProduct[] newArray(int i) {
            return new ClassifiedProduct[i];
        }

        @Override
        public ClassifiedProduct createFromSerializer(Serializer serial) {
            String id = SerializerChecks.requireNotNull("id", serial.readString());
            // The int is boxed only to pass through requireNotNull and is unboxed straight away,
            // so this check never changes the value.
            int internalId = ((Number) SerializerChecks.requireNotNull("internalId", serial.readInt())).intValue();
            UserId internalOwnerId = (UserId) SerializerChecks.requireNotNull("internalOwnerId", serial.readParcelable(UserId.class.getClassLoader()));
            String title = SerializerChecks.requireNotNull("title", serial.readString());
            boolean isFave = serial.readBoolean();
            Price price = (Price) SerializerChecks.requireNotNull("price", serial.readStreamParcelable(Price.class.getClassLoader()));
            Photo photo = (Photo) serial.readStreamParcelable(Photo.class.getClassLoader());
            String description = SerializerChecks.requireNotNull("description", serial.readString());
            double distance = serial.readDouble();
            // Status is stored as its server name. fromServerName turns a null or unrecognised
            // string into NONE instead of failing.
            ClassifiedStatus status = ClassifiedStatus.Companion.fromServerName(serial.readString());
            String actionUrl = serial.readString();
            Merchant merchant = Merchant.Companion.fromKey(serial.readString());
            String trackCode = SerializerChecks.requireNotNull("trackCode", serial.readString());
            Image image = (Image) serial.readStreamParcelable(Image.class.getClassLoader());
            String detailsUrl = serial.readString();
            UserId ownerId = (UserId) serial.readParcelable(UserId.class.getClassLoader());
            List<ClickablePhoto> photos = serial.readList(ClickablePhoto.class.getClassLoader());
            String photoTotalCountDescription = serial.readString();
            String commercialProfileUrl = serial.readString();
            String commercialProfileTitle = serial.readString();
            String snippetKey = serial.readString();
            // A null snippet key is passed on as "" so fromKey always receives a string. Which
            // type "" resolves to is decided inside SnippetType.
            SnippetType snippetType = SnippetType.Companion.fromKey(snippetKey == null ? "" : snippetKey);
            String city = serial.readString();
            return new ClassifiedProduct(id, internalId, internalOwnerId, title, isFave, price, photo, description, distance, status, actionUrl, merchant, trackCode, image, detailsUrl, ownerId, photos, photoTotalCountDescription, commercialProfileUrl, commercialProfileTitle, snippetType, city);
        }
    };
    /**
     * Null when the JSON had no "action_url".
     */
    public final String actionUrl;
    public final String commercialProfileTitle;
    public final String commercialProfileUrl;
    public final String description;
    public final String detailsUrl;
    /**
     * NaN when neither the primary JSON nor the fallback supplies a distance.
     */
    public final double distance;
    /**
     * The only non-final field. setFave writes it, and because equals and hashCode read it,
     * changing it changes both results.
     */
    public boolean isFave;
    public final int internalId;
    /**
     * From "internal_owner_id", read with optLong, so a missing key gives a UserId of 0 rather
     * than null.
     */
    public final UserId internalOwnerId;
    public final String id;
    public final String city;
    public final Merchant merchant;
    /**
     * Unlike internalOwnerId, this stays null when "owner_id" is absent.
     */
    public final UserId ownerId;
    public final Photo photo;
    public final String photoTotalCountDescription;
    public final List<ClickablePhoto> photos;
    public final Price price;
    public final SnippetType snippetType;
    public final ClassifiedStatus status;
    public final String title;
    /**
     * Built from the JSON "thumb" array; null when that array is absent.
     */
    public final Image thumbImage;
    public final String trackCode;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Same as fromJsonWithFallback with no fallback. A missing "price" object therefore throws
         * IllegalArgumentException, and a missing "distance" leaves distance at NaN.
         */
        public final ClassifiedProduct fromJson(JSONObject json) throws JSONException {
            return fromJsonWithFallback(json, null);
        }

        /**
         * Every field except distance, city, status and price is read from json alone. For those
         * four, json wins whenever it has the key or value, and the fallback is consulted only
         * otherwise. For example, if json lacks "distance" and fallback is {"distance":3.5},
         * distance is 3.5. With a null fallback, it is NaN.
         */
        public final ClassifiedProduct fromJsonWithFallback(JSONObject json, JSONObject fallback) throws JSONException {
            Double distanceValue;
            String distanceKey = "distance";
            // The check is on key presence, not value. A present but non-numeric "distance" gives
            // optDouble's NaN rather than the fallback's value.
            if (json.has(distanceKey)) {
                distanceValue = json.optDouble(distanceKey);
            } else {
                distanceValue = Double.valueOf(fallback != null ? fallback.optDouble(distanceKey) : Double.NaN);
            }
            double distance = distanceValue != null ? distanceValue.doubleValue() : Double.NaN;
            String city = JsonKt.optStringOrNull(json, "city");
            // The fallback city is used only when the primary gives null, either because the key
            // is missing or because optStringOrNull yields null.
            if (city == null) {
                city = fallback != null ? JsonKt.optStringOrNull(fallback, "city") : null;
            }
            String statusKey = "status";
            String statusName = JsonKt.optStringOrNull(json, statusKey);
            if (statusName == null) {
                // The fallback uses optString, which returns "" for a missing key. fromServerName
                // maps "" to NONE, the same result as null.
                statusName = fallback != null ? fallback.optString(statusKey) : null;
            }
            String priceKey = "price";
            JSONObject priceJson = json.optJSONObject(priceKey);
            // Price is required. With no fallback, a missing price object throws. With a fallback,
            // its "price" object is used, and that can itself be null when the fallback lacks the
            // key.
            if (priceJson == null) {
                if (fallback != null) {
                    priceJson = fallback.optJSONObject(priceKey);
                } else {
                    throw new IllegalArgumentException("Required value was null.".toString());
                }
            }
            JSONObject commercialProfileButton = json.optJSONObject("commercial_profile_button");
            // optString, optInt, optLong and optBoolean return "", 0, 0 and false for missing
            // keys. id, title, description and trackCode are therefore never null after parsing,
            // even when absent.
            String id = json.optString("id");
            int internalId = json.optInt("internal_id");
            UserId internalOwnerId = new UserId(json.optLong("internal_owner_id"));
            String title = json.optString("title");
            boolean isFave = json.optBoolean("is_favorite");
            Price price = Price.Companion.fromJson(priceJson);
            JSONObject photoJson = json.optJSONObject("photo");
            // photo is parsed only when a "photo" object exists; otherwise it stays null.
            Photo photo = photoJson != null ? Photo.Companion.fromJson(photoJson) : null;
            String description = json.optString("description");
            ClassifiedStatus status = ClassifiedStatus.Companion.fromServerName(statusName);
            String actionUrl = JsonKt.optStringOrNull(json, "action_url");
            // Merchant is not read from JSON. Every product parsed here gets this same constant,
            // while the serialized form carries whatever merchant the object held.
            Merchant merchant = Merchant.YOULA;
            String trackCode = json.optString("track_code");
            JSONArray thumbJson = json.optJSONArray("thumb");
            Image image = thumbJson != null ? new Image(thumbJson) : null;
            String detailsUrl = JsonKt.optStringOrNull(json, "details_url");
            Number ownerIdValue = JsonKt.optLongOrNull(json, "owner_id");
            // ownerId stays null when optLongOrNull gives null.
            UserId ownerId = ownerIdValue != null ? new UserId(ownerIdValue.longValue()) : null;
            // Each element of the "photos" array is parsed with ClickablePhoto's shared PARSER.
            List<ClickablePhoto> photos = JsonModelParser.Companion.parseList(json, "photos", ClickablePhoto.Companion.getParser());
            String photoTotalCountDescription = JsonKt.optStringOrNull(json, "photo_total_count_description");
            // The commercial profile URL comes from commercial_profile_button.action.url, and the
            // title from commercial_profile_button.title. The URL is null when either object is
            // missing; the title is null when the button is missing.
            JSONObject action = commercialProfileButton != null ? commercialProfileButton.optJSONObject("action") : null;
            String commercialProfileUrl = action != null ? JsonKt.optStringOrNull(action, "url") : null;
            String commercialProfileTitle = commercialProfileButton != null ? JsonKt.optStringOrNull(commercialProfileButton, "title") : null;
            // optString turns a missing "snippet_type" into "", which fromKey then resolves.
            SnippetType snippetType = SnippetType.Companion.fromKey(json.optString("snippet_type"));
            return new ClassifiedProduct(id, internalId, internalOwnerId, title, isFave, price, photo, description, distance, status, actionUrl, merchant, trackCode, image, detailsUrl, ownerId, photos, photoTotalCountDescription, commercialProfileUrl, commercialProfileTitle, snippetType, city);
        }
    }

    public ClassifiedProduct(String id, int internalId, UserId internalOwnerId, String title, boolean isFave, Price price, Photo photo, String description, double distance, ClassifiedStatus status, String actionUrl, Merchant merchant, String trackCode, Image thumbImage, String detailsUrl, UserId ownerId, List<ClickablePhoto> photos, String photoTotalCountDescription, String commercialProfileUrl, String commercialProfileTitle, SnippetType snippetType, String city) {
        this.id = id;
        this.internalId = internalId;
        this.internalOwnerId = internalOwnerId;
        this.title = title;
        this.isFave = isFave;
        this.price = price;
        this.photo = photo;
        this.description = description;
        this.distance = distance;
        this.status = status;
        this.actionUrl = actionUrl;
        this.merchant = merchant;
        this.trackCode = trackCode;
        this.thumbImage = thumbImage;
        this.detailsUrl = detailsUrl;
        this.ownerId = ownerId;
        this.photos = photos;
        this.photoTotalCountDescription = photoTotalCountDescription;
        this.commercialProfileUrl = commercialProfileUrl;
        this.commercialProfileTitle = commercialProfileTitle;
        this.snippetType = snippetType;
        this.city = city;
    }

    @Override
    public void serializeTo(Serializer s) {
        s.writeString(getId());
        s.writeInt(getInternalId());
        s.writeParcelable(getInternalOwnerId());
        s.writeString(this.title);
        s.writeBoolean(this.isFave);
        s.writeStreamParcelable(this.price);
        s.writeStreamParcelable(this.photo);
        s.writeString(this.description);
        s.writeDouble(this.distance);
        // status, merchant and snippetType are dereferenced to get their string keys, so all three
        // must be non-null before serializing.
        s.writeString(this.status.getServerName());
        s.writeString(this.actionUrl);
        s.writeString(this.merchant.getKey());
        s.writeString(getTrackCode());
        s.writeStreamParcelable(this.thumbImage);
        s.writeString(this.detailsUrl);
        s.writeParcelable(getOwnerId());
        s.writeList(this.photos);
        s.writeString(this.photoTotalCountDescription);
        s.writeString(this.commercialProfileUrl);
        s.writeString(this.commercialProfileTitle);
        s.writeString(this.snippetType.getKey());
        s.writeString(this.city);
    }

    @Override
    public int getInternalId() {
        return this.internalId;
    }

    public final String getActionUrl() {
        return this.actionUrl;
    }

    public final String getCity() {
        return this.city;
    }

    public final String getCommercialProfileUrl() {
        return this.commercialProfileUrl;
    }

    public final String getCommercialProfileTitle() {
        return this.commercialProfileTitle;
    }

    public final String getDetailsUrl() {
        return this.detailsUrl;
    }

    public final double getDistance() {
        return this.distance;
    }

    public final Photo getPhoto() {
        return this.photo;
    }

    public final String getPhotoTotalCountDescription() {
        return this.photoTotalCountDescription;
    }

    public final List<ClickablePhoto> getPhotos() {
        return this.photos;
    }

    public final Price getPrice() {
        return this.price;
    }

    public final SnippetType getSnippetType() {
        return this.snippetType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ClassifiedProduct)) {
            return false;
        }
        ClassifiedProduct classifiedProduct = (ClassifiedProduct) obj;
        // Compares all 22 fields. distance uses Double.compare, so two NaN distances count as
        // equal while 0.0 and -0.0 do not. Enums are compared by identity.
        if (!Intrinsics.areEqual(getId(), classifiedProduct.getId()) || getInternalId() != classifiedProduct.getInternalId() || !Intrinsics.areEqual(getInternalOwnerId(), classifiedProduct.getInternalOwnerId()) || !Intrinsics.areEqual(this.title, classifiedProduct.title) || this.isFave != classifiedProduct.isFave || !Intrinsics.areEqual(this.price, classifiedProduct.price) || !Intrinsics.areEqual(this.photo, classifiedProduct.photo) || !Intrinsics.areEqual(this.description, classifiedProduct.description) || Double.compare(this.distance, classifiedProduct.distance) != 0 || this.status != classifiedProduct.status || !Intrinsics.areEqual(this.actionUrl, classifiedProduct.actionUrl) || this.merchant != classifiedProduct.merchant || !Intrinsics.areEqual(getTrackCode(), classifiedProduct.getTrackCode()) || !Intrinsics.areEqual(this.thumbImage, classifiedProduct.thumbImage) || !Intrinsics.areEqual(this.detailsUrl, classifiedProduct.detailsUrl) || !Intrinsics.areEqual(getOwnerId(), classifiedProduct.getOwnerId()) || !Intrinsics.areEqual(this.photos, classifiedProduct.photos) || !Intrinsics.areEqual(this.photoTotalCountDescription, classifiedProduct.photoTotalCountDescription) || !Intrinsics.areEqual(this.commercialProfileUrl, classifiedProduct.commercialProfileUrl) || !Intrinsics.areEqual(this.commercialProfileTitle, classifiedProduct.commercialProfileTitle) || this.snippetType != classifiedProduct.snippetType || !Intrinsics.areEqual(this.city, classifiedProduct.city)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isFave() {
        return this.isFave;
    }

    public final ClassifiedStatus getStatus() {
        return this.status;
    }

    public final Image getThumbImage() {
        return this.thumbImage;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public UserId getOwnerId() {
        return this.ownerId;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public int hashCode() {
        // id, internalOwnerId, title, price, description, status, merchant, trackCode and
        // snippetType are dereferenced without null checks. The remaining nullable fields
        // contribute 0 when null.
        int idHash = getId().hashCode();
        int internalIdHash = Integer.hashCode(getInternalId());
        int internalOwnerIdHash = getInternalOwnerId().hashCode();
        int titleHash = this.title.hashCode();
        // isFave contributes 1 or 0, so calling setFave changes the hash code.
        int faveHash = this.isFave ? 1 : 0;
        int priceHash = this.price.hashCode();
        Photo photo = this.photo;
        int cityHash = 0;
        int photoHash = photo == null ? 0 : photo.hashCode();
        int descriptionHash = this.description.hashCode();
        // Double.hashCode agrees with the Double.compare used in equals, so equal NaN distances
        // also hash equally.
        int distanceHash = Double.hashCode(this.distance);
        int statusHash = this.status.hashCode();
        String actionUrl = this.actionUrl;
        int actionUrlHash = actionUrl == null ? 0 : actionUrl.hashCode();
        int merchantHash = this.merchant.hashCode();
        int trackCodeHash = getTrackCode().hashCode();
        Image image = this.thumbImage;
        int thumbImageHash = image == null ? 0 : image.hashCode();
        String detailsUrl = this.detailsUrl;
        int detailsUrlHash = detailsUrl == null ? 0 : detailsUrl.hashCode();
        int ownerIdHash = getOwnerId() == null ? 0 : getOwnerId().hashCode();
        List<ClickablePhoto> list = this.photos;
        int photosHash = list == null ? 0 : list.hashCode();
        String photoTotalCountDescription = this.photoTotalCountDescription;
        int photoTotalCountDescriptionHash = photoTotalCountDescription == null ? 0 : photoTotalCountDescription.hashCode();
        String commercialProfileUrl = this.commercialProfileUrl;
        int commercialProfileUrlHash = commercialProfileUrl == null ? 0 : commercialProfileUrl.hashCode();
        String commercialProfileTitle = this.commercialProfileTitle;
        int commercialProfileTitleHash = commercialProfileTitle == null ? 0 : commercialProfileTitle.hashCode();
        int snippetTypeHash = this.snippetType.hashCode();
        String city = this.city;
        if (city != null) {
            cityHash = city.hashCode();
        }
        // Folds the field hashes with multiplier 31, in the same order equals compares them.
        return (((((((((((((((((((((((((((((((((((((((((idHash * 31) + internalIdHash) * 31) + internalOwnerIdHash) * 31) + titleHash) * 31) + faveHash) * 31) + priceHash) * 31) + photoHash) * 31) + descriptionHash) * 31) + distanceHash) * 31) + statusHash) * 31) + actionUrlHash) * 31) + merchantHash) * 31) + trackCodeHash) * 31) + thumbImageHash) * 31) + detailsUrlHash) * 31) + ownerIdHash) * 31) + photosHash) * 31) + photoTotalCountDescriptionHash) * 31) + commercialProfileUrlHash) * 31) + commercialProfileTitleHash) * 31) + snippetTypeHash) * 31) + cityHash;
    }

    @Override
    public void setFave(boolean isFave) {
        this.isFave = isFave;
    }

    @Override
    public String toString() {
        String id = getId();
        int internalId = getInternalId();
        UserId internalOwnerId = getInternalOwnerId();
        String title = this.title;
        boolean isFave = this.isFave;
        Price price = this.price;
        Photo photo = this.photo;
        String description = this.description;
        double distance = this.distance;
        ClassifiedStatus classifiedStatus = this.status;
        String actionUrl = this.actionUrl;
        Merchant merchant = this.merchant;
        String trackCode = getTrackCode();
        Image image = this.thumbImage;
        String detailsUrl = this.detailsUrl;
        UserId ownerId = getOwnerId();
        List<ClickablePhoto> list = this.photos;
        String photoTotalCountDescription = this.photoTotalCountDescription;
        String commercialProfileUrl = this.commercialProfileUrl;
        String commercialProfileTitle = this.commercialProfileTitle;
        SnippetType snippetType = this.snippetType;
        String city = this.city;
        return "ClassifiedProduct(id=" + id + ", internalId=" + internalId + ", internalOwnerId=" + internalOwnerId + ", title=" + title + ", isFave=" + isFave + ", price=" + price + ", photo=" + photo + ", description=" + description + ", distance=" + distance + ", status=" + classifiedStatus + ", actionUrl=" + actionUrl + ", merchant=" + merchant + ", trackCode=" + trackCode + ", thumbImage=" + image + ", detailsUrl=" + detailsUrl + ", ownerId=" + ownerId + ", photos=" + list + ", photoTotalCountDescription=" + photoTotalCountDescription + ", commercialProfileUrl=" + commercialProfileUrl + ", commercialProfileTitle=" + commercialProfileTitle + ", snippetType=" + snippetType + ", city=" + city + ")";
    }

    @Override
    public UserId getInternalOwnerId() {
        return this.internalOwnerId;
    }

    @Override
    public String getTrackCode() {
        return this.trackCode;
    }
}
