/*
 * Opens the text-broadcast mini app in the super-app browser and builds its URL from the fragment
 * arguments. Get the builder from Companion.newBuilder; it writes owner and broadcast ids into the
 * argument bundle. buildConfig reads them back through the getters and chooses one of several URL
 * shapes. When arguments are absent, every getter falls back to 0, false, null or UserId.DEFAULT.
 */
package com.vk.webapp.fragments;

import android.net.Uri;
import android.os.Bundle;

import com.vk.core.fragments.FragmentImpl;
import com.vk.dto.common.id.UserId;
import com.vk.libvideo.autoplay.AutoplaySettings;
import com.vk.navigation.NavKeys;
import com.vk.superapp.ui.miniapp.VKSuperAppBrowserFragment;
import com.vk.superapp.utils.InternalMiniAppIds;

import xsna.BrowserConfig;
import xsna.DefaultConstructorMarker;
import xsna.MiniAppNavigator;
import xsna.UserIdUtils;

public final class TextLiveFragment extends VKSuperAppBrowserFragment {
    public static final Companion Companion = new Companion(null);

    public static final class TextLiveFragmentProvider extends TextLiveBuilder {
        public TextLiveFragmentProvider() {
            super(TextLiveFragment.class);
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final Uri.Builder createUriBuilder() {
            // Every URL starts as https on the host reported by the browser fragment's companion.
            return new Uri.Builder().scheme("https").authority(VKSuperAppBrowserFragment.Companion.getHost());
        }

        public final TextLiveBuilder newBuilder() {
            return new TextLiveFragmentProvider();
        }
    }

    public abstract static class TextLiveBuilder extends MiniAppNavigator {
        public TextLiveBuilder(Class<? extends FragmentImpl> fragmentClass) {
            super("", InternalMiniAppIds.APP_ID_TEXT_BROADCAST.getId(), null, fragmentClass);
        }

        public final TextLiveBuilder setOwnerId(UserId userId) {
            this.args.putParcelable(NavKeys.OWNER_ID, userId);
            return this;
        }

        public final TextLiveBuilder setTextLiveId(int textLiveId) {
            // Stored under the same key getTextLiveId reads, so an id set here becomes the
            // textlive_id query parameter.
            this.args.putInt("textlive_id", textLiveId);
            return this;
        }
    }

    /**
     * A result of 0 means no target post, and buildConfig then leaves out target_post_id.
     */
    public final int getTargetPostId() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            return arguments.getInt(NavKeys.POST_ID);
        }
        return 0;
    }

    public final int getTextLiveId() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            return arguments.getInt("textlive_id");
        }
        return 0;
    }

    @Override
    public BrowserConfig buildConfig(Bundle bundle) {
        Uri.Builder builder = Companion.createUriBuilder();
        CharSequence path = getPath();
        String url = null;
        // Without a custom path, the URL is picked in priority order. A valid owner id opens the
        // create screen for that owner. Otherwise a non-zero broadcast id opens that broadcast,
        // with an optional target post. Otherwise the new-broadcast flag opens create with no
        // owner.
        if (path == null || path.length() == 0) {
            builder.appendEncodedPath("text_broadcast/");
            if (UserIdUtils.isValid(getOwnerId())) {
                // The segment is treated as already encoded, so '#' stays literal and the query
                // follows it, e.g. /text_broadcast/#/create?owner_id=5.
                builder.appendEncodedPath("#/create").appendQueryParameter("owner_id", getOwnerId().toString());
            } else if (getTextLiveId() != 0) {
                builder.appendQueryParameter("textlive_id", String.valueOf(getTextLiveId()));
                if (getTargetPostId() != 0) {
                    builder.appendQueryParameter("target_post_id", String.valueOf(getTargetPostId()));
                }
            } else if (isNewTextLive()) {
                builder.appendEncodedPath("#/create");
            }
            // The global autoplay setting becomes 1 or 0.
            builder.appendQueryParameter("video_autoplay", String.valueOf(AutoplaySettings.INSTANCE.isEnabled() ? 1 : 0));
        } else {
            builder.appendEncodedPath(getPath());
        }
        // A ref, when present, is added in both the default and custom-path shapes.
        if (getRef() != null) {
            builder.appendQueryParameter("ref", getRef());
        }
        String baseUrl = builder.build().toString();
        String currentPath = getPath();
        // Default-path URLs already carry video_autoplay as a query parameter, so they are used
        // exactly as built.
        if (currentPath == null || currentPath.length() == 0) {
            url = baseUrl;
        }
        // A custom path gets the autoplay flag appended by hand.
        if (url == null) {
            url = baseUrl + "&video_autoplay=" + (AutoplaySettings.INSTANCE.isEnabled() ? 1 : 0);
        }
        return new BrowserConfig.Url(url, InternalMiniAppIds.APP_ID_TEXT_BROADCAST.getId(), false, false, null, 24, null);
    }

    public final UserId getOwnerId() {
        UserId userId;
        Bundle arguments = getArguments();
        // Missing arguments and a missing owner entry both fall back to UserId.DEFAULT instead of
        // null, so buildConfig can always call toString on the result.
        return (arguments == null || (userId = (UserId) arguments.getParcelable(NavKeys.OWNER_ID)) == null) ? UserId.DEFAULT : userId;
    }

    public final String getRef() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            return arguments.getString(NavKeys.REF);
        }
        return null;
    }

    public final boolean isNewTextLive() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            return arguments.getBoolean("new_text_live");
        }
        return false;
    }

    public final String getPath() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            return arguments.getString("path");
        }
        return null;
    }
}
