/*
 * Parses an interest item with a plain Gson and checks, through equals, that id, label and emoji
 * land in their fields; the inequality check fails if equals ignored the label.
 */
package com.vk.api.generated.newsfeed.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.Gson;

import org.junit.Test;

public class NewsfeedItemInterestItemDtoTest {
    @Test
    public void fieldsComeByTheirJsonNames() {
        NewsfeedItemInterestItemDto parsed = new Gson().fromJson("{\"id\":\"cats\",\"label\":\"Cats\",\"emoji\":\"c\"}",
                NewsfeedItemInterestItemDto.class);
        assertEquals(new NewsfeedItemInterestItemDto("cats", "Cats", "c"), parsed);
        assertNotEquals(new NewsfeedItemInterestItemDto("cats", "Dogs", "c"), parsed);
    }
}
