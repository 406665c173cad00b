/*
 * Checks two pure rules of the player: the loop mode's next step wraps from TRACK back to NONE,
 * and page names parse exactly by enum name.
 */
package com.vk.music.player;

import static org.junit.Assert.assertEquals;

import com.vk.music.player.domain.state.MusicBigPlayerPage;

import org.junit.Test;

public class PlayerRulesTest {

    @Test
    public void loopModeCyclesThroughAllModes() {
        assertEquals(LoopMode.LIST, LoopMode.next(LoopMode.NONE));
        assertEquals(LoopMode.TRACK, LoopMode.next(LoopMode.LIST));
        assertEquals(LoopMode.NONE, LoopMode.next(LoopMode.TRACK));
    }

    @Test
    public void aBadPageNameGivesTheControls() {
        assertEquals(MusicBigPlayerPage.TRACK_LIST, MusicBigPlayerPage.Companion.parse("TRACK_LIST"));
        // Matching is case-sensitive: a lowercase name and null both fall back to CONTROLS.
        assertEquals(MusicBigPlayerPage.CONTROLS, MusicBigPlayerPage.Companion.parse("track_list"));
        assertEquals(MusicBigPlayerPage.CONTROLS, MusicBigPlayerPage.Companion.parse(null));
    }
}
