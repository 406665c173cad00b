/*
 * Maps a verification factor number (1 or 2) to a statistics registration field named
 * VERIFICATION_FACTOR_NUMBER. The number is passed as a decimal string and the two middle
 * arguments are empty strings.
 */
package com.vk.auth.verification.base;

import com.vk.stat.sak.scheme.SchemeStatSak;

import common.RegistrationFieldSource;

public enum VerificationStatFactor implements RegistrationFieldSource {
    FIRST(1),
    SECOND(2);

    private final int value;

    private VerificationStatFactor(int value) {
        this.value = value;
    }

    @Override
    public SchemeStatSak.RegistrationFieldItem toRegistrationField() {
        return new SchemeStatSak.RegistrationFieldItem(
            SchemeStatSak.RegistrationFieldItem.Name.VERIFICATION_FACTOR_NUMBER,
            "",
            "",
                String.valueOf(value)
        );
    }

    /**
     * Returns a new array on each call, in declaration order.
     */
    public static final VerificationStatFactor[] getAll() {
        return new VerificationStatFactor[]{FIRST, SECOND};
    }
}
