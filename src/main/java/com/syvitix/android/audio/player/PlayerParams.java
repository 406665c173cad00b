package com.syvitix.android.audio.player;

/** The player's repeat, shuffle and speed changed; a listener reads them from AudioFacade. */
public final class PlayerParams {
}
