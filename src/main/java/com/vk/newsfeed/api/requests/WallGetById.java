/*
 * Builds a request to the wall.getById API method and parses its reply into news entries. The
 * constructor sets every query parameter: the posts string as given, fixed extended, fields and
 * photo_sizes values, and the translation type in lower case. parseResponse reads the "response"
 * object and fills a new list through NewsfeedParser. Parse failures are logged and become an
 * empty list.
 */
package com.vk.newsfeed.api.requests;

import com.vk.api.base.ApiRequest;
import com.vk.dto.newsfeed.NewsfeedParser;
import com.vk.dto.newsfeed.entries.NewsEntry;
import com.vk.metrics.eventtracking.VkTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class WallGetById extends ApiRequest<List<? extends NewsEntry>> {
    public static final Companion companion = new Companion(null);

    public enum TranslationType {

        TRANSLATED,

        ORIGINAL,

        AUTO;

        public static final TranslationType[] all() {
            return new TranslationType[]{TRANSLATED, ORIGINAL, AUTO};
        }

    }

    public WallGetById(String posts, TranslationType type) {
        super("wall.getById");
        addParam("posts", posts);
        addIntParam("extended", 1);
        addParam("fields", "photo_100,photo_50,sex,video_files,trending,verified,is_favorite,emoji_status,image_status,can_write_private_message,can_message,has_unseen_stories,is_government_organization,is_nft,is_nft_photo,is_esia_verified,is_tinkoff_verified,is_sber_verified");
        addIntParam("photo_sizes", 1);
        String nameType = type.name();
        String lowTranslationStr = nameType.toLowerCase(Locale.ROOT);
        addParam("translation_type", lowTranslationStr);
    }

    // Default-arguments constructor: bit 2 of the mask selects TranslationType.AUTO
    public WallGetById(String posts, TranslationType type, int mask, DefaultConstructorMarker marker) {
        this(posts, (mask & 2) != 0 ? TranslationType.AUTO : type);
    }

    @Override
    public List<? extends NewsEntry> parseResponse(JSONObject json) throws JSONException {
        // A missing "response" key makes org.json throw JSONException here, outside the try, so
        // that case reaches the caller instead of being logged.
        JSONObject response = json.getJSONObject("response");
        try {
            ArrayList<NewsEntry> list = new ArrayList<>();
            // Entries are appended into the local list, which is returned only if parsing
            // completes.
            NewsfeedParser.parseEntries(response, null, list, 2, null);
            return list;
        } catch (Exception e) {
            // Any exception from parsing is logged and replaced by an immutable empty list, so
            // callers never receive a partly filled result.
            VkTracker.INSTANCE.logException(e);
            return Collections.emptyList();
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
