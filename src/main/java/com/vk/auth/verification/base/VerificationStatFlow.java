/*
 * Maps the verification flow (auth, sign-up or validation) to a statistics registration field
 * named VERIFICATION_FLOW. The lowercase string value is passed and the two middle arguments are
 * empty strings.
 */
package com.vk.auth.verification.base;

import com.vk.stat.sak.scheme.SchemeStatSak;

import common.RegistrationFieldSource;

public enum VerificationStatFlow implements RegistrationFieldSource {
    AUTH("auth"),
    SIGN_UP("sign_up"),
    VALIDATION("validation");

    private final String value;

    private VerificationStatFlow(String value) {
        this.value = value;
    }

    @Override
    public SchemeStatSak.RegistrationFieldItem toRegistrationField() {
        return new SchemeStatSak.RegistrationFieldItem(
            SchemeStatSak.RegistrationFieldItem.Name.VERIFICATION_FLOW,
            "",
            "",
                value
        );
    }

    /**
     * Returns a new array on each call, in declaration order.
     */
    public static final VerificationStatFlow[] getAll() {
        return new VerificationStatFlow[]{AUTH, SIGN_UP, VALIDATION};
    }
}
