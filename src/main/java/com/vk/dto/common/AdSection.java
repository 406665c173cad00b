/*
 * Lists ad placement sections and resolves a section name to its constant through the Companion's
 * fromString, ignoring letter case.
 */
package com.vk.dto.common;

import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum AdSection {
    PREROLL,
    MIDROLL,
    POSTROLL;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Upper-cases both the constant's name and the argument, then compares them, so "midroll"
         * and "MidRoll" both give MIDROLL. A null name throws NullPointerException on the first
         * pass, because toUpperCase is called on it.
         */
        public final AdSection fromString(String name) {
            Object found;
            AdSection[] values = AdSection.values();
            int i = 0;
            int length = values.length;
            while (true) {
                if (i >= length) {
                    found = null;
                    break;
                }
                found = values[i];
                AdSection adSection = (AdSection) found;
                // Locale.ROOT keeps the case mapping independent of the device's default locale,
                // so the same input always matches the same constant.
                Locale locale = Locale.ROOT;
                String sectionName = adSection.name().toUpperCase(locale);
                String targetName = name.toUpperCase(locale);
                if (Intrinsics.areEqual(sectionName, targetName)) {
                    break;
                }
                i++;
            }
            AdSection section = (AdSection) found;
            // Unknown names fall back to PREROLL
            return section == null ? AdSection.PREROLL : section;
        }
    }
}
