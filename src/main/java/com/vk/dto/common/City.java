/*
 * City record read from JSON or from the app's stream Serializer and written back through the same
 * Serializer. Identity and hashing use the numeric id only.
 */
package com.vk.dto.common;

import com.vk.core.serialize.Serializer;
import com.syvitix.android.data.JsonDeserializer;
import com.vk.log.L;

import org.json.JSONException;
import org.json.JSONObject;

public class City extends Serializer.StreamParcelableAdapter {
    public int id;
    public String title;
    public String area;
    public String region;
    public boolean important;

    public City() {}

    /**
     * id and title are required: if either is missing the exception is logged and the object is
     * left partly filled. The optional fields become empty strings when absent, and important is
     * true only when the value is exactly 1.
     */
    public City(JSONObject o) {
        try {
            id = o.getInt("id");
            title = o.getString("title");
            area = o.optString("area");
            region = o.optString("region");
            important = o.optInt("important") == 1;
        } catch (Exception x) {
            L.d("vk", "Error parsing city", x);
        }
    }

    /**
     * Fields are read in the same order serializeTo writes them; changing one order without the
     * other breaks restored objects.
     */
    public City(Serializer s) {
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
     * Writes only id and title, with the title stored under the key "name".
     */
    public JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", id);
        o.put("name", title);
        return o;
    }

    /**
     * Two cities with the same id are equal even if their names or regions differ, and this
     * matches hashCode returning the id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        City city = (City) o;
        return id == city.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public static final JsonDeserializer<City> JSON_DESERIALIZER = new JsonDeserializer<City>() {
        @Override
        public City deserialize(JSONObject json) throws JSONException {
            return new City(json);
        }
    };
    public static final Serializer.Creator<City> CREATOR = new Serializer.Creator<City>() {
        @Override
        public City createFromSerializer(Serializer serializer) {
            return new City(serializer);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };
}
