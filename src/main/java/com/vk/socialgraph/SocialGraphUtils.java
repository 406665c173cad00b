/*
 * Maps each connectable service (OK, GMAIL, CONTACTS) and each registration screen to the strings,
 * icons, stat events and keys that the social graph flow shows or reports. It also sets light
 * status bar and navigation bar flags from background colors. Service-based stat lookups go
 * through toScreen, so a service and its screen resolve to the same event. Every switch over an
 * enum throws NoWhenBranchMatchedException for a value it does not list. Callers use the single
 * INSTANCE.
 */
package com.vk.socialgraph;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;

import com.vk.im.R;
import com.vk.stat.sak.scheme.SchemeStatSak;

import java.util.List;

import androidx.core.graphics.ColorUtils;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

import xsna.OsUtil;

public final class SocialGraphUtils {
    /**
     * Holds CONTACTS, AVATAR, TOPICS in that order; OK and GMAIL are absent.
     */
    public static final List<SocialGraphStrategy.Screen> DEFAULT_SCREENS;
    /**
     * The shared instance; isLightBackground and setViewLightNavigationBar also call through it.
     */
    public static final SocialGraphUtils INSTANCE = new SocialGraphUtils();

    /**
     * Each value maps by name to a Screen through toScreen and to a stat screen through
     * toStatScreen.
     */
    public enum ServiceType {
        OK,
        GMAIL,
        CONTACTS;

        ServiceType() {
        }

        public static final ServiceType[] allTypes() {
            return new ServiceType[]{OK, GMAIL, CONTACTS};
        }
    }

    static {
        DEFAULT_SCREENS = CollectionsKt.listOf(new SocialGraphStrategy.Screen[]{SocialGraphStrategy.Screen.CONTACTS, SocialGraphStrategy.Screen.AVATAR, SocialGraphStrategy.Screen.TOPICS});
    }

