/*
 * Names verification channels for statistics and turns each one into a registration field item
 * that carries the channel's string code.
 */
package com.vk.auth.verification.base.stats;

import com.vk.stat.sak.scheme.SchemeStatSak;

import xsna.RegistrationFieldItemSource;

public enum VerificationStatType implements RegistrationFieldItemSource {
    SMS("sms"),
    CALL("call"),
    APP("app"),
    SMS_LIBVERIFY("sms_libverify"),
    CALL_LIBVERIFY("call_libverify"),
    EMAIL("email"),
    PUSH("ecosystem_push"),
    PASSKEY("passkey"),
    RESERVE_CODE("reserve_code");
    
    private final String value;

    private VerificationStatType(String str) {
        this.value = str;
    }

    /**
     * A new array is built on each call, so a caller that changes it does not affect other
     * callers.
     */
    public static final VerificationStatType[] allTypes() {
        return new VerificationStatType[]{SMS, CALL, APP, SMS_LIBVERIFY, CALL_LIBVERIFY, EMAIL, PUSH, PASSKEY, RESERVE_CODE};
    }

    @Override // xsna.RegistrationFieldItemSource
    public SchemeStatSak.RegistrationFieldItem toRegistrationFieldItem() {
        // The item is always named VERIFICATION_TYPE, with both middle strings empty and only the
        // code varying; for example, PUSH yields ecosystem_push.
        return new SchemeStatSak.RegistrationFieldItem(SchemeStatSak.RegistrationFieldItem.Name.VERIFICATION_TYPE, "", "", this.value);
    }
}
