/*
 * Carries a title and an optional price, read from the nested "classifieds_detected" object of an
 * activity JSON, and passes the constant 5 to the Activity constructor. The nested Parser builds
 * instances from JSON. CREATOR and serializeTo move them through a Serializer stream as a string
 * followed by a nullable long.
 */
package com.vk.dto.newsfeed.activities;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.id.UserId;
import com.vk.dto.newsfeed.Owner;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.vk.core.extensions.JsonKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ConvertToClassifiedActivity extends Activity {
    public final String title;
    public final Long price;

    public static final Parser parser = new Parser(null);

    public static final Serializer.Creator<ConvertToClassifiedActivity> CREATOR = new Serializer.Creator<ConvertToClassifiedActivity>() {
        @Override
        public ConvertToClassifiedActivity createFromSerializer(Serializer serializer) {
            // readNullableLong pairs with writeNullableLong in serializeTo, so a missing price
            // stays null after a round trip instead of turning into a number.
            return new ConvertToClassifiedActivity(serializer.readString(), serializer.readNullableLong());
        }

        @Override
        public ConvertToClassifiedActivity[] newArray(int i) {
            return new ConvertToClassifiedActivity[i];
        }
    };

    public ConvertToClassifiedActivity(String title, Long price) {
        super(5);
        this.title = title;
        this.price = price;
    }

    @Override
    public void serializeTo(Serializer serializer) {
        serializer.writeString(this.title);
        serializer.writeNullableLong(this.price);
    }

    public final Long getPrice() {
        return this.price;
    }

    public final String getTitle() {
        return this.title;
    }

    public static final class Parser {
        public Parser(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public Parser() {
        }

        // Bit 2 of the mask: the owners map defaults to null.
        public static ConvertToClassifiedActivity parse$default(Parser parser, JSONObject json, Map map, int mask, Object obj) throws JSONException {
            // When this bit is set, any map the caller passed is replaced by null before
            // delegating to parse.
            if ((mask & 2) != 0) {
                map = null;
            }
            return parser.parse(json, map);
        }

        public final ConvertToClassifiedActivity parse(JSONObject json, Map<UserId, Owner> map) throws JSONException {
            // getJSONObject throws JSONException when the key is absent or is not an object, so
            // the whole parse fails instead of yielding an empty activity.
            JSONObject classifiedJson = json.getJSONObject("classifieds_detected");
            // A missing title becomes an empty string through optString, while the price goes
            // through optLongOrNull and is stored as a nullable Long.
            return new ConvertToClassifiedActivity(classifiedJson.optString("title"), JsonKt.optLongOrNull(classifiedJson, "price"));
        }
    }
}