    public final SchemeStatSak.TypeRegistrationItem.EventType getConnectFailedEvent(SocialGraphStrategy.Screen screen) {
        // AVATAR and TOPICS have no failure event and return null, so callers must handle null.
        switch (screen) {
            case OK:
                return SchemeStatSak.TypeRegistrationItem.EventType.CONNECT_OK_FAILED;
            case CONTACTS:
                return SchemeStatSak.TypeRegistrationItem.EventType.IMPORT_CONTACTS_FAILED;
            case GMAIL:
                return SchemeStatSak.TypeRegistrationItem.EventType.CONNECT_GMAIL_FAILED;
            case AVATAR:
                return null;
            case TOPICS:
                return null;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public final SchemeStatSak.TypeRegistrationItem.EventType getFailedEventType(ServiceType serviceType) {
        // Never null, since toScreen yields only OK, GMAIL or CONTACTS, and each of these has a
        // failure event.
        return getConnectFailedEvent(toScreen(serviceType));
    }

    public final Integer getServiceBadgeRes(Context context, ServiceType serviceType) {
        Integer badgeRes;
        switch (serviceType) {
            case OK:
                badgeRes = Integer.valueOf(R.drawable.ok_badge);
                break;
            case GMAIL:
                badgeRes = Integer.valueOf(R.drawable.gmail_badge);
                break;
            case CONTACTS:
                // CONTACTS has no badge, so the result is null for it.
                badgeRes = null;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return badgeRes;
    }

    public final String getConnectButtonText(Context context, ServiceType serviceType) {
        String string;
        switch (serviceType) {
            // OK and GMAIL fill the shared format string with the service name, while CONTACTS
            // uses its own fixed text.
            case OK:
                String string2 = context.getString(R.string.ok_name);
                string = context.getString(R.string.connect_button_format, string2);
                break;
            case GMAIL:
                String string3 = context.getString(R.string.gmail_name);
                string = context.getString(R.string.connect_button_format, string3);
                break;
            case CONTACTS:
                string = context.getString(R.string.contacts_button);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return string;
    }

    public final String getConnectDescription(Context context, ServiceType serviceType) {
        String string;
        switch (serviceType) {
            // Same split as getConnectButtonText, using the description format instead.
            case OK:
                String string2 = context.getString(R.string.ok_name);
                string = context.getString(R.string.connect_description_format, string2);
                break;
            case GMAIL:
                String string3 = context.getString(R.string.gmail_name);
                string = context.getString(R.string.connect_description_format, string3);
                break;
            case CONTACTS:
                string = context.getString(R.string.contacts_description);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return string;
    }

    public final SchemeStatSak.EventScreen toEventScreen(SocialGraphStrategy.Screen screen, boolean z) {
        // z selects the list screens for OK, CONTACTS and GMAIL: OK with z true gives
        // REGISTRATION_LIST_FRIENDS_OK, and with false gives REGISTRATION_CONNECT_OK. AVATAR and
        // TOPICS map to the same screen either way.
        if (z) {
            switch (screen) {
                case OK:
                    return SchemeStatSak.EventScreen.REGISTRATION_LIST_FRIENDS_OK;
                case CONTACTS:
                    return SchemeStatSak.EventScreen.REGISTRATION_LIST_ADDRESS_BOOK;
                case GMAIL:
                    return SchemeStatSak.EventScreen.REGISTRATION_LIST_CONTACTS_GMAIL;
                case AVATAR:
                    return SchemeStatSak.EventScreen.REGISTRATION_PHOTO;
                case TOPICS:
                    return SchemeStatSak.EventScreen.REGISTRATION_SUBJECTS;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
        switch (screen) {
            case OK:
                return SchemeStatSak.EventScreen.REGISTRATION_CONNECT_OK;
            case CONTACTS:
                return SchemeStatSak.EventScreen.REGISTRATION_IMPORT_CONTACTS;
            case GMAIL:
                return SchemeStatSak.EventScreen.REGISTRATION_CONNECT_GMAIL;
            case AVATAR:
                return SchemeStatSak.EventScreen.REGISTRATION_PHOTO;
            case TOPICS:
                return SchemeStatSak.EventScreen.REGISTRATION_SUBJECTS;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public final SchemeStatSak.EventScreen getServiceEventScreen(ServiceType serviceType, boolean z) {
        return toEventScreen(toScreen(serviceType), z);
    }

    public final String getServiceKey(ServiceType serviceType) {
        String str;
        switch (serviceType) {
            // Each service gets a distinct fixed key string.
            case OK:
                str = "odnoklassniki";
                break;
            case GMAIL:
                str = "email";
                break;
            case CONTACTS:
                str = "phone";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return str;
    }

    public final List<SocialGraphStrategy.Screen> getDefaultScreens() {
        // Returns the shared static list, so every caller gets the same instance.
        return DEFAULT_SCREENS;
    }

    public final int getServiceIcon(Context context, ServiceType serviceType) {
        int i;
        switch (serviceType) {
            // OK and GMAIL share one icon; only CONTACTS differs.
            case OK:
            case GMAIL:
                i = R.drawable.service_icon;
                break;
            case CONTACTS:
                i = R.drawable.contacts_icon;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return i;
    }

    public final String getConnectTitle(Context context, ServiceType serviceType) {
        String string;
        switch (serviceType) {
            case OK:
                // Unlike the button and description text, the OK title uses ok_title_name rather
                // than ok_name, while GMAIL still uses gmail_name.
                String string2 = context.getString(R.string.ok_title_name);
                string = context.getString(R.string.connect_title_format, string2);
                break;
            case GMAIL:
                String string3 = context.getString(R.string.gmail_name);
                string = context.getString(R.string.connect_title_format, string3);
                break;
            case CONTACTS:
                string = context.getString(R.string.contacts_title);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return string;
    }

    public final SocialGraphStrategy.Screen toScreen(ServiceType serviceType) {
        switch (serviceType) {
            case OK:
                return SocialGraphStrategy.Screen.OK;
            case GMAIL:
                return SocialGraphStrategy.Screen.GMAIL;
            case CONTACTS:
                return SocialGraphStrategy.Screen.CONTACTS;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public final SocialStatSender.Screen toStatScreen(ServiceType serviceType) {
        switch (serviceType) {
            case OK:
                return SocialStatSender.Screen.OK;
            case GMAIL:
                return SocialStatSender.Screen.GMAIL;
            case CONTACTS:
                return SocialStatSender.Screen.CONTACTS;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    // A view without a solid color background counts as light.
    public final boolean isLightBackground(View view) {
        // A null view, a missing background or any background that is not a ColorDrawable (a
        // gradient or an image, for example) yields true.
        Drawable background = view != null ? view.getBackground() : null;
        ColorDrawable colorDrawable = background instanceof ColorDrawable ? (ColorDrawable) background : null;
        Integer color = colorDrawable != null ? Integer.valueOf(colorDrawable.getColor()) : null;
        return color != null ? INSTANCE.isLightColor(color.intValue()) : true;
    }

    public final boolean isLightColor(int i) {
        // Compares relative luminance against 0.5: white (1.0) is light and black (0.0) is dark.
        // Mid gray 0xFF808080, at about 0.22, also counts as dark.
        return ColorUtils.calculateLuminance(i) >= ((double) 0.5f);
    }

    // 8192 is View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
    public final void setLightStatusBar(View view, boolean z) {
        // Below Marshmallow, or with a null view, the flag is left untouched.
        if (!OsUtil.isAtLeastMarshmallow() || view == null) {
            return;
        }
        setSystemUiFlag(view, 8192, z);
    }

    public final void setSystemUiFlag(View view, int i, boolean z) {
        // Only bit i changes: with visibility 8200 (8192 | 8), clearing 8192 leaves 8, and setting
        // it again restores 8200.
        int systemUiVisibility = view.getSystemUiVisibility();
        view.setSystemUiVisibility(z ? systemUiVisibility | i : systemUiVisibility & (~i));
    }

    public final void setViewLightNavigationBar(View view, boolean z) {
        if (!OsUtil.isAtLeastOreo() || view == null) {
            return;
        }
        Context context = view.getContext();
        Context context2 = null;
        // Uses the view's context if it is an Activity, otherwise unwraps one ContextWrapper
        // level. An Activity nested deeper, or none at all, means nothing changes.
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null) {
            Context context3 = view.getContext();
            ContextWrapper contextWrapper = context3 instanceof ContextWrapper ? (ContextWrapper) context3 : null;
            if (contextWrapper != null) {
                context2 = contextWrapper.getBaseContext();
            }
        } else {
            context2 = activity;
        }
        Activity activity2 = context2 instanceof Activity ? (Activity) context2 : null;
        if (activity2 != null) {
            Window window = activity2.getWindow();
            if (window != null) {
                // setWindowLightNavigationBar repeats the Oreo and null checks, so it can also be
                // called directly with a window.
                INSTANCE.setWindowLightNavigationBar(window, z);
            }
        }
    }

    // 16 is View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.
    public final void setWindowLightNavigationBar(Window window, boolean z) {
        if (!OsUtil.isAtLeastOreo() || window == null) {
            return;
        }
        setSystemUiFlag(window.getDecorView(), 16, z);
    }
}
