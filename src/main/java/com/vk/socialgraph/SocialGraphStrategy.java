/*
 * Declares the steps of the social graph registration flow and the screens it can show. The steps
 * are: deciding whether a screen may open, handling a service result, opening a screen, and
 * popping or removing fragments. StrategyDefaults holds shared implementations that report these
 * steps to the registration funnel.
 */
package com.vk.socialgraph;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.vk.registration.funnels.RegistrationFunnel;
import com.vk.stat.sak.scheme.SchemeStatSak;

public interface SocialGraphStrategy {

    final class StrategyDefaults {
        /**
         * The fragment is looked up when the method runs, so calling it after the pop reports
         * whichever fragment then occupies container i, or null.
         */
        public static void popFragment(SocialGraphStrategy socialGraphStrategy, FragmentManager fragmentManager, int i) {
            RegistrationFunnel funnels = RegistrationFunnel.INSTANCE;
            funnels.onScreenPopped(funnels.toFunnelScreen(fragmentManager.findFragmentById(i)));
        }

        /**
         * Uses the same lookup as popFragment, reported as a removal.
         */
        public static void removeFragment(SocialGraphStrategy socialGraphStrategy, FragmentManager fragmentManager, int i) {
            RegistrationFunnel funnels = RegistrationFunnel.INSTANCE;
            funnels.onScreenRemoved(funnels.toFunnelScreen(fragmentManager.findFragmentById(i)));
        }

        public static void openScreen(SocialGraphStrategy socialGraphStrategy, Screen screen, SocialGraphOpenParams socialGraphOpenParams, boolean z) {
            // A null screen still reports the event, with a null event screen; z picks the list
            // variant of the event screen.
            SchemeStatSak.EventScreen eventScreen = screen != null ? SocialGraphUtils.INSTANCE.toEventScreen(screen, z) : null;
            // Four open actions count as completing the screen and SKIP_BUTTON counts as skipping
            // it; any other action reports nothing.
            switch (socialGraphOpenParams.getOpenAction()) {
                case CREATE:
                case NEXT_BUTTON:
                case CONNECT_BUTTON:
                case AFTER_RESULT_SUCCESS:
                    RegistrationFunnel.INSTANCE.onScreenCompleted(null, eventScreen);
                    return;
                case SKIP_BUTTON:
                    RegistrationFunnel.INSTANCE.onScreenSkipped(null, eventScreen);
                    return;
                default:
                    return;
            }
        }
    }

    boolean canOpenScreen(Screen screen, SocialGraphOpenParams socialGraphOpenParams);

    void handleServiceResult(Bundle bundle, SocialGraphUtils.ServiceType serviceType, SocialGraphOpenParams socialGraphOpenParams);

    void openScreen(Screen screen, SocialGraphOpenParams socialGraphOpenParams, boolean z);

    void popFragment(FragmentManager fragmentManager, int i);

    void removeFragment(FragmentManager fragmentManager, int i);

    public enum Screen {
        OK,
        GMAIL,
        CONTACTS,
        AVATAR,
        TOPICS;

        Screen() {
        }

        /**
         * Returns a new array on each call, in declaration order.
         */
        public static final Screen[] allScreens() {
            return new Screen[]{OK, GMAIL, CONTACTS, AVATAR, TOPICS};
        }
    }
}
