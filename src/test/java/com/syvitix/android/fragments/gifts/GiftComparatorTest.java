/*
 * Checks that GiftComparator puts cataloged gifts with the highest sticker pack id first and gifts
 * with no pack last. Each gift is built from the same JSON shape the catalog parses.
 */
package com.syvitix.android.fragments.gifts;

import static org.junit.Assert.assertEquals;

import com.vk.dto.gift.CatalogedGift;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftComparatorTest {

    /**
     * A null pack leaves stickers_product_id out of the JSON, which gives a plain gift.
     */
    private static CatalogedGift gift(int id, Integer pack) throws Exception {
        JSONObject g = new JSONObject().put("id", id);
        if (pack != null) g.put("stickers_product_id", pack);
        return new CatalogedGift(new JSONObject().put("gift", g));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void highestStickerPackFirstPlainGiftsLast() throws Exception {
        List<CatalogedGift> gifts = new ArrayList<>();
        gifts.add(gift(1, null));
        gifts.add(gift(2, 5));
        gifts.add(gift(3, 40));
        // The list starts as packs none, 5, 40 and must end as 40, 5, none, so ids 3, 2, 1.
        Collections.sort(gifts, new GiftComparator<CatalogedGift>());
        assertEquals(3, gifts.get(0).gift.id);
        assertEquals(2, gifts.get(1).gift.id);
        assertEquals(1, gifts.get(2).gift.id);
    }
}
