/*
 * Maps the way a verification code is delivered (SMS, call, app, email, push and libverify
 * variants) to a statistics registration field named VERIFICATION_TYPE. Each constant sends its
 * string value, and the two middle arguments are empty strings.
 */
package com.vk.auth.verification.base;

import com.vk.stat.sak.scheme.SchemeStatSak;

import common.RegistrationFieldSource;

public enum VerificationStatType implements RegistrationFieldSource {
    SMS("sms"),
    CALL("call"),
    APP("app"),
    SMS_LIBVERIFY("sms_libverify"),
    CALL_LIBVERIFY("call_libverify"),
    EMAIL("email"),
    /**
     * The reported value for PUSH is "ecosystem_push", not the constant's lowercase name.
     */
    PUSH("ecosystem_push");

    private final String value;

    private VerificationStatType(String value) {
        this.value = value;
    }

    @Override
    public SchemeStatSak.RegistrationFieldItem toRegistrationField() {
        return new SchemeStatSak.RegistrationFieldItem(
            SchemeStatSak.RegistrationFieldItem.Name.VERIFICATION_TYPE,
            "",
            "",
                value
        );
    }

    /**
     * Returns a new array on each call, in declaration order.
     */
    public static final VerificationStatType[] getAll() {
        return new VerificationStatType[]{SMS, CALL, APP, SMS_LIBVERIFY, CALL_LIBVERIFY, EMAIL, PUSH};
    }
}
