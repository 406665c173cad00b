/*
 * Opens the events catalog mini app as a browser page. Factory builds a Descriptor with a ref and
 * can mark it silent. The Descriptor points navigation at this fragment with the events app id.
 * When the fragment starts, createBrowserData builds an https URL on the super app browser
 * authority with an events path. It adds the ref as a query parameter when there is one and wraps
 * the URL in launch data for the same app id.
 */
package com.vk.webapp;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vk.superapp.ui.miniapp.VKSuperAppBrowserFragment;
import com.vk.superapp.utils.InternalMiniAppIds;

import common.UriBuilders;

import kotlinsupport.DefaultConstructorMarker;

import navigation.Navigator;
import navigation.NavigatorKeys;

import miniapp.MiniAppNavigator;

public final class EventsAppFragment extends VKSuperAppBrowserFragment {

    public static final class Descriptor extends MiniAppNavigator {

        public Descriptor(String ref) {
            super(ref, InternalMiniAppIds.APP_ID_EVENTS_CATALOG.getId(), null, EventsAppFragment.class, 4, null);
        }

    }

    public static final Factory factory = new Factory(null);

    /**
     * Integer form of the events app id; getEventsAppId and Factory.getAppId both return it.
     */
    public static final int appId = InternalMiniAppIds.APP_ID_EVENTS_CATALOG.getIntId();

    public static final int getEventsAppId() {
        return appId;
    }

    @NonNull
    @Override
    public launchdata.AppLaunchData createBrowserData(@Nullable Bundle args) {
        Uri.Builder builder = UriBuilders.prepare(new Uri.Builder()
                .scheme("https")
                .authority(VKSuperAppBrowserFragment.Companion.getAuthority())
                .appendPath("events")
        );
        String ref = args.getString(NavigatorKeys.REF);
        // An absent or empty ref adds no parameter. A ref of "feed" gives the events URL with
        // ref=feed appended.
        if (ref != null && ref.length() != 0) {
            builder.appendQueryParameter("ref", ref);
        }
        String url = builder.build().toString();
        return new launchdata.AppLaunchData.ByUrl(url, InternalMiniAppIds.APP_ID_EVENTS_CATALOG.getId(), false, false, null, 28, null);
    }

    public static final class Factory {

        public Factory() {
            // Do nothing
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public int getAppId() {
            return EventsAppFragment.appId;
        }

        @NonNull
        public Navigator createFragment(String ref, boolean launchSilently) {
            // The ref given here reaches createBrowserData through the navigator arguments under
            // NavigatorKeys.REF.
            MiniAppNavigator localLaunchContextDescriptor = new EventsAppFragment.Descriptor(ref);
            if (launchSilently) {
                localLaunchContextDescriptor.setSilent();
            }
            return localLaunchContextDescriptor;
        }
    }
}
