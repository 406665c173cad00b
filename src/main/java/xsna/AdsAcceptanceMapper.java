package xsna;

import com.vk.auth.main.AuthModel;
import com.vk.auth.screendata.VkEmailRequiredData;
import com.vk.superapp.api.exceptions.AuthException;

import java.util.Locale;

/**
 * How the ad e-mails checkbox of the e-mail sign-up screen is shown: the server's choice when the
 * error names a known one, otherwise the app's setting.
 */
public final class AdsAcceptanceMapper {
    public static final AdsAcceptanceMapper INSTANCE = new AdsAcceptanceMapper();

    private AdsAcceptanceMapper() {
    }

    public final VkEmailRequiredData.AdsAcceptance map(AuthException.EmailSignUpRequiredException exception, AuthModel.EmailAdsAcceptance emailAdsAcceptance) {
        final String fromServer = exception.getAdsAcceptance();
        if (fromServer != null) {
            try {
                return VkEmailRequiredData.AdsAcceptance.valueOf(fromServer.toUpperCase(Locale.US));
            } catch (IllegalArgumentException ignored) {
                // an unknown value falls back to the app's setting
            }
        }
        switch (emailAdsAcceptance) {
            case ACCEPTED:
                return VkEmailRequiredData.AdsAcceptance.ACCEPTED;
            case NOT_ACCEPTED:
                return VkEmailRequiredData.AdsAcceptance.NOT_ACCEPTED;
            default:
                return VkEmailRequiredData.AdsAcceptance.HIDE;
        }
    }
}
