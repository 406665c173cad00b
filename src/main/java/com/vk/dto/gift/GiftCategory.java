package com.vk.dto.gift;

import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A category of the gifts catalog as "gifts.getCatalog" gives it: its name, title, type
 * ("stickers" for sticker packs) and gifts, also found by the gift's id.
 */
public class GiftCategory {
    private final String name;
    private final String title;
    private final String type;
    private final ArrayList<CatalogedGift> gifts = new ArrayList<>();
    private final SparseArray<CatalogedGift> giftsById = new SparseArray<>();

    public GiftCategory(JSONObject o) {
        name = o.optString("name");
        title = o.optString("title");
        type = o.optString("type", null);
        JSONArray items = o.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null) {
                CatalogedGift gift = new CatalogedGift(item);
                gifts.add(gift);
                giftsById.put(gift.gift.id, gift);
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public ArrayList<CatalogedGift> getGifts() {
        return gifts;
    }

    public SparseArray<CatalogedGift> getGiftsById() {
        return giftsById;
    }
}
