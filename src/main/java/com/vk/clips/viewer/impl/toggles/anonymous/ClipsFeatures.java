/*
 * Declares named feature switches for the anonymous clips viewer and a way to look up each
 * switch's current state. Each Type constant carries a fixed string key that getKey hands to the
 * toggle system. All lookups go through the single shared Companion instance. findToggle passes a
 * key to the ToggleManager held in the static toggleManager field, which it reaches through
 * Companion.getManager and getToggleManager. Nothing here assigns that field, so it has to be set
 * from outside before any lookup runs.
 */
package com.vk.clips.viewer.impl.toggles.anonymous;

import com.vk.toggle.Toggles;
import com.vk.toggle.internal.ToggleManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import shared.FeatureSet;

public final class ClipsFeatures implements FeatureSet {

    /**
     * Shared by every caller through getToggleManager. It is public, static and not final, so it
     * starts as null and holds whatever manager was last written to it.
     */
    public static ToggleManager toggleManager;

    /**
     * The one Companion built by this class; the null argument fills the marker parameter and is
     * ignored.
     */
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        /**
         * The marker argument is unused; this overload only forwards to the no-argument
         * constructor so the static field above can build the instance.
         */
        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the shared manager when it is set and null otherwise, so both branches yield the
         * field's current value; callers that need a manager must check for null themselves.
         */
        public final ToggleManager getManager() {
            ToggleManager toggleManager = getToggleManager();
            if (toggleManager != null) {
                return toggleManager;
            }
            return null;
        }

