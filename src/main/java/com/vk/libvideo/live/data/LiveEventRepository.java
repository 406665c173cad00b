/*
 * Polls video.getComments every five seconds and emits each new comment once, on the main thread.
 * getEvents keeps the highest id emitted so far in a one-element array captured by the chain. Each
 * poll passes that id to comments, whose parser keeps only items with a larger id and pairs each
 * one with its author from the response's profiles. Each getEvents call starts its own counter at
 * 0, so its first poll yields every comment on the returned page.
 */
package com.vk.libvideo.live.data;

import com.vk.api.base.ApiRequest;
import com.vk.dto.common.id.UserId;
import com.vk.dto.live.LiveEventModel;
import com.vk.dto.user.UserProfile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/** The comments of a live stream as they come: video.getComments is polled for the ones after the last seen. */
public class LiveEventRepository {
    private static final LiveEventRepository INSTANCE = new LiveEventRepository();
    static final long POLL_MS = 5000L;

    public static LiveEventRepository getInstance() {
        return INSTANCE;
    }

    public Observable<LiveEventModel> getEvents(UserId ownerId, int videoId) {
        // The value sits in an array so the lambdas can update it. Starting at 0 lets the first
        // poll take every item with a positive id.
        int[] lastId = {0};
        return Observable.interval(0L, POLL_MS, TimeUnit.MILLISECONDS)
                .concatMap(tick -> comments(ownerId, videoId, lastId[0]).toObservable())
                .concatMapIterable(events -> events)
                .doOnNext(event -> lastId[0] = Math.max(lastId[0], event.id))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Asks for ascending order with extended data, so the answer carries profiles. Events keep the
     * order of the API's items.
     */
    private ApiRequest<List<LiveEventModel>> comments(UserId ownerId, int videoId, int afterId) {
        return new ApiRequest<List<LiveEventModel>>("video.getComments") {
            @Override
            public List<LiveEventModel> parseResponse(JSONObject r) {
                JSONObject response = r.optJSONObject("response");
                Map<Long, UserProfile> authors = new HashMap<>();
                // When response or profiles is missing, the authors map stays empty and every
                // event gets a null author.
                JSONArray profiles = response == null ? null : response.optJSONArray("profiles");
                for (int i = 0; profiles != null && i < profiles.length(); i++) {
                    UserProfile profile = new UserProfile(profiles.optJSONObject(i));
                    // Profiles are keyed by uid value so that each item's from_id can find its
                    // author. A from_id with no matching profile gives a null author.
                    authors.put(profile.uid.getValue(), profile);
                }
                List<LiveEventModel> events = new ArrayList<>();
                JSONArray items = response == null ? null : response.optJSONArray("items");
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    // Only ids above afterId pass. For example, afterId 40 with items 39, 41 and
                    // 42 keeps 41 and 42.
                    if (item.optInt("id") > afterId) {
                        events.add(new LiveEventModel(item.optInt("id"), item.optString("text"), authors.get(item.optLong("from_id"))));
                    }
                }
                return events;
            }
        }.param("owner_id", ownerId.getValue()).param("video_id", videoId).param("extended", true).param("sort", "asc");
    }
}
