/*
 * Maps a fixed set of feature flags for the anonymous clips mode to their string keys and reads
 * their toggles through one shared ToggleManager. A caller picks a Type constant, passes it to
 * Companion.getToggle, and that call asks the static manager for the matching Toggles.Toggle. The
 * manager field is shared static state that is not assigned here, so it must be set before any
 * toggle is read. Type.getAll gives callers the whole flag list, for example to register every key
 * at once.
 */
package com.vk.clips.config.features.anonymous;

import com.vk.toggle.Toggles;
import com.vk.toggle.internal.ToggleManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import shared.FeatureSet;

/**
 * Implements FeatureSet, so code written against that interface can hold this set; the class
 * itself carries no per-instance state, and all reads go through the static members.
 */
public final class ClipsAnonymousFeatures implements FeatureSet {
    /**
     * Single shared Companion instance; it is built through the marker constructor, which just
     * delegates to the no-argument one.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Public and non-final, so any code can assign or replace it; every lookup reads the current
     * value at call time, and a lookup made before assignment sees null.
     */
    public static ToggleManager manager;

    /**
     * Plain static accessor for the field, used by Companion.getManager instead of reading the
     * field directly.
     */
    public static final ToggleManager manager() {
        return manager;
    }

    /**
     * Holds the static-style entry points; callers reach them as
     * ClipsAnonymousFeatures.Companion.getManager() and getToggle().
     */
    public static final class Companion {
        public Companion() {
        }

        /**
         * The marker argument is ignored; it exists only so the outer class can construct the
         * Companion with a null argument.
         */
        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Both branches yield the field's current value: a set manager is returned as is, and an
         * unset one gives null rather than an exception.
         */
        public final ToggleManager getManager() {
            ToggleManager toggleManager = ClipsAnonymousFeatures.manager();
            if (toggleManager != null) {
                return toggleManager;
            }
            return null;
        }

        /**
         * Precondition: the manager must be assigned first, since a null manager makes this call
         * throw NullPointerException. The result is whatever the manager holds for the feature's
         * key.
         */
        public final Toggles.Toggle getToggle(Toggles.Key feature) {
            return getManager().getToggle(feature);
        }
    }

