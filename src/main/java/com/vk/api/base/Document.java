/*
 * Holds one document's id, owner, title, size, extension, url, type and date, and fills them from
 * API JSON or from a Serializer stream. The stream constructor reads fields in exactly the order
 * serializeTo writes them, so the two must change together. PARSER and CREATOR build instances
 * from JSON and from a stream. Two documents count as equal when id and owner match, whatever the
 * other fields hold.
 */
package com.vk.api.base;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.data.JsonModelParser;
import com.vk.dto.common.id.UserId;

import org.json.JSONObject;

/**
 * A document (a file uploaded to the owner's documents) as the API gives it.
 */
public class Document extends Serializer.StreamParcelableAdapter {

    public int id;
    public UserId ownerId = UserId.DEFAULT;
    public String title;
    public long size;
    public String ext;
    public String url;
    /** The type id of docs.getTypes: 1 texts ... 8 others. */
    public int type;
    /** When it was added, in Unix seconds. */
    public int date;

    public Document() {
    }

    /**
     * Absent numbers become 0 and absent title or ext an empty string. Only url, read with a null
     * fallback, stays null when missing.
     */
    public Document(JSONObject o) {
        id = o.optInt("id");
        ownerId = new UserId(o.optLong("owner_id"));
        title = o.optString("title");
        size = o.optLong("size");
        ext = o.optString("ext");
        url = o.optString("url", null);
        type = o.optInt("type");
        date = o.optInt("date");
    }

    /**
     * Reads id, owner, title, size, ext, url, type and date in that order; reordering either side
     * misreads every later field.
     */
    public Document(Serializer s) {
        id = s.readInt();
        ownerId = s.readParcelable(UserId.class.getClassLoader());
        title = s.readString();
        size = s.readLong();
        ext = s.readString();
        url = s.readString();
        type = s.readInt();
        date = s.readInt();
    }

    @Override
    public void serializeTo(Serializer s) {
        s.writeInt(id);
        s.writeParcelable(ownerId);
        s.writeString(title);
        s.writeLong(size);
        s.writeString(ext);
        s.writeString(url);
        s.writeInt(type);
        s.writeInt(date);
    }

    /**
     * Identity is the pair of owner and id, and hashCode mixes the same two fields. A document
     * with id 5 and owner 1 equals any other with those values.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Document && ((Document) o).id == id && ((Document) o).ownerId.equals(ownerId);
    }

    @Override
    public int hashCode() {
        return 31 * ownerId.hashCode() + id;
    }

    /**
     * Lets generic JSON model code build a Document through the JSONObject constructor.
     */
    public static final JsonModelParser<Document> PARSER = new JsonModelParser<Document>() {
        @Override
        public Document parse(JSONObject json) {
            return new Document(json);
        }
    };

    public static final Serializer.Creator<Document> CREATOR = new Serializer.Creator<Document>() {
        @Override
        public Document createFromSerializer(Serializer s) {
            return new Document(s);
        }

        @Override
        public Document[] newArray(int size) {
            return new Document[size];
        }
    };
}
