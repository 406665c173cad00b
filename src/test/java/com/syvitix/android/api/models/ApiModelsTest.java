/*
 * Builds GiftCategory and StreamSearchOptions from JSON and round-trips each through a Parcel:
 * writeToParcel, rewind to position 0, then CREATOR.createFromParcel. The checks cover which JSON
 * entries are kept, the id index GiftCategory derives from its items, and that absent lists stay
 * null after the trip.
 */
package com.syvitix.android.api.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiModelsTest {

    @Test
    public void giftCategoryIndexesGiftsByIdAndSurvivesParcel() throws Exception {
        GiftCategory category = new GiftCategory(new JSONObject(
                "{\"name\":\"popular\",\"title\":\"Popular\",\"items\":[{\"gift\":{\"id\":7}},5,{\"gift\":{\"id\":9}},{\"gift\":{\"id\":7}}]}"));
        // The items array is gift 7, the bare number 5, gift 9 and gift 7 again. The number is not
        // kept, leaving 3 items. Ids 7 and 9 give 2 index keys, and key 7 maps to items[2], the
        // later of the two gift-7 entries.
        assertEquals(3, category.items.size());
        assertEquals(2, category.itemsById.size());
        assertEquals(category.items.get(2), category.itemsById.get(7));

        Parcel p = Parcel.obtain();
        category.writeToParcel(p, 0);
        // After writing, the data position sits at the end of the parcel, so reading without this
        // rewind would start past the written data.
        p.setDataPosition(0);
        GiftCategory copy = GiftCategory.CREATOR.createFromParcel(p);
        assertEquals("Popular", copy.title);
        assertEquals(3, copy.items.size());
        // The copy's itemsById finds gift 9, so the id index is available again after unparceling.
        assertEquals(9, copy.itemsById.get(9).gift.id);
    }

    @Test
    public void giftCategoryWithoutItemsKeepsNullThroughParcel() throws Exception {
        // Without an items key, both items and itemsById are null rather than empty, and the
        // parcel keeps that distinction.
        GiftCategory category = new GiftCategory(new JSONObject("{\"name\":\"empty\"}"));
        Parcel p = Parcel.obtain();
        category.writeToParcel(p, 0);
        p.setDataPosition(0);
        GiftCategory copy = GiftCategory.CREATOR.createFromParcel(p);
        assertEquals("empty", copy.name);
        assertNull(copy.items);
        assertNull(copy.itemsById);
    }

    @Test
    public void streamSearchOptionsParsesFiltersAndSurvivesParcel() throws Exception {
        StreamSearchOptions options = new StreamSearchOptions(new JSONObject(
                "{\"enabled\":1,\"filters\":{\"category\":[{\"value\":\"games\",\"title\":\"Games\"},{\"value\":\"music\",\"title\":\"Music\"}]}}"));
        // enabled is given as the number 1 and read as true. filters is an object whose single
        // key, category, becomes one filter with that name, and its array entries become the
        // filter's items in order.
        assertEquals(true, options.enabled);
        assertEquals(1, options.filters.size());
        assertEquals("category", options.filters.get(0).name);
        assertEquals("music", options.filters.get(0).items.get(1).value);

        Parcel p = Parcel.obtain();
        options.writeToParcel(p, 0);
        p.setDataPosition(0);
        StreamSearchOptions copy = StreamSearchOptions.CREATOR.createFromParcel(p);
        assertEquals(true, copy.enabled);
        assertEquals("Games", copy.filters.get(0).items.get(0).title);
    }
}
