package com.vk.dto.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.dto.stickers.StickerStockItem;

import org.json.JSONObject;

/**
 * A gift of the catalog as the API gives it.
 */
public class Gift implements Parcelable {
    public int id;
    /** The sticker pack this gift gives, or null for a plain gift. */
    public Integer stickersProductId;
    public String title;
    public String thumb48;
    public String thumb96;
    public String thumb256;
    /** What the catalog tells of the gift, or null. */
    public String details;
    /** The picture a list row shows (the largest there is). */
    public String thumb;
    /** The sticker pack the gift gives (stickers_product_id, titled as the gift), or null. */
    public StickerStockItem stickerPack;

    public Gift(JSONObject o) {
        id = o.optInt("id");
        stickersProductId = o.has("stickers_product_id") ? o.optInt("stickers_product_id") : null;
        title = o.optString("title", null);
        thumb48 = o.optString("thumb_48", null);
        thumb96 = o.optString("thumb_96", null);
        thumb256 = o.optString("thumb_256", null);
        details = o.optString("details", null);
        thumb = getThumbUrl(256);
        stickerPack = stickersProductId != null ? new StickerStockItem(stickersProductId, title, false, false, null) : null;
    }

    /** The gift is a sticker pack. */
    public boolean isStickerPack() {
        return stickersProductId != null;
    }

    protected Gift(Parcel in) {
        id = in.readInt();
        stickersProductId = (Integer) in.readValue(Integer.class.getClassLoader());
        title = in.readString();
        thumb48 = in.readString();
        thumb96 = in.readString();
        thumb256 = in.readString();
        details = in.readString();
        thumb = getThumbUrl(256);
        stickerPack = stickersProductId != null ? new StickerStockItem(stickersProductId, title, false, false, null) : null;
    }

    /** The smallest picture at least width pixels wide, else the largest there is. */
    public String getThumbUrl(int width) {
        if (width <= 48 && thumb48 != null) {
            return thumb48;
        }
        if (width <= 96 && thumb96 != null) {
            return thumb96;
        }
        return thumb256 != null ? thumb256 : thumb96 != null ? thumb96 : thumb48;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeValue(stickersProductId);
        dest.writeString(title);
        dest.writeString(thumb48);
        dest.writeString(thumb96);
        dest.writeString(thumb256);
        dest.writeString(details);
    }

    public static final Creator<Gift> CREATOR = new Creator<Gift>() {
        @Override
        public Gift createFromParcel(Parcel in) {
            return new Gift(in);
        }

        @Override
        public Gift[] newArray(int size) {
            return new Gift[size];
        }
    };
}
