/*
 * Describes a translatable language by its code, its locale and a list of codes for the languages
 * it can be paired with. supports reports whether another language's code is in that list, using a
 * linear search, and doesNotSupport negates the result. The list is stored as given, without a
 * copy. Equality, hashing and toString cover all three fields.
 */
package com.vk.im.ui.components.message_translate.feature.repository;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class SupportedTranslateLanguage implements Serializable {
    private final String languageCode;
    private final Locale locale;
    private final List<String> supportedTranslationPairs;

    public SupportedTranslateLanguage(String languageCode, Locale locale, List<String> supportedTranslationPairs) {
        this.languageCode = languageCode;
        this.locale = locale;
        this.supportedTranslationPairs = supportedTranslationPairs;
    }

    public final String getLanguageCode() {
        return languageCode;
    }

    public final Locale getLocale() {
        return locale;
    }

    public final List<String> getSupportedTranslationPairs() {
        return supportedTranslationPairs;
    }

    /**
     * Stops at the first element equal to another.languageCode; for pairs ["en", "de"] and code
     * "de" it returns true after two comparisons. A null argument throws NullPointerException when
     * its code is read.
     */
    public final boolean supports(SupportedTranslateLanguage another) {
        Collection<String> pairs = supportedTranslationPairs;
        boolean found = false;
        if (pairs instanceof Collection) {
            // An empty list leaves found false, so nothing is supported.
            if (!pairs.isEmpty()) {
                for (String element : pairs) {
                    // areEqual also matches a null list element against a null code.
                    if (Intrinsics.areEqual(element, another.languageCode)) {
                        found = true;
                        break;
                    }
                }
            }
        } else {
            Iterator<String> it = pairs.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                String element = it.next();
                if (Intrinsics.areEqual(element, another.languageCode)) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    public final boolean doesNotSupport(SupportedTranslateLanguage another) {
        return !supports(another);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SupportedTranslateLanguage)) {
            return false;
        }
        SupportedTranslateLanguage o = (SupportedTranslateLanguage) other;
        if (!Intrinsics.areEqual(this.languageCode, o.languageCode)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.locale, o.locale)) {
            return false;
        }
        // List equality is element-wise and ordered, so the same codes in a different order make
        // two languages unequal.
        if (!Intrinsics.areEqual(this.supportedTranslationPairs, o.supportedTranslationPairs)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Nests the 31 multiplier as ((code * 31) + locale) * 31 + list; hashes 1, 2 and 3 give
        // (31 + 2) * 31 + 3 = 1026. A null field throws NullPointerException.
        return (((languageCode.hashCode() * 31) + locale.hashCode()) * 31) + supportedTranslationPairs.hashCode();
    }

    @Override
    public String toString() {
        return "SupportedTranslateLanguage(languageCode=" + languageCode + ", locale=" + locale
                + ", supportedTranslationPairs=" + supportedTranslationPairs + ")";
    }
}
