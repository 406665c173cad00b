package com.syvitix.android.data;

import com.vk.api.base.ApiRequest;
import com.vk.log.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's statistics events: one is built with its name and values and, once committed, sent to
 * the API (stats.trackEvents) in the background; a failed send is only logged.
 */
public final class StatisticLoader {

    private StatisticLoader() {
    }

    public static StatisticBuilder event(String name) {
        return new StatisticBuilder(name);
    }

    /** Stand-in for the ad pixels: the pixel goes out as a "stats.trackEvents" event of its id and url. */
    public static void sendStatistic(com.vk.statistic.StatisticUrl url) {
        event("ad_pixel").put("id", url.id).put("url", url.url).commit();
    }

    public static final class StatisticBuilder {
        private final JSONObject json = new JSONObject();

        StatisticBuilder(String name) {
            put("e", name);
        }

        public StatisticBuilder put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                L.e(e, "bad statistic value", key);
            }
            return this;
        }

        public JSONObject toJson() {
            return json;
        }

        public void commit() {
            new ApiRequest<JSONObject>("stats.trackEvents")
                    .param("events", new JSONArray().put(json).toString())
                    .toObservable()
                    .subscribe(r -> { }, e -> L.e(e, "statistic not sent"));
        }
    }
}
