/*
 * Holds the result of an auth confirm request, built from a JSONObject by Companion.parse. Parse
 * fills in defaults for missing keys, such as the passed sid, an empty field list and code 0 for
 * hide_password. It turns hide_password into a PasswordScreen and next_step into a NextStep, then
 * passes all ten values to the constructor. The two password predicates read only passwordScreen.
 * Equals, hashCode and toString cover every field, so instances behave as values.
 */
package com.vk.superapp.api.dto.auth;

import com.vk.superapp.core.api.models.SignUpField;
import com.vk.superapp.core.api.models.SignUpIncompleteFieldsModel;
import com.vk.superapp.core.api.models.SignUpParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class VkAuthConfirmResponse {

    public static final Companion Companion = new Companion(null);

    /**
     * Null when the JSON has no hash key, because parse reads it with a null fallback.
     */
    public final String hash;

    public final List<SignUpField> signUpFields;

    public final VkAuthProfileInfo profile;

    /**
     * Empty rather than null when parse finds no signup_restricted_subject key, since optString
     * without a fallback returns an empty string.
     */
    public final String restrictedSubject;

    public final boolean canSkipPassword;

    public final String sid;

    public final SignUpIncompleteFieldsModel signUpIncompleteFieldsModel;

    /**
     * Parse never leaves this null, because fromCode throws rather than return null.
     */
    public final PasswordScreen passwordScreen;

    public final SignUpParams signUpParams;

    /**
     * Null when next_step is missing or matches no constant.
     */
    public final NextStep nextStep;

    /**
     * Each constant carries the exact string that fromValue matches against the JSON next_step
     * value.
     */
    public enum NextStep {
        AUTH("auth"),
        REGISTRATION("registration"),
        SHOW_WITH_PASSWORD("show_with_password"),
        SHOW_WITHOUT_PASSWORD("show_without_password");

        public static final Companion Companion = new Companion(null);

        private final String step;

        NextStep(String step) {
            this.step = step;
        }

        /**
         * Builds a fresh array on each call, in declaration order, so callers may change it
         * without touching the constants.
         */
        public static final NextStep[] allSteps() {
            return new NextStep[]{AUTH, REGISTRATION, SHOW_WITH_PASSWORD, SHOW_WITHOUT_PASSWORD};
        }

        public final String getStep() {
            return this.step;
        }

        public static final class Companion {
            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public Companion() {}

            /**
             * Scans the constants in order and returns the first whose step string equals the
             * value, with Intrinsics.areEqual making a null value safe. For example,
             * "registration" gives REGISTRATION, while null or "" gives null.
             */
            public final NextStep fromValue(String value) {
                for (NextStep nextStep : NextStep.values()) {
                    if (Intrinsics.areEqual(value, nextStep.getStep())) {
                        return nextStep;
                    }
                }
                return null;
            }
        }
    }

    public enum PasswordScreen {
        SHOW(0),
        HIDE(1),
        SKIP(2);

        public static final Companion Companion = new Companion(null);
        private final int code;

        PasswordScreen(int code) {
            this.code = code;
        }

        public static final PasswordScreen[] allScreens() {
            return new PasswordScreen[]{SHOW, HIDE, SKIP};
        }

        public final int getCode() {
            return this.code;
        }

        public static final class Companion {
            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public Companion() {}

            /**
             * Linear scan for the constant with a matching code. For code 2 it skips SHOW(0) and
             * HIDE(1), breaks on SKIP(2) and returns SKIP. When the loop runs off the end,
             * passwordScreen is null and control reaches the throw.
             */
            public final PasswordScreen fromCode(int code) {
                PasswordScreen passwordScreen;
                PasswordScreen[] screens = PasswordScreen.values();
                int length = screens.length;
                int index = 0;
                while (true) {
                    if (index >= length) {
                        passwordScreen = null;
                        break;
                    }
                    passwordScreen = screens[index];
                    if (code == passwordScreen.getCode()) {
                        break;
                    }
                    index++;
                }
                if (passwordScreen != null) {
                    return passwordScreen;
                }
                // Any code other than 0, 1 or 2, such as 3 or -1, ends up here. Parse does not
                // catch this, so an unexpected hide_password aborts the whole parse.
                throw new IllegalArgumentException("Unknown value for hide_password field");
            }
        }
    }

    /**
     * Stores every argument as given. The wildcard list is cast unchecked and kept by reference,
     * so later changes to the caller's list show through.
     */
    public VkAuthConfirmResponse(String sid, VkAuthProfileInfo profile, PasswordScreen passwordScreen, List<? extends SignUpField> signUpFields, String restrictedSubject, String hash, SignUpParams signUpParams, boolean canSkipPassword, SignUpIncompleteFieldsModel signUpIncompleteFieldsModel, NextStep nextStep) {
        this.sid = sid;
        this.profile = profile;
        this.passwordScreen = passwordScreen;
        this.signUpFields = (List<SignUpField>) signUpFields;
        this.restrictedSubject = restrictedSubject;
        this.hash = hash;
        this.signUpParams = signUpParams;
        this.canSkipPassword = canSkipPassword;
        this.signUpIncompleteFieldsModel = signUpIncompleteFieldsModel;
        this.nextStep = nextStep;
    }

    /**
     * HIDE makes both this and isPasswordSkipped return false.
     */
    public final boolean shouldShowPassword() {
        return this.passwordScreen == PasswordScreen.SHOW;
    }

    public final boolean getCanSkipPassword() {
        return this.canSkipPassword;
    }

    public final String getHash() {
        return this.hash;
    }

    public final NextStep getNextStep() {
        return this.nextStep;
    }

    public final VkAuthProfileInfo getProfile() {
        return this.profile;
    }

    public final String getRestrictedSubject() {
        return this.restrictedSubject;
    }

    public final String getSid() {
        return this.sid;
    }

    public final List<SignUpField> getSignUpFields() {
        return this.signUpFields;
    }

    public final SignUpIncompleteFieldsModel getSignUpIncompleteFieldsModel() {
        return this.signUpIncompleteFieldsModel;
    }

    public final SignUpParams getSignUpParams() {
        return this.signUpParams;
    }

    public final boolean isPasswordSkipped() {
        return this.passwordScreen == PasswordScreen.SKIP;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {}

        /**
         * Besides JSONException, this can throw IllegalArgumentException from fromCode when
         * hide_password holds an unknown code.
         */
        public final VkAuthConfirmResponse parse(JSONObject json, String defaultSid) throws JSONException {
            VkAuthProfileInfo profile;
            JSONObject profileJson = json.optJSONObject("profile");
            // Profile ends up null both when the key is absent and when VkAuthProfileInfo's parser
            // returns null.
            if (profileJson == null || (profile = VkAuthProfileInfo.Companion.parse(profileJson)) == null) {
                profile = null;
            }
            // The defaultSid fallback applies only when the sid key is missing.
            String sid = json.optString("sid", defaultSid);
            PasswordScreen.Companion companion = PasswordScreen.Companion;
            // A missing hide_password reads as 0, which maps to SHOW, so shouldShowPassword is
            // then true.
            int hidePassword = json.optInt("hide_password", 0);
            PasswordScreen passwordScreen = companion.fromCode(hidePassword);
            List<SignUpField> signUpFields = SignUpField.Companion.fromJsonArray(json.optJSONArray("signup_fields"));
            // Replaces a null result with an empty list, so signUpFields is never null after
            // parse.
            if (signUpFields == null) {
                signUpFields = CollectionsKt.emptyList();
            }
            // Missing can_skip_password reads as false. A missing next_step reads as "", for which
            // fromValue returns null.
            return new VkAuthConfirmResponse(sid, profile, passwordScreen, signUpFields, json.optString("signup_restricted_subject"), json.optString("hash", null), SignUpParams.Companion.parse(json.optJSONObject("signup_params")), json.optBoolean("can_skip_password"), SignUpIncompleteFieldsModel.Companion.parse(json.optJSONObject("signup_fields_values")), NextStep.Companion.fromValue(json.optString("next_step")));
        }
    }

    /**
     * Compares all ten fields, the enums by identity and the rest through null-safe
     * Intrinsics.areEqual.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VkAuthConfirmResponse)) {
            return false;
        }
        VkAuthConfirmResponse vkAuthConfirmResponse = (VkAuthConfirmResponse) obj;
        if (!Intrinsics.areEqual(this.sid, vkAuthConfirmResponse.sid) || !Intrinsics.areEqual(this.profile, vkAuthConfirmResponse.profile) || this.passwordScreen != vkAuthConfirmResponse.passwordScreen || !Intrinsics.areEqual(this.signUpFields, vkAuthConfirmResponse.signUpFields) || !Intrinsics.areEqual(this.restrictedSubject, vkAuthConfirmResponse.restrictedSubject) || !Intrinsics.areEqual(this.hash, vkAuthConfirmResponse.hash) || !Intrinsics.areEqual(this.signUpParams, vkAuthConfirmResponse.signUpParams) || this.canSkipPassword != vkAuthConfirmResponse.canSkipPassword || !Intrinsics.areEqual(this.signUpIncompleteFieldsModel, vkAuthConfirmResponse.signUpIncompleteFieldsModel) || this.nextStep != vkAuthConfirmResponse.nextStep) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Multiplies by 31 between fields, in the same order as equals. Sid, passwordScreen,
        // signUpFields, restrictedSubject and signUpParams are dereferenced directly, so they must
        // be non-null here, while the other reference fields count 0 when null.
        int iHashCode = ((this.sid.hashCode() * 31) + (this.profile == null ? 0 : this.profile.hashCode())) * 31;
        int iHashCode2 = (((((((iHashCode + this.passwordScreen.hashCode()) * 31) + this.signUpFields.hashCode()) * 31) + this.restrictedSubject.hashCode()) * 31) + (this.hash == null ? 0 : this.hash.hashCode())) * 31;
        int iHashCode3 = (iHashCode2 + this.signUpParams.hashCode()) * 31;
        // The boolean adds 1 when true and 0 when false before the next multiply.
        int iHashCode4 = (iHashCode3 + (this.canSkipPassword ? 1 : 0)) * 31;
        SignUpIncompleteFieldsModel signUpIncompleteFieldsModel = this.signUpIncompleteFieldsModel;
        int iHashCode5 = (iHashCode4 + (signUpIncompleteFieldsModel == null ? 0 : signUpIncompleteFieldsModel.hashCode())) * 31;
        NextStep nextStep = this.nextStep;
        return iHashCode5 + (nextStep != null ? nextStep.hashCode() : 0);
    }

    public String toString() {
        // Prints the passwordScreen field under the label passwordScreenLogic.
        return "VkAuthConfirmResponse(sid=" + this.sid + ", profile=" + this.profile + ", passwordScreenLogic=" + this.passwordScreen + ", signUpFields=" + this.signUpFields + ", restrictedSubject=" + this.restrictedSubject + ", hash=" + this.hash + ", signUpParams=" + this.signUpParams + ", canSkipPassword=" + this.canSkipPassword + ", signUpIncompleteFieldsModel=" + this.signUpIncompleteFieldsModel + ", nextStep=" + this.nextStep + ")";
    }
}
