/*
 * Represents a topic as an integer id and a name, built from JSON by the nested parser or read
 * back from a Serializer stream by CREATOR. serializeTo writes the id and then the name, and
 * CREATOR reads them in that same order, so the two must change together. equals and hashCode use
 * both fields, so two topics with the same id but different names are unequal.
 */
package com.vk.dto.newsfeed;

import com.vk.core.serialize.Serializer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class PostTopic extends Serializer.StreamParcelableAdapter {
    public final int id;

    public final String name;

    public static final Parser parser = new Parser(null);

    public static final Serializer.Creator<PostTopic> CREATOR = new Serializer.Creator<PostTopic>() {
        @Override
        public PostTopic createFromSerializer(Serializer serializer) {
            // The read order must mirror serializeTo: the int id first, then the name string.
            return new PostTopic(serializer.readInt(), serializer.readString());
        }

        @Override
        public PostTopic[] newArray(int i) {
            return new PostTopic[i];
        }
    };

    public PostTopic(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public final int getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public void serializeTo(Serializer serializer) {
        serializer.writeInt(this.id);
        serializer.writeString(this.name);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PostTopic)) {
            return false;
        }
        PostTopic postTopic = (PostTopic) obj;
        // Intrinsics.areEqual counts two null names as equal, so it does not fail on a null name.
        if (this.id != postTopic.id || !Intrinsics.areEqual(this.name, postTopic.name)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields as the id hash times 31 plus the name hash; for example, id 2 with
        // an empty name gives 62.
        return (Integer.hashCode(this.id) * 31) + this.name.hashCode();
    }

    @Override
    public String toString() {
        return "PostTopic(id=" + this.id + ", name=" + this.name + ')';
    }

    public static final class Parser {
        public Parser(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public Parser() {
        }

        public final PostTopic parse(JSONObject json) {
            // optInt and optString do not throw on missing keys, so an object with neither key
            // yields id 0 and an empty name.
            return new PostTopic(json.optInt("id"), json.optString("name"));
        }

        public final List<PostTopic> parseList(JSONArray jsonArray) {
            List<PostTopic> topics;
            if (jsonArray != null) {
                topics = new ArrayList<>(jsonArray.length());
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    // Elements that are not JSON objects come back as null and are skipped, so the
                    // result can be shorter than the array; for example, [{...}, 5] gives one
                    // topic.
                    JSONObject topicJson = jsonArray.optJSONObject(i);
                    if (topicJson != null) {
                        topics.add(PostTopic.parser.parse(topicJson));
                    }
                }
            } else {
                topics = null;
            }
            // A null array gives CollectionsKt.emptyList() rather than null.
            return topics == null ? CollectionsKt.emptyList() : topics;
        }
    }
}
