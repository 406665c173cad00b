/*
 * Builds the API call "shortVideo.getSavedInterests" and turns its reply into a
 * SavedInterestsResponse. The constructor switches the request to anonymous mode when AuthState
 * reports no authorized session, then adds the optional need_update_strategy parameter taken from
 * the nested enum's id. parse hands only the reply's "response" object to the response parser.
 */
package com.vk.api.shortvideo;

import com.vk.api.base.ApiRequest;

import org.json.JSONObject;

import xsna.AuthState;
import xsna.SavedInterestsResponse;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SavedInterestsGet
extends ApiRequest<SavedInterestsResponse> {
    public static final Companion Companion = new Companion(null);

    public SavedInterestsGet(NeedUpdateStrategy needUpdateStrategy) {
        super("shortVideo.getSavedInterests");
        // The auth check runs once at construction, so a request built before login stays
        // anonymous.
        if (!AuthState.getInstance().isAuthorized()) {
            setAllowAnonymous(true);
            withoutAuth();
        }
        param("need_update_strategy", needUpdateStrategy != null ? needUpdateStrategy.getId() : null);
    }

    /**
     * Bit 1 of mask marks the strategy as omitted, so it is replaced with null before the main
     * constructor runs.
     */
    public SavedInterestsGet(NeedUpdateStrategy needUpdateStrategy, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : needUpdateStrategy);
    }

    @Override
    public SavedInterestsResponse parse(JSONObject json) {
        // optJSONObject returns null instead of throwing when "response" is absent or not an
        // object.
        return SavedInterestsResponse.Companion.fromJson(json.optJSONObject("response"));
    }

    public static enum NeedUpdateStrategy {
        INTRODUCE_NESTED_INTERESTS("introduce_nested_interests");

        private final String id;

        private NeedUpdateStrategy(String id) {
            this.id = id;
        }

        public static final NeedUpdateStrategy[] allValues() {
            return new NeedUpdateStrategy[]{INTRODUCE_NESTED_INTERESTS};
        }

        public final String getId() {
            return this.id;
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
