/*
 * Checks SupportedTranslateLanguage's pair lookups and the value equality of the
 * language-selection config. supports holds only when the other language's code is in this
 * language's list, and doesNotSupport gives the opposite answer. Two WithLanguages configs are
 * equal when both LanguageModels match by language and title.
 */
package com.vk.im.ui.components.message_translate.feature.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.vk.im.ui.components.message_translate.feature.models.LanguageModel;
import com.vk.im.ui.components.message_translate.feature.models.SelectLanguageInitConfig;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

public class SupportedTranslateLanguageTest {
    /**
     * english pairs with ru and de, russian only with en, and french with nothing.
     */
    private final SupportedTranslateLanguage english = new SupportedTranslateLanguage("en", Locale.ENGLISH, Arrays.asList("ru", "de"));
    private final SupportedTranslateLanguage russian = new SupportedTranslateLanguage("ru", new Locale("ru"), Collections.singletonList("en"));
    private final SupportedTranslateLanguage french = new SupportedTranslateLanguage("fr", Locale.FRENCH, Collections.emptyList());

    @Test
    public void aLanguageSupportsOnlyTheCodesOfItsPairs() {
        assertTrue(english.supports(russian));
        assertFalse(english.doesNotSupport(russian));
        assertFalse(english.supports(french));
        assertTrue(english.doesNotSupport(french));
        // With an empty list, french supports no language, english included.
        assertFalse(french.supports(english));
    }

    @Test
    public void chosenLanguagesCompareByLanguageAndTitle() {
        SelectLanguageInitConfig.WithLanguages chosen = new SelectLanguageInitConfig.WithLanguages(
                new LanguageModel(english, "English"), new LanguageModel(russian, "Russian"));
        // A separately built but equal language, so equality must compare values rather than
        // identity.
        SelectLanguageInitConfig.WithLanguages same = new SelectLanguageInitConfig.WithLanguages(
                new LanguageModel(new SupportedTranslateLanguage("en", Locale.ENGLISH, Arrays.asList("ru", "de")), "English"),
                new LanguageModel(russian, "Russian"));
        assertEquals(chosen, same);
        assertEquals(chosen.hashCode(), same.hashCode());
        // A different title alone ("Anglais") makes the configs unequal, and Empty never equals a
        // config holding languages.
        assertNotEquals(chosen, new SelectLanguageInitConfig.WithLanguages(new LanguageModel(english, "Anglais"), new LanguageModel(russian, "Russian")));
        assertNotEquals(chosen, SelectLanguageInitConfig.Empty.INSTANCE);
    }
}
