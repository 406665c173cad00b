/*
 * Internal or public access, checked against a method type's scope and a permission flag.
 */
package com.vk.superapp.browser.internal.bridges;

public enum MethodScope {
    INTERNAL,
    PUBLIC;

    public final boolean isAvailableFor(JsApiMethodType jsApiMethodType) {
        // Refuses only a PUBLIC caller, and only for INTERNAL-scoped methods.
        return jsApiMethodType.getScope() != INTERNAL || this != PUBLIC;
    }

    public final boolean isPermittedBy(boolean z) {
        // INTERNAL passes regardless of the flag; PUBLIC needs it to be true.
        return z || this == INTERNAL;
    }
}
