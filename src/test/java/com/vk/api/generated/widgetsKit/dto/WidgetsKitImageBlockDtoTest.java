/*
 * Covers WidgetsKitImageBlockDto's polymorphic parsing and its Parcel form. The shared Gson
 * registers a Deserializer for the block and another for its nested action; each picks the
 * concrete class from the JSON type field. An unknown type must fail with a message naming it. The
 * last test writes an entity to a Parcel and reads it back through CREATOR.
 */
package com.vk.api.generated.widgetsKit.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsKitImageBlockDtoTest {
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(WidgetsKitImageBlockDto.class, new WidgetsKitImageBlockDto.Deserializer())
            .registerTypeAdapter(WidgetsKitActionDto.class, new WidgetsKitActionDto.Deserializer())
            .create();

    @Test
    public void typeChoosesTheSubclassAndFieldsComeByTheirJsonNames() {
        // type group selects WidgetsKitImageEntityDto with TypeDto.GROUP, and the nested action's
        // type open_url selects the open-url action subclass; the last field stays null.
        WidgetsKitImageBlockDto parsed = gson.fromJson(
                "{\"type\":\"group\",\"object_id\":5,\"action\":{\"type\":\"open_url\",\"url\":\"https://vk.test/g5\"}}",
                WidgetsKitImageBlockDto.class);
        WidgetsKitImageBlockDto expected = new WidgetsKitImageBlockDto.WidgetsKitImageEntityDto(
                WidgetsKitImageBlockDto.WidgetsKitImageEntityDto.TypeDto.GROUP, 5,
                new WidgetsKitActionDto.WidgetsKitActionOpenUrlDto("open_url", "https://vk.test/g5"), null);
        assertEquals(expected, parsed);
    }

    @Test
    public void unknownTypeFailsParsing() {
        try {
            // The test requires only a RuntimeException whose message contains the rejected type
            // string.
            gson.fromJson("{\"type\":\"sticker\",\"object_id\":1}", WidgetsKitImageBlockDto.class);
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("sticker"));
        }
    }

    @Test
    public void parcelRoundTripKeepsTheEntity() {
        WidgetsKitImageBlockDto.WidgetsKitImageEntityDto dto = new WidgetsKitImageBlockDto.WidgetsKitImageEntityDto(
                WidgetsKitImageBlockDto.WidgetsKitImageEntityDto.TypeDto.MINI_APP, 7,
                new WidgetsKitActionDto.WidgetsKitActionOpenUrlDto("open_url", "https://vk.test/app7"), null);
        Parcel parcel = Parcel.obtain();
        dto.writeToParcel(parcel, 0);
        // The read must start from position 0, because writing leaves the position at the end of
        // the written data.
        parcel.setDataPosition(0);
        assertEquals(dto, WidgetsKitImageBlockDto.WidgetsKitImageEntityDto.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }
}
