/*
 * Defines three availability states, each with a numeric code that toFieldItem writes as a decimal
 * string into a stats field item under a name the caller picks.
 */
package com.vk.auth.verification.method_selection.impl;

import com.vk.stat.sak.scheme.SchemeStatSak;

public enum TypeAvailability {
    GONE(0),
    ENABLED(1),
    DISABLED(2);
    
    private final int value;

    private TypeAvailability(int i) {
        this.value = i;
    }

    public static final TypeAvailability[] allValues() {
        return new TypeAvailability[]{GONE, ENABLED, DISABLED};
    }

    public final SchemeStatSak.RegistrationFieldItem toFieldItem(SchemeStatSak.RegistrationFieldItem.Name name) {
        // The middle strings stay empty; DISABLED with any name produces the value "2".
        return new SchemeStatSak.RegistrationFieldItem(name, "", "", String.valueOf(this.value));
    }
}