    /**
     * Each constant names one flag and carries the string that the manager resolves. Lookups use
     * that string, not the constant name.
     */
    public enum Type implements Toggles.Key {
        FEATURE_CLIPS_ANON_CORE_DISABLE_PROXY("core_disable_proxy"),
        FEATURE_CLIPS_ANON_CORE_PROXY_COMBINED_STATE("core_proxy_combined_state"),
        FEATURE_CLIPS_ANON_NET_API_METHODS_CONFIG("net_api_config"),
        FEATURE_CLIPS_ANON_NET_REUSE_SSL_FACTORY("net_reuse_ssl_factory"),
        /**
         * The key need not echo the constant name. Here NET_CONFIG is looked up as "net_options",
         * so renaming a constant changes nothing at runtime, while editing the string changes
         * which toggle is read.
         */
        FEATURE_CLIPS_ANON_NET_CONFIG("net_options"),
        FEATURE_CLIPS_ANON_NET_ZSTD("net_zstd"),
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
        FEATURE_CLIPS_ANON_PRECACHE_COUNT("clips_precache_count"),
        FEATURE_CLIPS_ANON_IMAGE_STATUS_IDS("clips_image_status_ids"),
        FEATURE_CLIPS_ANON_IN_APP_REVIEW("clips_in_app_review"),
        FEATURE_CLIPS_ANON_ORIGINALS("clips_originals"),
        FEATURE_CLIPS_ANON_GRID_SHOW_DESCRIPTION("clips_grid_show_description"),
        FEATURE_CLIPS_ANON_LIVES_TAB("clips_lives_tab"),
        FEATURE_CLIPS_ANON_LIVES_CHAT("clips_lives_chat"),
        FEATURE_CLIPS_ANON_GRID_LIVES_TAB("clips_grid_lives_tab"),
        FEATURE_CLIPS_ANON_BOTTOM_FEED_STATISTIC("clips_bottom_stat"),
        FEATURE_CLIPS_ANON_BAIT_FOR_SCROLL("clips_bait_for_scroll"),
        FEATURE_CLIPS_ANON_MOOD_CONSTRUCTOR("clips_mood_constructor"),
        FEATURE_CLIPS_ANON_NEW_PUSH_STAT("clips_new_push_stat"),
        FEATURE_CLIPS_ANON_LIVES_ROUTING("clips_lives_routing"),
        FEATURE_CLIPS_ANON_LIVES_GIFTS_BUTTON("clips_lives_gifts_button"),
        FEATURE_CLIPS_ANON_LIVES_COUNT("clips_grid_lives_count"),
        FEATURE_CLIPS_ANON_LINK_REFRESHER("clips_link_refresher"),
        FEATURE_CLIPS_ANON_SCHOOL_SETTINGS("clips_anon_school_settings"),
        FEATURE_CLIPS_ANON_TABS_VP2("clips_tabs_vp2"),
        FEATURE_CLIPS_ANON_SAA_PUSHES("clips_anon_saa_pushes"),
        FEATURE_CLIPS_ANON_NEW_MODAL_SHARING_ELEMENTS_ORDER("clips_sharing_elements"),
        FEATURE_CLIPS_ANON_PLACE_IN_VIEWER("clips_place_in_viewer"),
        FEATURE_CLIPS_ANON_LINKS_IN_PUBLISH("clips_links_in_publish"),
        FEATURE_CLIPS_ANON_LINKS_IN_VIEWER("clips_links_in_viewer"),
        FEATURE_CLIPS_ANON_CATALOG_PAGING("clips_catalog_paging"),
        /**
         * The key for this flag is cut short ("..._transc"); lookups must use it exactly as
         * written.
         */
        FEATURE_CLIPS_ANON_DEEPFAKE_REMOTE_TRANSCODING("clips_deepfake_remote_transc"),
        FEATURE_CLIPS_ANON_UNFOCUSED_STATE("clips_unfocused_state"),
        FEATURE_CLIPS_ANON_EXTERNAL_NPS("clips_external_nps"),
        FEATURE_CLIPS_ANON_MUSIC_TEMPLATES("clips_music_templates"),
        FEATURE_CLIPS_ANON_NEW_PROFILE_TABS("clips_new_profile_tabs"),
        FEATURE_CLIPS_ANON_SWITCH_PROFILE_REDESIGN("clips_new_profiles_switch"),
        FEATURE_CLIPS_ANON_SUBTITLES("clips_auto_subtitles"),
        FEATURE_ANON_CLIPS_CAMERA_60FPS("clips_camera_60fps"),
        FEATURE_ANON_CLIPS_MEDIACODEC_BLACKLIST("clips_mediacodec_blacklist"),
        FEATURE_ANON_CAMERA_FULLHD_PREVIEW("video_fullhd_preview"),
        FEATURE_ANON_APP_CAMERA2("video_camera2"),
        FEATURE_ANON_CLIPS_PLAYBACK_LIVES_VIA_RTMP_ENABLED("clips_lives_play_via_rtmp"),
        FEATURE_ANON_CORE_IN_APP_UPDATES("core_in_app_updates"),
        FEATURE_ANON_CLIPS_ORIGINAL_TRACK("clips_ugc_sounds"),
        FEATURE_ANON_CLIPS_ORIGINAL_TRACK_FAVORITE_BUTTON_ENABLED("clips_sounds_to_fav"),
        FEATURE_ANON_CLIPS_NON_MODERATED_SOUNDS("clips_non_moderated_sounds"),
        FEATURE_ANON_CLIPS_OFF_FLASH_FRONT_CAM("clips_anon_off_flash_front_cam"),
        FEATURE_ANON_CLIPS_IS_LIVE_CREATE_ENABLED("clips_is_live_create_enabled"),
        FEATURE_ANON_CLIPS_SAVE_FROM_EDITOR_ENABLED("clips_editor_save_enabled"),
        FEATURE_ANON_CLIPS_EDITOR_UNDO_REDO("clips_editor_undo_redo"),
        FEATURE_ANON_CLIPS_EDITOR_PLAY_PAUSE("clips_editor_play_pause"),
        FEATURE_CLIPS_ANON_COLOR_CORRECTION("clips_anon_color_correction"),
        FEATURE_CLIPS_ANON_EDITOR_MULTI_TRACKS("clips_editor_multi_tracks");
        
        /**
         * Fixed per constant at construction and never changed afterwards.
         */
        private final String key;

        /**
         * Enum constructor, run once per constant when the enum class loads; it stores the literal
         * given in that constant's declaration.
         */
        private Type(String str) {
            this.key = str;
        }

        /**
         * Fulfils Toggles.Key; this value is what ToggleManager.getToggle receives when a Type is
         * passed to Companion.getToggle.
         */
        @Override // com.vk.toggle.Toggles.Key
        public String getKey() {
            return this.key;
        }

