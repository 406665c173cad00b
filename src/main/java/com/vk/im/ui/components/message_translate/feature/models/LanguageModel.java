/*
 * Pairs a translation language with the title shown for it in the UI, as an immutable Serializable
 * value. Equality compares both fields through Intrinsics.areEqual, which treats two nulls as
 * equal and otherwise calls equals, and toString lists both fields.
 */
package com.vk.im.ui.components.message_translate.feature.models;

import com.vk.im.ui.components.message_translate.feature.repository.SupportedTranslateLanguage;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class LanguageModel implements Serializable {
    private final SupportedTranslateLanguage supportedTranslateLanguage;
    private final String uiTitle;

    public LanguageModel(SupportedTranslateLanguage supportedTranslateLanguage, String uiTitle) {
        this.supportedTranslateLanguage = supportedTranslateLanguage;
        this.uiTitle = uiTitle;
    }

    public final SupportedTranslateLanguage getSupportedTranslateLanguage() {
        return supportedTranslateLanguage;
    }

    public final String getUiTitle() {
        return uiTitle;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LanguageModel)) {
            return false;
        }
        LanguageModel o = (LanguageModel) other;
        if (!Intrinsics.areEqual(this.supportedTranslateLanguage, o.supportedTranslateLanguage)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.uiTitle, o.uiTitle)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the two hashes as language times 31 plus title, so hashes 5 and 2 give 157. It
        // calls hashCode on both fields, so a null field throws NullPointerException here even
        // though equals accepts nulls.
        return (supportedTranslateLanguage.hashCode() * 31) + uiTitle.hashCode();
    }

    @Override
    public String toString() {
        return "LanguageModel(supportedTranslateLanguage=" + supportedTranslateLanguage + ", uiTitle=" + uiTitle + ")";
    }
}
