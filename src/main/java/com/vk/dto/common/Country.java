/*
 * Country record read from JSON or from the app's stream Serializer and written back through it.
 * Equality and hash codes depend only on the id.
 */
package com.vk.dto.common;

import com.vk.core.serialize.Serializer;

import org.json.JSONException;
import org.json.JSONObject;

public class Country extends Serializer.StreamParcelableAdapter {
    public int id;
    public String title;
    public String area;
    public String region;
    public boolean important;

    public Country() {
    }

    /**
     * Missing keys do not throw: id becomes 0 and title an empty string. area, region and
     * important are not read from JSON and keep their defaults.
     */
    public Country(JSONObject o) {
        id = o.optInt("id", 0);
        title = o.optString("title", "");
    }

    /**
     * Read order must match serializeTo, including fields the JSON constructor never sets.
     */
    public Country(Serializer s) {
        id = s.readInt();
        title = s.readString();
        area = s.readString();
        region = s.readString();
        important = s.readBoolean();
    }

    @Override
    public String toString() {
        return title;
    }

    @Override
    public void serializeTo(Serializer s) {
        s.writeInt(id);
        s.writeString(title);
        s.writeString(area);
        s.writeString(region);
        s.writeBoolean(important);
    }

    /**
     * The title goes out under the key "name", so the JSON constructor, which reads "title", would
     * not get it back.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", id);
        o.put("name", title);
        return o;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Country country = (Country) o;
        return id == country.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public static final Serializer.Creator<Country> CREATOR = new Serializer.Creator<Country>() {
        @Override
        public Country createFromSerializer(Serializer serializer) {
            return new Country(serializer);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
}
