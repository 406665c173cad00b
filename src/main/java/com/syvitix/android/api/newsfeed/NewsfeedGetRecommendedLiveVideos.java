/*
 * Builds a request to the "newsfeed.getRecommendedLiveVideos" API method and turns its JSON reply
 * into a list of news entries. The constructor sets the query parameters. Parsing unwraps the
 * "response" object and gathers profile and group owners into one map keyed by id. It then hands
 * each item, together with that map and fromToken, to NewsEntryParser. Failures are logged and
 * give null instead of an exception.
 */
package com.syvitix.android.api.newsfeed;

import android.util.SparseArray;

import com.vk.api.base.ApiRequest;
import com.vk.dto.newsfeed.Owner;
import com.vk.dto.newsfeed.entries.NewsEntry;
import com.vk.dto.newsfeed.entries.NewsEntryParser;
import com.vk.newsfeed.api.data.NewsfeedList;
import com.syvitix.android.data.VKFromList;
import com.vk.log.L;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsfeedGetRecommendedLiveVideos extends ApiRequest<NewsfeedGetRecommendedLiveVideos.Response> {
    final String filter;
    final String fromToken;

    public NewsfeedGetRecommendedLiveVideos(String filter, String fromToken, String latitude, String longitude, JSONObject live_filters) {
        super("newsfeed.getRecommendedLiveVideos");
        this.filter = filter;
        this.fromToken = fromToken;
        param("extended", 1);
        // Location is sent only when both coordinates are present; a lone latitude or longitude is
        // dropped.
        if (latitude != null && longitude != null) {
            param("latitude", latitude);
            param("longitude", longitude);
        }
        if (live_filters != null) {
            // The filters go out as their JSON text, not as separate parameters.
            param("live_filters", live_filters.toString());
        }
        param("fields", "id,first_name,first_name_dat,last_name,last_name_dat,sex,screen_name,photo_50,photo_100,online,video_files,trending,is_member,friend_status,can_upload_story,verified,trending");
    }

    @Override
    public Response parse(JSONObject o) throws Exception {
        return parseResponse(o);
    }

    public Response parseResponse(JSONObject resp) {
        try {
            // A reply without a "response" object throws here, is logged, and the caller gets
            // null.
            return parseFeed(resp.getJSONObject("response"));
        } catch (Exception x) {
            L.e(x);
            return null;
        }
    }

    private Response parseFeed(JSONObject feed) throws Exception {
        try {
            JSONArray items = feed.optJSONArray("items");
            JSONArray profiles = feed.optJSONArray("profiles");
            JSONArray groups = feed.optJSONArray("groups");
            // The next_from cursor is read before the items check, so a page without items still
            // carries it; if it is absent the cursor is null.
            final Response response = new Response(feed.optString("next_from", null));
            if (items == null) return response;

            // Owners of the entries, keyed by id
            SparseArray<Owner> owners = new SparseArray<>();
            if (profiles != null) {
                for (int i = 0, N = profiles.length(); i < N; ++i) {
                    Owner o = Owner.from(profiles.getJSONObject(i));
                    // Profiles and groups share one map, so a group whose id matches a profile
                    // replaces that profile.
                    owners.append(o.getId(), o);
                }
            }
            if (groups != null) {
                for (int i = 0, N = groups.length(); i < N; ++i) {
                    Owner o = Owner.fromGroup(groups.getJSONObject(i));
                    owners.append(o.getId(), o);
                }
            }

            for (int i = 0; i < items.length(); ++i) {
                // An item the parser rejects becomes null and is skipped, so one bad item does not
                // lose the whole page.
                NewsEntry e = parseEntry(items.getJSONObject(i), owners, fromToken);
                if (e != null) response.add(e);
            }
            return response;
        } catch (Exception x) {
            L.e(x);
            return null;
        }
    }

    private static NewsEntry parseEntry(JSONObject o, SparseArray<Owner> owners, String kind) {
        try {
            return NewsEntryParser.parse(o, owners, kind);
        } catch (Exception x) {
            return null;
        }
    }

    public static class Response extends VKFromList<NewsEntry> {

        public List<NewsfeedList> lists = null;

        public Response(String from) {
            super(from);
        }
    }
}
