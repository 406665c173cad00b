package com.vk.dto.gift;

import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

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
    private RecyclerView.Adapter<?> adapter;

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

    /** An empty category of the given name and title, that its user fills. */
    public GiftCategory(String name, String title) {
        this.name = name;
        this.title = title;
        this.type = null;
    }

    /** The category's name, by which the catalog opens it. */
    public String getId() {
        return name;
    }

    /** The adapter of the row that shows the category, told when its gifts change. */
    public RecyclerView.Adapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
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