        /**
         * Builds a new array on each call, so a caller that changes its copy does not affect other
         * callers. The list is written out by hand rather than taken from values(). It currently
         * holds all 66 constants in declaration order, so any constant added to the enum must also
         * be added here, or getAll will silently leave it out.
         */
        public static final Type[] getAll() {
            return new Type[]{FEATURE_CLIPS_ANON_CORE_DISABLE_PROXY, FEATURE_CLIPS_ANON_CORE_PROXY_COMBINED_STATE, FEATURE_CLIPS_ANON_NET_API_METHODS_CONFIG, FEATURE_CLIPS_ANON_NET_REUSE_SSL_FACTORY, FEATURE_CLIPS_ANON_NET_CONFIG, FEATURE_CLIPS_ANON_NET_ZSTD, FEATURE_CLIPS_ANON_NET_PROTOCOL_TYPE, FEATURE_CLIPS_ANON_NET_NEW_API_CLIENT, FEATURE_CLIPS_ANON_NET_NEW_IMAGE_CLIENT, FEATURE_CLIPS_ANON_NET_NEW_PLAYER_CLIENT, FEATURE_CLIPS_ANON_DOWNLOAD, FEATURE_CLIPS_ANON_PRELOAD_DISCOVER, FEATURE_CLIPS_ANON_DISCOVER, FEATURE_CLIPS_ANON_OPEN_CAMERA, FEATURE_CLIPS_ANON_PRIORITY_EFFECTS, FEATURE_CLIPS_ANON_TOP_CHUNKS_SETTINGS, FEATURE_CLIPS_ANON_TOP_CACHE, FEATURE_CLIPS_ANON_BIRTHDAY_ICON, FEATURE_CLIPS_ANON_NEW_YEAR_ICON, FEATURE_CLIPS_ANON_PRECACHE_COUNT, FEATURE_CLIPS_ANON_IMAGE_STATUS_IDS, FEATURE_CLIPS_ANON_IN_APP_REVIEW, FEATURE_CLIPS_ANON_ORIGINALS, FEATURE_CLIPS_ANON_GRID_SHOW_DESCRIPTION, FEATURE_CLIPS_ANON_LIVES_TAB, FEATURE_CLIPS_ANON_LIVES_CHAT, FEATURE_CLIPS_ANON_GRID_LIVES_TAB, FEATURE_CLIPS_ANON_BOTTOM_FEED_STATISTIC, FEATURE_CLIPS_ANON_BAIT_FOR_SCROLL, FEATURE_CLIPS_ANON_MOOD_CONSTRUCTOR, FEATURE_CLIPS_ANON_NEW_PUSH_STAT, FEATURE_CLIPS_ANON_LIVES_ROUTING, FEATURE_CLIPS_ANON_LIVES_GIFTS_BUTTON, FEATURE_CLIPS_ANON_LIVES_COUNT, FEATURE_CLIPS_ANON_LINK_REFRESHER, FEATURE_CLIPS_ANON_SCHOOL_SETTINGS, FEATURE_CLIPS_ANON_TABS_VP2, FEATURE_CLIPS_ANON_SAA_PUSHES, FEATURE_CLIPS_ANON_NEW_MODAL_SHARING_ELEMENTS_ORDER, FEATURE_CLIPS_ANON_PLACE_IN_VIEWER, FEATURE_CLIPS_ANON_LINKS_IN_PUBLISH, FEATURE_CLIPS_ANON_LINKS_IN_VIEWER, FEATURE_CLIPS_ANON_CATALOG_PAGING, FEATURE_CLIPS_ANON_DEEPFAKE_REMOTE_TRANSCODING, FEATURE_CLIPS_ANON_UNFOCUSED_STATE, FEATURE_CLIPS_ANON_EXTERNAL_NPS, FEATURE_CLIPS_ANON_MUSIC_TEMPLATES, FEATURE_CLIPS_ANON_NEW_PROFILE_TABS, FEATURE_CLIPS_ANON_SWITCH_PROFILE_REDESIGN, FEATURE_CLIPS_ANON_SUBTITLES, FEATURE_ANON_CLIPS_CAMERA_60FPS, FEATURE_ANON_CLIPS_MEDIACODEC_BLACKLIST, FEATURE_ANON_CAMERA_FULLHD_PREVIEW, FEATURE_ANON_APP_CAMERA2, FEATURE_ANON_CLIPS_PLAYBACK_LIVES_VIA_RTMP_ENABLED, FEATURE_ANON_CORE_IN_APP_UPDATES, FEATURE_ANON_CLIPS_ORIGINAL_TRACK, FEATURE_ANON_CLIPS_ORIGINAL_TRACK_FAVORITE_BUTTON_ENABLED, FEATURE_ANON_CLIPS_NON_MODERATED_SOUNDS, FEATURE_ANON_CLIPS_OFF_FLASH_FRONT_CAM, FEATURE_ANON_CLIPS_IS_LIVE_CREATE_ENABLED, FEATURE_ANON_CLIPS_SAVE_FROM_EDITOR_ENABLED, FEATURE_ANON_CLIPS_EDITOR_UNDO_REDO, FEATURE_ANON_CLIPS_EDITOR_PLAY_PAUSE, FEATURE_CLIPS_ANON_COLOR_CORRECTION, FEATURE_CLIPS_ANON_EDITOR_MULTI_TRACKS};
        }
    }
}
