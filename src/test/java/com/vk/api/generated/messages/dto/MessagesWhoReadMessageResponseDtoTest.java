/*
 * Parses a who-read answer with Gson and compares it, through equals, with a hand-built
 * MessagesWhoReadMessageResponseDto. A deserializer is registered that builds each UserId from a
 * JSON number, including the negative -5 in items.
 */
package com.vk.api.generated.messages.dto;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.vk.api.generated.users.dto.UsersUserFullDto;
import com.vk.dto.common.id.UserId;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class MessagesWhoReadMessageResponseDtoTest {
    @Test
    public void readersAndTheirProfilesComeByJsonNames() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(UserId.class, (JsonDeserializer<UserId>) (json, type, context) -> new UserId(json.getAsLong()))
                .create();
        // The JSON has no key for the fourth constructor argument, so that field stays null while
        // contacts fill the fifth; comparing whole objects checks that each JSON name lands in its
        // own field.
        MessagesWhoReadMessageResponseDto parsed = gson.fromJson(
                "{\"total_count\":2,\"items\":[1,-5],\"profiles\":[{\"id\":1,\"first_name\":\"Ann\",\"last_name\":\"Lee\"}],"
                        + "\"contacts\":[{\"id\":3,\"name\":\"Bob\",\"phone\":\"+100\"}]}",
                MessagesWhoReadMessageResponseDto.class);
        MessagesWhoReadMessageResponseDto expected = new MessagesWhoReadMessageResponseDto(2,
                Arrays.asList(new UserId(1), new UserId(-5)),
                Collections.singletonList(new UsersUserFullDto(1L, "Ann", "Lee", null)),
                null,
                Collections.singletonList(new MessagesContactDto(3, "Bob", "+100")));
        assertEquals(expected, parsed);
        assertEquals(Integer.valueOf(2), parsed.getTotalCount());
        assertEquals(new UserId(-5), parsed.getItems().get(1));
    }
}