        /**
         * Precondition: toggleManager must already be set, because getManager returns null
         * otherwise and calling getToggle on that throws NullPointerException. The key is passed
         * through unchanged, so the result is whatever the manager returns for that key.
         */
        public final Toggles.Toggle findToggle(Toggles.Key toggle) {
            return getManager().getToggle(toggle);
        }
    }

    /**
     * The constant name is only a Java handle; the key string given to the constructor does not
     * always follow it. For example, FEATURE_CLIPS_ANON_NET_CONFIG carries "net_options" and
     * FEATURE_CLIPS_ANON_LIVES_COUNT carries "clips_grid_lives_count", so search by the string
     * when tracing a toggle.
     */
    public enum Type implements Toggles.Key {
        FEATURE_CLIPS_ANON_CORE_DISABLE_PROXY("core_disable_proxy"),
        FEATURE_CLIPS_ANON_CORE_PROXY_COMBINED_STATE("core_proxy_combined_state"),
        FEATURE_CLIPS_ANON_CORE_PROXY_PERSISTENCE_STATE("core_proxy_persistence_state"),
        FEATURE_CLIPS_ANON_NET_API_METHODS_CONFIG("net_api_config"),
        FEATURE_CLIPS_ANON_NET_REUSE_SSL_FACTORY("net_reuse_ssl_factory"),
        FEATURE_CLIPS_ANON_NET_CONFIG("net_options"),
        FEATURE_CLIPS_ANON_NET_ZSTD("net_zstd"),
        FEATURE_CLIPS_ANON_NET_DNS_PREFETCH("net_dns_prefetch"),
        FEATURE_CLIPS_ANON_NET_PROTOCOL_TYPE("net_protocol_type"),
        FEATURE_CLIPS_ANON_NET_NEW_API_CLIENT("net_new_api_client"),
        FEATURE_CLIPS_ANON_NET_NEW_IMAGE_CLIENT("net_new_image_client"),
        FEATURE_CLIPS_ANON_NET_NEW_PLAYER_CLIENT("net_new_player_client"),
        FEATURE_CLIPS_ANON_DOWNLOAD("clips_download"),
        FEATURE_CLIPS_ANON_PRELOAD_DISCOVER("clips_preload_discover"),
        FEATURE_CLIPS_ANON_DISCOVER("clips_anon_discover"),
        FEATURE_CLIPS_ANON_OPEN_CAMERA("clips_anon_open_camera"),
        FEATURE_CLIPS_ANON_PRIORITY_EFFECTS("clips_anon_priority_effects"),
        FEATURE_CLIPS_ANON_TOP_CHUNKS_SETTINGS("clips_top_chunks_settings"),
        FEATURE_CLIPS_ANON_TOP_CACHE("clips_top_cache"),
        FEATURE_CLIPS_ANON_BIRTHDAY_ICON("clips_birthday_icon"),
        FEATURE_CLIPS_ANON_NEW_YEAR_ICON("clips_new_year_icon"),
        FEATURE_CLIPS_ANON_BANDWIDTH_CHANGE("clips_bandwidth_change"),
        FEATURE_CLIPS_ANON_FEED_SCROLL_SETTINGS("clips_feed_scroll_settings"),
        FEATURE_CLIPS_ANON_PRECACHE_COUNT("clips_precache_count"),
        FEATURE_CLIPS_ANON_IMAGE_STATUS_IDS("clips_image_status_ids"),
        FEATURE_CLIPS_ANON_IN_APP_REVIEW("clips_in_app_review"),
        FEATURE_CLIPS_ANON_ORIGINALS("clips_originals"),
        FEATURE_CLIPS_ANON_GRID_SHOW_DESCRIPTION("clips_grid_show_description"),
        FEATURE_CLIPS_ANON_LIVES_TAB("clips_lives_tab"),
        FEATURE_CLIPS_ANON_GRID_LIVES_TAB("clips_grid_lives_tab"),
        FEATURE_CLIPS_ANON_BOTTOM_FEED_STATISTIC("clips_bottom_stat"),
        FEATURE_CLIPS_ANON_BAIT_FOR_SCROLL("clips_bait_for_scroll"),
        FEATURE_CLIPS_ANON_MOOD_CONSTRUCTOR("clips_mood_constructor"),
        FEATURE_CLIPS_ANON_NEW_PUSH_STAT("clips_new_push_stat"),
        FEATURE_CLIPS_ANON_LIVES_ROUTING("clips_lives_routing"),
        FEATURE_CLIPS_ANON_LIVES_GIFTS_BUTTON("clips_lives_gifts_button"),
        FEATURE_CLIPS_ANON_LIVES_COUNT("clips_grid_lives_count"),
        FEATURE_CLIPS_ANON_LOCK_WHILE_TRANSITION("clips_lock_while_transition"),
        FEATURE_CLIPS_ANON_CHOOSE_INTERESTS_ON_START("clips_interests_on_start"),
        FEATURE_CLIPS_ANON_SDK_SNAP_HELPER_ENABLED("clips_sdk_snap"),
        FEATURE_CLIPS_ANON_NEW_INTERESTS("clips_new_interests"),
        FEATURE_CLIPS_ANON_LINK_REFRESHER("clips_link_refresher"),
        FEATURE_CLIPS_ANON_SCHOOL_SETTINGS("clips_anon_school_settings"),
        FEATURE_CLIPS_ANON_TABS_VP2("clips_tabs_vp2"),
        FEATURE_CLIPS_ANON_SAA_PUSHES("clips_anon_saa_pushes"),
        FEATURE_CLIPS_ANON_NEW_MODAL_SHARING_ELEMENTS_ORDER("clips_sharing_elements"),
        FEATURE_CLIPS_ANON_RESTRICTIONS_COMMON_GRID("clips_restrictions_common_grid"),
        FEATURE_CLIPS_ANON_PLACE_IN_VIEWER("clips_place_in_viewer"),
        FEATURE_CLIPS_ANON_LINKS_IN_PUBLISH("clips_links_in_publish"),
        FEATURE_CLIPS_ANON_LINKS_IN_VIEWER("clips_links_in_viewer"),
        FEATURE_CLIPS_ANON_DEEPFAKE_REMOTE_TRANSCODING("clips_deepfake_remote_transc"),
        FEATURE_CLIPS_ANON_LONG_PRESS_TOAST("clips_long_press_toast"),
        FEATURE_CLIPS_ANON_LIKE_BAIT("clips_baite_like"),
        FEATURE_CLIPS_ANON_DESCRIPTION_REDUCE("clips_description_reduce"),
        FEATURE_CLIPS_ANON_FEED_NEW_CACHE("clips_feed_new_cache"),
        FEATURE_CLIPS_ANON_FEED_SCROLL_DEPTH_RESET("clips_feed_scroll_depth_reset"),
        FEATURE_CLIPS_ANON_EXTERNAL_NPS("clips_external_nps"),
        FEATURE_ANON_CLIPS_CAMERA_60FPS("clips_camera_60fps"),
        FEATURE_ANON_CLIPS_MEDIACODEC_BLACKLIST("clips_mediacodec_blacklist"),
        FEATURE_ANON_CAMERA_FULLHD_PREVIEW("video_fullhd_preview"),
        FEATURE_ANON_APP_CAMERA2("video_camera2"),
        FEATURE_ANON_CAMERA_PREVIEW_CALLBACK_ONDEMAND("video_preview_cb_ondemand"),
        FEATURE_ANON_CLIPS_PLAYBACK_LIVES_VIA_RTMP_ENABLED("clips_lives_play_via_rtmp"),
        FEATURE_ANON_CLIPS_PLAYBACK_RTMP_VIA_EXO_ENABLED("clips_lives_play_rtmp_via_exo"),
        FEATURE_ANON_CLIPS_PLAYBACK_RTMP_VIA_LIVE_ENABLED("clips_lives_play_rtmp_via_live"),
        FEATURE_ANON_CORE_IN_APP_UPDATES("core_in_app_updates"),
        FEATURE_ANON_CLIPS_ORIGINAL_TRACK("clips_ugc_sounds"),
        FEATURE_ANON_CLIPS_NON_MODERATED_SOUNDS("clips_non_moderated_sounds"),
        FEATURE_ANON_CLIPS_OFF_FLASH_FRONT_CAM("clips_anon_off_flash_front_cam"),
        FEATURE_ANON_CLIPS_IS_LIVE_CREATE_ENABLED("clips_is_live_create_enabled"),
        FEATURE_CLIPS_ANON_COLOR_CORRECTION("clips_anon_color_correction"),
        ;
        
        /**
         * Set once in the constructor and never changed, so a constant's key stays the same for
         * the life of the process.
         */
        private final String key;

        Type(String key) {
            this.key = key;
        }

        /**
         * Builds a fresh array on each call, listing the constants in their declaration order, so
         * callers may reorder or overwrite the result without affecting the enum. The list is
         * written out by hand rather than taken from values(). A new constant must be added here
         * as well, or it will be missing for every caller that enumerates features through this
         * method.
         */
        public static final Type[] getAllFeatures() {
            return new Type[]{FEATURE_CLIPS_ANON_CORE_DISABLE_PROXY, FEATURE_CLIPS_ANON_CORE_PROXY_COMBINED_STATE, FEATURE_CLIPS_ANON_CORE_PROXY_PERSISTENCE_STATE, FEATURE_CLIPS_ANON_NET_API_METHODS_CONFIG, FEATURE_CLIPS_ANON_NET_REUSE_SSL_FACTORY, FEATURE_CLIPS_ANON_NET_CONFIG, FEATURE_CLIPS_ANON_NET_ZSTD, FEATURE_CLIPS_ANON_NET_DNS_PREFETCH, FEATURE_CLIPS_ANON_NET_PROTOCOL_TYPE, FEATURE_CLIPS_ANON_NET_NEW_API_CLIENT, FEATURE_CLIPS_ANON_NET_NEW_IMAGE_CLIENT, FEATURE_CLIPS_ANON_NET_NEW_PLAYER_CLIENT, FEATURE_CLIPS_ANON_DOWNLOAD, FEATURE_CLIPS_ANON_PRELOAD_DISCOVER, FEATURE_CLIPS_ANON_DISCOVER, FEATURE_CLIPS_ANON_OPEN_CAMERA, FEATURE_CLIPS_ANON_PRIORITY_EFFECTS, FEATURE_CLIPS_ANON_TOP_CHUNKS_SETTINGS, FEATURE_CLIPS_ANON_TOP_CACHE, FEATURE_CLIPS_ANON_BIRTHDAY_ICON, FEATURE_CLIPS_ANON_NEW_YEAR_ICON, FEATURE_CLIPS_ANON_BANDWIDTH_CHANGE, FEATURE_CLIPS_ANON_FEED_SCROLL_SETTINGS, FEATURE_CLIPS_ANON_PRECACHE_COUNT, FEATURE_CLIPS_ANON_IMAGE_STATUS_IDS, FEATURE_CLIPS_ANON_IN_APP_REVIEW, FEATURE_CLIPS_ANON_ORIGINALS, FEATURE_CLIPS_ANON_GRID_SHOW_DESCRIPTION, FEATURE_CLIPS_ANON_LIVES_TAB, FEATURE_CLIPS_ANON_GRID_LIVES_TAB, FEATURE_CLIPS_ANON_BOTTOM_FEED_STATISTIC, FEATURE_CLIPS_ANON_BAIT_FOR_SCROLL, FEATURE_CLIPS_ANON_MOOD_CONSTRUCTOR, FEATURE_CLIPS_ANON_NEW_PUSH_STAT, FEATURE_CLIPS_ANON_LIVES_ROUTING, FEATURE_CLIPS_ANON_LIVES_GIFTS_BUTTON, FEATURE_CLIPS_ANON_LIVES_COUNT, FEATURE_CLIPS_ANON_LOCK_WHILE_TRANSITION, FEATURE_CLIPS_ANON_CHOOSE_INTERESTS_ON_START, FEATURE_CLIPS_ANON_SDK_SNAP_HELPER_ENABLED, FEATURE_CLIPS_ANON_NEW_INTERESTS, FEATURE_CLIPS_ANON_LINK_REFRESHER, FEATURE_CLIPS_ANON_SCHOOL_SETTINGS, FEATURE_CLIPS_ANON_TABS_VP2, FEATURE_CLIPS_ANON_SAA_PUSHES, FEATURE_CLIPS_ANON_NEW_MODAL_SHARING_ELEMENTS_ORDER, FEATURE_CLIPS_ANON_RESTRICTIONS_COMMON_GRID, FEATURE_CLIPS_ANON_PLACE_IN_VIEWER, FEATURE_CLIPS_ANON_LINKS_IN_PUBLISH, FEATURE_CLIPS_ANON_LINKS_IN_VIEWER, FEATURE_CLIPS_ANON_DEEPFAKE_REMOTE_TRANSCODING, FEATURE_CLIPS_ANON_LONG_PRESS_TOAST, FEATURE_CLIPS_ANON_LIKE_BAIT, FEATURE_CLIPS_ANON_DESCRIPTION_REDUCE, FEATURE_CLIPS_ANON_FEED_NEW_CACHE, FEATURE_CLIPS_ANON_FEED_SCROLL_DEPTH_RESET, FEATURE_CLIPS_ANON_EXTERNAL_NPS, FEATURE_ANON_CLIPS_CAMERA_60FPS, FEATURE_ANON_CLIPS_MEDIACODEC_BLACKLIST, FEATURE_ANON_CAMERA_FULLHD_PREVIEW, FEATURE_ANON_APP_CAMERA2, FEATURE_ANON_CAMERA_PREVIEW_CALLBACK_ONDEMAND, FEATURE_ANON_CLIPS_PLAYBACK_LIVES_VIA_RTMP_ENABLED, FEATURE_ANON_CLIPS_PLAYBACK_RTMP_VIA_EXO_ENABLED, FEATURE_ANON_CLIPS_PLAYBACK_RTMP_VIA_LIVE_ENABLED, FEATURE_ANON_CORE_IN_APP_UPDATES, FEATURE_ANON_CLIPS_ORIGINAL_TRACK, FEATURE_ANON_CLIPS_NON_MODERATED_SOUNDS, FEATURE_ANON_CLIPS_OFF_FLASH_FRONT_CAM, FEATURE_ANON_CLIPS_IS_LIVE_CREATE_ENABLED, FEATURE_CLIPS_ANON_COLOR_CORRECTION};
        }

        /**
         * Implements Toggles.Key by returning the constructor's string rather than name(); for
         * FEATURE_CLIPS_ANON_DOWNLOAD that is "clips_download".
         */
        @Override // com.vk.toggle.Toggles.Key
        public String getKey() {
            return this.key;
        }
    }

    /**
     * Plain read of the static field with no check, so it returns null until something assigns
     * toggleManager; Companion.getManager reads the field only through this method.
     */
    public static final ToggleManager getToggleManager() {
        return toggleManager;
    }
}
