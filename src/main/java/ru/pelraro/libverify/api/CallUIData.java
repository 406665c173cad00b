/*
 * Immutable holder of four call-screen settings, any of which may be null.
 */
package ru.pelraro.libverify.api;

import ru.pelraro.verify.core.utils.Gsonable;

final class CallUIData implements Gsonable {
    /**
     * A boxed Integer lets the timeout be absent as null instead of zero.
     */
    final Integer fallbackTimeout;
    final String callUiPhoneFragmentStart;
    final String preferredDescription;
    final String preferredDescriptionOptional;

    /**
     * Reachable only through reflection; this leaves every field null.
     */
    private CallUIData() {
        this.fallbackTimeout = null;
        this.callUiPhoneFragmentStart = null;
        this.preferredDescription = null;
        this.preferredDescriptionOptional = null;
    }

    public CallUIData(Integer fallbackTimeout,
                      String callUiPhoneFragmentStart,
                      String preferredDescription,
                      String preferredDescriptionOptional) {
        this.fallbackTimeout = fallbackTimeout;
        this.callUiPhoneFragmentStart = callUiPhoneFragmentStart;
        this.preferredDescription = preferredDescription;
        this.preferredDescriptionOptional = preferredDescriptionOptional;
    }
}
