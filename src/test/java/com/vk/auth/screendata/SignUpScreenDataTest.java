/*
 * Checks that the sign-up screen data objects are built as expected and come back equal after a
 * Parcel round trip, the path Android uses to save and restore screen state. Each test builds a
 * value, sends it through throughParcel with the class's CREATOR, and compares single fields or
 * the whole object. The email case also checks how the ads checkbox choice is derived from the
 * server's error and the app setting.
 */
package com.vk.auth.screendata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.auth.main.AuthModel;
import com.vk.auth.main.VkAuthMetaInfo;
import com.vk.superapp.api.dto.auth.VkAuthProfileInfo;
import com.vk.superapp.api.dto.auth.VkAuthValidatePhoneResult;
import com.vk.superapp.api.exceptions.AuthException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SignUpScreenDataTest {

    @SuppressWarnings("unchecked")
    private static <T> T throughParcel(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            // Writing leaves the position at the end, so without the rewind the creator would read
            // past the written data.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            // Runs even when writing or reading throws, so the pooled Parcel is handed back in
            // every case.
            parcel.recycle();
        }
    }

    @Test
    public void emailSignUpScreenIsBuiltFromTheErrorAndSurvivesRecreation() {
        // The last argument is the server's ads choice; null leaves the decision to the app
        // setting passed to create.
        AuthException.EmailSignUpRequiredException error = new AuthException.EmailSignUpRequiredException(
                "token-1", Arrays.asList("vk.com", "mail.ru"), "vk.com", "ann", null);
        VkAuthMetaInfo meta = new VkAuthMetaInfo("esia", "registration");

        VkEmailRequiredData data = VkEmailRequiredData.Companion.create(error, AuthModel.EmailAdsAcceptance.ACCEPTED, meta);

        // With no server choice, the app's ACCEPTED comes through unchanged.
        assertEquals(VkEmailRequiredData.AdsAcceptance.ACCEPTED, data.getAdsAcceptance());
        VkEmailRequiredData restored = throughParcel(data, VkEmailRequiredData.CREATOR);
        assertEquals(data, restored);
        // The domain list keeps its order across the Parcel, not just its contents.
        assertEquals(Arrays.asList("vk.com", "mail.ru"), restored.domains);
        assertEquals(meta, restored.getAuthMetaInfo());
    }

    @Test
    public void serverChoiceOfAdsCheckboxWinsOverTheAppSetting() {
        AuthException.EmailSignUpRequiredException error = new AuthException.EmailSignUpRequiredException(
                "t", Arrays.asList("vk.com"), "vk.com", "ann", "hide");
        // The server's "hide" overrides the app's ACCEPTED.
        assertEquals(VkEmailRequiredData.AdsAcceptance.HIDE,
                VkEmailRequiredData.Companion.create(error, AuthModel.EmailAdsAcceptance.ACCEPTED, null).getAdsAcceptance());

        // An unrecognised server value, here paired with the app's NOT_ACCEPTED, yields
        // NOT_ACCEPTED.
        AuthException.EmailSignUpRequiredException unknown = new AuthException.EmailSignUpRequiredException(
                "t", Arrays.asList("vk.com"), "vk.com", "ann", "sometimes");
        assertEquals(VkEmailRequiredData.AdsAcceptance.NOT_ACCEPTED,
                VkEmailRequiredData.Companion.create(unknown, AuthModel.EmailAdsAcceptance.NOT_ACCEPTED, null).getAdsAcceptance());
    }

    @Test
    public void phoneValidationScreenKeepsItsFieldsInOrder() throws Exception {
        VkAuthValidatePhoneResult result = VkAuthValidatePhoneResult.parse(
                new JSONObject("{\"sid\":\"sid-3\",\"phone_mask\":\"+7 *** ***-**-12\",\"validation_type\":\"sms\",\"code_length\":6}"));
        // Several booleans sit side by side, so reading them back in a different order than they
        // were written would swap values without failing; the checks below therefore compare each
        // field by value.
        SignUpValidationScreenData.Phone phone = new SignUpValidationScreenData.Phone(
                "+79001234512", "ann", "pw", true, 60, result, true, false, true);

        SignUpValidationScreenData.Phone restored = throughParcel(phone, SignUpValidationScreenData.Phone.CREATOR);

        assertEquals("+79001234512", restored.getPhoneNumber());
        assertEquals("ann", restored.getLogin());
        assertEquals(60, restored.getTimeout());
        assertEquals(true, restored.isPasswordRequired());
        assertEquals(true, restored.isSkipAllowed());
        assertEquals(false, restored.isEditable());
        // The nested validation result is restored as well, with its sid and masked phone intact.
        assertEquals("sid-3", restored.getValidatePhoneResult().sid());
        assertEquals("+7 *** ***-**-12", restored.getValidatePhoneResult().maskedPhone());
    }

    @Test
    public void existingProfileScreenSurvivesRecreation() throws Exception {
        VkAuthProfileInfo profile = VkAuthProfileInfo.Companion.parse(new JSONObject("{\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"has_2fa\":true}"));
        VkExistingProfileScreenData data = new VkExistingProfileScreenData("ann", profile, true, "sid-1", false);

        VkExistingProfileScreenData restored = throughParcel(data, VkExistingProfileScreenData.CREATOR);

        assertEquals(data, restored);
        assertEquals("Lee", restored.getAuthProfileInfo().getLastName());
        // A profile object with a last name but no first name parses to null.
        assertNull(VkAuthProfileInfo.Companion.parse(new JSONObject("{\"last_name\":\"Lee\"}")));
    }
}
