/*
 * Models the starting state of a language selection, which takes one of two forms. Empty is a
 * single shared instance with no languages; WithLanguages holds an original and a translation
 * LanguageModel. Both subclasses reach the private no-arg constructor through the public
 * constructor that takes a DefaultConstructorMarker, passing null for it. WithLanguages is a value
 * type whose equality, hash and text form come from its two languages.
 */
package com.vk.im.ui.components.message_translate.feature.models;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class SelectLanguageInitConfig implements Serializable {
    private SelectLanguageInitConfig() {

    }

    /**
     * The marker argument is ignored; it only gives subclasses a visible route to the private
     * constructor.
     */
    public /* synthetic */ SelectLanguageInitConfig(DefaultConstructorMarker constructorMarker) {
        this();
    }

    public static final class Empty extends SelectLanguageInitConfig {
        /**
         * Shared instance; Empty has no state and does not override equals, so its equality is
         * Object identity.
         */
        public static final Empty INSTANCE = new Empty();

        private Empty() {
            super(null);
        }
    }

    public static final class WithLanguages extends SelectLanguageInitConfig {
        private final LanguageModel originalLanguage;
        private final LanguageModel translationLanguage;

        public WithLanguages(LanguageModel originalLanguage, LanguageModel translationLanguage) {
            super(null);
            this.originalLanguage = originalLanguage;
            this.translationLanguage = translationLanguage;
        }

        public final LanguageModel getOriginalLanguage() {
            return originalLanguage;
        }

        public final LanguageModel getTranslationLanguage() {
            return translationLanguage;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof WithLanguages)) {
                return false;
            }
            WithLanguages o = (WithLanguages) other;
            // Both languages must match under Intrinsics.areEqual, so swapping original and
            // translation gives an unequal config.
            if (!Intrinsics.areEqual(this.originalLanguage, o.originalLanguage)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.translationLanguage, o.translationLanguage)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Uses the same scheme as LanguageModel: hashes 7 and 3 give 7 * 31 + 3 = 220. A null
            // language throws NullPointerException here, while equals accepts nulls.
            return (originalLanguage.hashCode() * 31) + translationLanguage.hashCode();
        }

        @Override
        public String toString() {
            return "WithLanguages(originalLanguage=" + originalLanguage + ", translationLanguage=" + translationLanguage
                    + ")";
        }
    }
}
