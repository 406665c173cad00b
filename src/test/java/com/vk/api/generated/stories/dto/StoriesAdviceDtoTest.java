/*
 * Parses a story advice with a plain Gson. The type string memories_friend must map to
 * TypeDto.MEMORIES_FRIEND, the mem_friend object must fill the friend payload, and every field
 * absent from the JSON stays null. The inequality check against CUSTOM shows that equals compares
 * the type.
 */
package com.vk.api.generated.stories.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.Gson;

import org.junit.Test;

public class StoriesAdviceDtoTest {
    @Test
    public void typeAndPayloadComeByTheirJsonNames() {
        StoriesAdviceDto parsed = new Gson().fromJson("{\"type\":\"memories_friend\",\"mem_friend\":"
                + "{\"title\":\"A year ago\",\"sub_title\":\"with Ann\",\"friend_id\":5,\"date\":1700}}", StoriesAdviceDto.class);
        StoriesAdviceMemFriendDto friend = new StoriesAdviceMemFriendDto("A year ago", "with Ann", 5, 1700, null, null, null, null, null);
        assertEquals(new StoriesAdviceDto(StoriesAdviceDto.TypeDto.MEMORIES_FRIEND, friend, null, null, null, null, null, null), parsed);
        assertNotEquals(new StoriesAdviceDto(StoriesAdviceDto.TypeDto.CUSTOM, friend, null, null, null, null, null, null), parsed);
    }
}
