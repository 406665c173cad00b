package xsna;

import com.vk.registration.funnels.RegistrationFunnel;
import com.vk.stat.sak.scheme.SchemeStatSak;

/**
 * Reports the steps of an external sign-in to the registration funnel, under the sign-in's
 * screen.
 */
public final class OAuthFunnelDelegate {
    private final SchemeStatSak.EventScreen screen;

    public OAuthFunnelDelegate(SchemeStatSak.EventScreen screen) {
        this.screen = screen;
    }

    public void onStart() {
        RegistrationFunnel.INSTANCE.track("oauth_start:" + screen.name());
    }

    public void onSuccess() {
        RegistrationFunnel.INSTANCE.track("oauth_auth_success:" + screen.name());
    }

    public void onFailure() {
        RegistrationFunnel.INSTANCE.track("oauth_auth_failure:" + screen.name());
    }
}
