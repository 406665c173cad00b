/*
 * Maps privacy setting keys to one of three audience categories and answers lookups for known
 * keys, with ALL as the fallback. Companion.parse reads "privacy", then its "settings" array of
 * objects with "key" and "value", and parseCategory turns each value into a category.
 * writeToParcel stores the map as a count followed by key and enum-name pairs. PrivacyCreator
 * rebuilds those pairs into a LinkedHashMap in the same order.
 */
package com.vk.dto.profile;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.vk.core.extensions.JsonKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.TuplesKt;

public final class ProfilePrivacy implements Parcelable {
    public static final Companion Companion = new Companion(null);
    public static final Parcelable.Creator<ProfilePrivacy> CREATOR = new PrivacyCreator();
    /**
     * Keys are the raw strings from JSON; lookups match them against PrivacyKey.getKey values such
     * as "stories".
     */
    public final Map<String, Category> categories;

    public enum Category {
        ONLY_ME,
        SOME,
        ALL
    }

    public enum PrivacyKey {
        STORIES("stories"),
        AUDIOS("audios");

        private final String key;

        PrivacyKey(String key) {
            this.key = key;
        }

        public final String getKey() {
            return this.key;
        }
    }

    public ProfilePrivacy(Map<String, ? extends Category> map) {
        // Keeps the passed map as is, through an unchecked cast.
        this.categories = (Map<String, Category>) map;
    }

    /**
     * A missing key or a null value gives ALL. For example, with no "audios" entry,
     * categoryFor(AUDIOS) returns ALL.
     */
    public final Category categoryFor(PrivacyKey key) {
        String key2 = key.getKey();
        if (this.categories.containsKey(key2)) {
            Category category = this.categories.get(key2);
            if (category != null) {
                return category;
            }
        }
        return Category.ALL;
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ProfilePrivacy)) {
            return false;
        }
        ProfilePrivacy profilePrivacy = (ProfilePrivacy) other;
        return Intrinsics.areEqual(this.categories, profilePrivacy.categories);
    }

    public int hashCode() {
        return this.categories.hashCode();
    }

    public String toString() {
        return "ProfilePrivacy(privacy=" + this.categories + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Map<String, Category> map = this.categories;
        parcel.writeInt(map.size());
        for (Map.Entry<String, Category> entry : map.entrySet()) {
            parcel.writeString(entry.getKey());
            // Stores the enum by name for Category.valueOf on the read side, so every value must
            // be non-null.
            parcel.writeString(entry.getValue().name());
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final ProfilePrivacy parse(JSONObject json) throws JSONException {
            JSONObject jSONObjectOptJSONObject = json.optJSONObject("privacy");
            Map mapI;
            if (jSONObjectOptJSONObject != null) {
                JSONArray jSONArrayOptJSONArray = jSONObjectOptJSONObject.optJSONArray("settings");
                if (jSONArrayOptJSONArray != null) {
                    ArrayList arrayList = new ArrayList(jSONArrayOptJSONArray.length());
                    int length = jSONArrayOptJSONArray.length();
                    for (int i = 0; i < length; i++) {
                        // getJSONObject throws JSONException if an element is not an object. A
                        // missing "key" becomes an empty string.
                        JSONObject jSONObject = jSONArrayOptJSONArray.getJSONObject(i);
                        arrayList.add(TuplesKt.to(jSONObject.optString("key"), parseCategory(jSONObject.optJSONObject("value"))));
                    }
                    // If keys repeat, later pairs overwrite earlier ones, and the map keeps
                    // first-insertion order.
                    mapI = MapsKt.toMap(arrayList);
                    if (mapI == null) {
                        mapI = MapsKt.emptyMap();
                    }
                } else {
                    mapI = MapsKt.emptyMap();
                }
            } else {
                // A missing "privacy" object or "settings" array gives an empty map, so every
                // lookup falls back to ALL.
                mapI = MapsKt.emptyMap();
            }
            return new ProfilePrivacy(mapI);
        }

        public final Category parseCategory(JSONObject value) {
            // optString gives an empty string, not null, when "category" is absent; the result is
            // null only when value itself is null.
            String strOptString = value != null ? value.optString("category") : null;
            boolean z = false;
            if (value != null) {
                JSONObject jSONObjectOptJSONObject = value.optJSONObject("owners");
                if (jSONObjectOptJSONObject != null) {
                    JSONArray jSONArrayOptJSONArray = jSONObjectOptJSONObject.optJSONArray("allowed");
                    if (jSONArrayOptJSONArray != null) {
                        List<Object> listU = JsonKt.toList(jSONArrayOptJSONArray);
                        // z becomes true only when owners.allowed is a non-empty array.
                        if (listU != null && !listU.isEmpty()) {
                            z = true;
                        }
                    }
                }
            }
            // "only_me" gives ONLY_ME and "all" gives ALL. Any other string, including the empty
            // one from a missing "category", gives SOME; "friends", for example, gives SOME. A
            // null value gives ALL.
            return Intrinsics.areEqual(strOptString, "only_me") ? Category.ONLY_ME : ((strOptString != null && !Intrinsics.areEqual(strOptString, "all")) || (strOptString == null && z)) ? Category.SOME : Category.ALL;
        }
    }

    public static final class PrivacyCreator implements Parcelable.Creator<ProfilePrivacy> {
        @Override
        public final ProfilePrivacy createFromParcel(Parcel in) {
            int i = in.readInt();
            // A LinkedHashMap keeps the entries in the order they were written to the parcel.
            LinkedHashMap linkedHashMap = new LinkedHashMap(i);
            int i2 = 0;
            while (true) {
                if (i2 == i) {
                    return new ProfilePrivacy(linkedHashMap);
                }
                // The key is read before the category name, matching writeToParcel; an unknown
                // name makes valueOf throw.
                linkedHashMap.put(in.readString(), Category.valueOf(in.readString()));
                i2++;
            }
        }

        @Override
        public final ProfilePrivacy[] newArray(int size) {
            return new ProfilePrivacy[size];
        }
    }
}
