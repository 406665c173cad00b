/*
 * Models a feed entry built around a WebApiApplication, with a cover image, optional friend
 * avatars, several display strings, a ref and a track code. The nested Parser builds it from a
 * JSON object plus a ref that the caller supplies. The Serializer constructor and serializeTo move
 * it through a stream, and both must keep the same field order: ref, title, button text,
 * friends-playing text, app, avatars, cover, track code. The track code is also handed to
 * NewsEntry as TrackData during construction.
 */
package com.vk.dto.newsfeed.entries;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Image;
import com.vk.superapp.api.dto.app.WebApiApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BookmarkGameEntry extends NewsEntry {
    public final WebApiApplication app;
    public final String buttonText;

    public final Image appCover;

    public final String ref;
    /**
     * Null when the JSON had no "friends_avatars" array; otherwise it holds one Image per inner
     * array.
     */
    public final List<Image> _friendsAvatars;

    public final String trackCode;

    public final String title;

    public final String friendsPlayingText;

    public static final Parser parser = new Parser(null);

    public static final Serializer.Creator<BookmarkGameEntry> CREATOR = new Serializer.Creator<BookmarkGameEntry>() {
        @Override
        public BookmarkGameEntry createFromSerializer(Serializer serializer) {
            return new BookmarkGameEntry(serializer);
        }

        @Override
        public BookmarkGameEntry[] newArray(int i) {
            return new BookmarkGameEntry[i];
        }
    };

    public static final class Parser {
        public Parser(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public Parser() {
        }

        public final BookmarkGameEntry parse(String ref, JSONObject json) throws JSONException {
            ArrayList friendsAvatars;
            // optJSONArray returns null for a missing key, which leaves the avatar list null
            // rather than empty.
            JSONArray avatarsArray = json.optJSONArray("friends_avatars");
            if (avatarsArray != null) {
                ArrayList avatars = new ArrayList(avatarsArray.length());
                int length = avatarsArray.length();
                for (int i = 0; i < length; i++) {
                    // Each element must itself be a JSON array; otherwise getJSONArray throws
                    // JSONException and the whole parse fails.
                    JSONArray avatarArray = avatarsArray.getJSONArray(i);
                    avatars.add(new Image(avatarArray));
                }
                friendsAvatars = avatars;
            } else {
                friendsAvatars = null;
            }
            // "app_cover" and "app" are required, since getJSONArray and getJSONObject throw when
            // they are absent, whereas the text fields fall back to empty strings through
            // optString.
            Image appCover = new Image(json.getJSONArray("app_cover"));
            return new BookmarkGameEntry(ref, json.optString("title"), json.optString("button_text"), json.optString("friends_playing_text"), new WebApiApplication(json.getJSONObject("app")), friendsAvatars, appCover, json.optString("track_code"));
        }
    }

    public BookmarkGameEntry(String ref, String title, String buttonText, String friendsPlayingText, WebApiApplication app, List<Image> friendsAvatars, Image appCover, String trackCode) {
        // The base class gets a TrackData built from the same track code that is also kept in the
        // trackCode field.
        super(new NewsEntry.TrackData(trackCode));
        this.ref = ref;
        this.title = title;
        this.buttonText = buttonText;
        this.friendsPlayingText = friendsPlayingText;
        this.app = app;
        this._friendsAvatars = friendsAvatars;
        this.appCover = appCover;
        this.trackCode = trackCode;
    }

    public String getRef() {
        return this.ref;
    }

    @Override
    public int getType() {
        // Returns the constant 59 for every instance, whatever its content.
        return 59;
    }

    public BookmarkGameEntry(Serializer serializer) {
        // Java evaluates the arguments left to right, so the reads happen in exactly the order
        // serializeTo writes them; the class loaders are passed so the app and the images can be
        // rebuilt from the stream.
        this(serializer.readString(), serializer.readString(), serializer.readString(), serializer.readString(), (WebApiApplication) serializer.readParcelable(WebApiApplication.class.getClassLoader()), serializer.readList(Image.class.getClassLoader()), (Image) serializer.readStreamParcelable(Image.class.getClassLoader()), serializer.readString());
    }

    @Override
    public void serializeTo(Serializer serializer) {
        // The ref is read through getRef rather than the field; each write here must line up with
        // the matching argument of the Serializer constructor.
        serializer.writeString(getRef());
        serializer.writeString(this.title);
        serializer.writeString(this.buttonText);
        serializer.writeString(this.friendsPlayingText);
        serializer.writeParcelable(this.app);
        serializer.writeList(this._friendsAvatars);
        serializer.writeStreamParcelable(this.appCover);
        serializer.writeString(this.trackCode);
    }

    public final WebApiApplication getApp() {
        return this.app;
    }

    public final List<Image> getFriendsAvatars() {
        return this._friendsAvatars;
    }

    public final String getFriendsPlayingText() {
        return this.friendsPlayingText;
    }

    public final String getTrackCode() {
        return this.trackCode;
    }
}
