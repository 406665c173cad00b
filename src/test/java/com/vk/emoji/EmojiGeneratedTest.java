/*
 * Checks the emoji tables in EmojiGenerated. applyAll must hand the sink what registerEmojis,
 * addEmojis, registerEmojis2 and addEmojis2 produce, in that order. Each part is collected
 * separately, so its size gives the index where the next part starts inside applyAll's output. The
 * registered items must carry sprite cells in a fixed layout, and EMOJI_GROUPS is checked as a
 * list of arrays that is matched by reference.
 */
package com.vk.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import xsna.Emoji;
import xsna.EmojiItem;

public class EmojiGeneratedTest {

    @Test
    public void applyAllHandsEveryPieceToTheSinkInOrder() {
        List<Emoji> got = new ArrayList<>();
        EmojiGenerated.applyAll(got::add);

        List<Emoji> register = new ArrayList<>();
        EmojiGenerated.INSTANCE.registerEmojis(register::add);
        List<Emoji> add = new ArrayList<>();
        EmojiGenerated.INSTANCE.addEmojis(add::add);
        List<Emoji> register2 = new ArrayList<>();
        EmojiGenerated.INSTANCE.registerEmojis2(register2::add);
        List<Emoji> add2 = new ArrayList<>();
        EmojiGenerated.INSTANCE.addEmojis2(add2::add);

        assertEquals(1305, register2.size());
        // The expected codes below pin the first item at index 0, at register.size() and at
        // register.size() + add.size(), plus the last item of the whole output.
        assertEquals(register.size() + add.size() + register2.size() + add2.size(), got.size());
        assertEquals("\u23f0", got.get(0).getCode());
        assertEquals("\ud83d\udd55", got.get(register.size()).getCode());
        assertEquals("\ud83e\uddd1\ud83c\udffe\u200d\ud83c\udf73",
                got.get(register.size() + add.size()).getCode());
        assertEquals("\ud83c\uddf8\u200d\ud83c\udded", got.get(got.size() - 1).getCode());
    }

    @Test
    public void spriteCellsRunOneAfterAnotherThenItemsWithoutCells() {
        List<Emoji> got = new ArrayList<>();
        EmojiGenerated.INSTANCE.registerEmojis(got::add);
        // Starting at -1, the step rule lets the first item with a cell sit at place 0, so places
        // run 0, 1, 2 and so on, with repeats allowed.
        int place = -1;
        boolean cellsEnded = false;
        for (Emoji e : got) {
            EmojiItem item = (EmojiItem) e;
            if (item.hasCell()) {
                assertFalse("cell after a cell-less item: " + item.getCode(), cellsEnded);
                assertTrue(item.getColumn() < EmojiItem.CELLS_PER_LINE);
                assertTrue(item.getRow() < EmojiItem.CELLS_PER_LINE);
                // both spellings of a flag share one cell, so a place repeats or goes up by one
                int step = item.getPlace() - place;
                assertTrue(item.getCode() + " at " + item.getPlace(), step == 0 || step == 1);
                place = item.getPlace();
            } else {
                cellsEnded = true;
                assertEquals(-1, item.getPlace());
            }
        }
        // Places must run past one page of cells, so the registered items fill more than one
        // sprite page.
        assertTrue(place > EmojiItem.CELLS_PER_PAGE);
        assertTrue(cellsEnded);
    }

    @Test
    public void groupsMatchOnlyTheStoredArrays() {
        String[] first = EmojiGenerated.EMOJI_GROUPS.get(0);
        assertEquals(9, EmojiGenerated.EMOJI_GROUPS.size());
        assertEquals(0, EmojiGenerated.EMOJI_GROUPS.indexOf(first));
        // A clone holds the same codes but is a different array, and arrays compare by identity,
        // so indexOf finds only the stored instance.
        assertEquals(-1, EmojiGenerated.EMOJI_GROUPS.indexOf(first.clone()));
        assertFalse(EmojiGenerated.EMOJI_GROUPS.contains("\ud83d\ude04"));
        assertSame(first, EmojiGenerated.EMOJI_GROUPS.get(EmojiGenerated.EMOJI_GROUPS.lastIndexOf(first)));
    }
}
