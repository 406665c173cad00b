/*
 * Checks the sticker style enums. Server names are looked up exactly as sent, with case kept and
 * null giving null. Each MentionStyle finds itself by its own name, and GeoStickerStyle.random
 * yields only declared values.
 */
package com.vk.stickers.api.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.vk.stickers.api.models.geo.GeoStickerStyle;
import com.vk.stickers.api.models.hashtag.HashtagStyle;
import com.vk.stickers.api.models.mention.MentionStyle;

public class StickerStylesTest {

    @Test
    public void stylesAreFoundByTheirServerNames() {
        assertEquals(HashtagStyle.BLUE_GRADIENT, HashtagStyle.Companion.findByStyleName("blue_gradient"));
        assertNull(HashtagStyle.Companion.findByStyleName("BLUE_GRADIENT"));
        assertNull(HashtagStyle.Companion.findByStyleName(null));
        for (MentionStyle style : MentionStyle.values()) {
            assertEquals(style, MentionStyle.Companion.findByStyleName(style.getStyleName()));
        }
    }

    @Test
    public void aRandomGeoStyleIsOneOfThem() {
        // Twenty draws show only that no value outside the enum is returned, not that every style
        // can come up.
        for (int i = 0; i < 20; i++) {
            assertTrue(Arrays.asList(GeoStickerStyle.values()).contains(GeoStickerStyle.Companion.random()));
        }
        // white styles draw no border
        assertEquals(false, GeoStickerStyle.WHITE.getDrawBorder());
        assertEquals(-16777216, GeoStickerStyle.WHITE.getBorderColor());
    }
}
