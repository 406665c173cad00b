/*
 * Holds a market category's id and name, built from JSON by JSON_CREATOR or restored by CREATOR
 * from what serializeTo wrote. The stream holds the id as an int, then the name as a string.
 * Equality, hash and toString all use both fields.
 */
package com.vk.catalog2.core.api.dto;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.data.JsonModelParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

/**
 * A category of goods in the market: its id and name, as the API's market category object gives
 * them ({id, name}).
 */
public final class MarketCategory extends Serializer.StreamParcelableAdapter {
    public final int id;
    public final String name;

    /**
     * Reads the int id, then the name, matching the order in serializeTo.
     */
    public static final Serializer.Creator<MarketCategory> CREATOR = new Serializer.Creator<MarketCategory>() {
        @Override
        public MarketCategory createFromSerializer(Serializer serializer) {
            return new MarketCategory(serializer.readInt(), serializer.readString());
        }

        @Override
        public MarketCategory[] newArray(int size) {
            return new MarketCategory[size];
        }
    };

    /** The id is required: an object without one throws JSONException. */
    public static final JsonModelParser<MarketCategory> JSON_CREATOR = new JsonModelParser<MarketCategory>() {
        @Override
        public MarketCategory parse(JSONObject json) throws JSONException {
            // A missing "name" gives an empty string, not null, while a missing "id" fails the
            // whole parse.
            return new MarketCategory(json.getInt("id"), json.optString("name"));
        }
    };

    public MarketCategory(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public void serializeTo(Serializer serializer) {
        serializer.writeInt(id);
        serializer.writeString(name);
    }

    @Override
    public boolean equals(Object obj) {
        // Both fields must match, so the same id with another name counts as a different category.
        return obj instanceof MarketCategory && ((MarketCategory) obj).id == id && Objects.equals(((MarketCategory) obj).name, name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }

    @Override
    public String toString() {
        // For id 5 and name "Toys" this gives "MarketCategory(id=5, name=Toys)".
        return "MarketCategory(id=" + id + ", name=" + name + ")";
    }
}
