/*
 * Applies picture-in-picture control actions, delivered as broadcast intents, to whichever
 * PipPlayer is currently attached. setPlayer must be called before broadcasts arrive; after
 * clearPlayer, or before any player is set, every intent is ignored. An intent is accepted only
 * when its action equals intentActionKey, and the VideoPipAction to run is read from a
 * Serializable extra stored under intentExtraActionKey. Senders can get both keys through the
 * static getters or the Companion. Each dispatch ends by passing its Unit-or-null result to
 * ResultConsumer.
 */
package com.vk.libvideo.pip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import xsna.PipPlayer;
import xsna.PlayerSource;
import xsna.ResultConsumer;
import kotlin.Unit;

public final class VideoPipActionReceiver extends BroadcastReceiver {
    public static final Companion Companion = new Companion(null);
    public static final String TAG = VideoPipActionReceiver.class.getSimpleName();
    /**
     * Both keys are the class simple name plus a suffix, for example
     * "VideoPipActionReceiver:intent_action".
     */
    public static final String intentActionKey = VideoPipActionReceiver.TAG + ":intent_action";
    public static final String intentExtraActionKey = VideoPipActionReceiver.TAG + ":intent_extra_action";

    /**
     * Stays null until setPlayer is called; onReceive returns early while it is null.
     */
    public PipPlayer player;

    public static final String getIntentActionKey() {
        return intentActionKey;
    }

    public static final String getIntentExtraActionKey() {
        return intentExtraActionKey;
    }

    public final void setPlayer(PipPlayer playerInterface) {
        player = playerInterface;
    }

    public final void clearPlayer() {
        player = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intrinsics.areEqual(intent.getAction(), intentActionKey)) {
            return;
        }
        // The field is read once into a local, so the whole dispatch uses one player reference.
        PipPlayer p = player;
        if (p == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        // Missing extras, a missing key or a value of another type all give a null action, which
        // runs no player call.
        Serializable serializable = extras != null ? extras.getSerializable(intentExtraActionKey) : null;
        VideoPipAction action = serializable instanceof VideoPipAction ? (VideoPipAction) serializable : null;
        Unit result = null;
        if (action == null) {
            result = Unit.INSTANCE;
        } else {
            switch (action) {
                case PLAY:
                    p.play(false);
                    result = Unit.INSTANCE;
                    break;
                case PAUSE:
                    p.pause();
                    result = Unit.INSTANCE;
                    break;
                case REPLAY:
                    p.restart(false);
                    result = Unit.INSTANCE;
                    break;
                case SEEK_FORWARD:
                    // An active player seeks to an absolute position, while an inactive one steps
                    // with seekStep, where true means forward.
                    if (p.isActive()) {
                        // Seek only when the player has a source
                        if (new PlayerSource(p.getSource()).value() != null) {
                            // For example, a position of 30000 gives seekTo(40000).
                            p.seekTo(p.getPosition() + 10000L);
                            result = Unit.INSTANCE;
                        }
                        // If the source value is null, no seek happens and result stays null.
                        break;
                    }
                    p.seekStep(true);
                    result = Unit.INSTANCE;
                    break;
                case SEEK_BACKWARD:
                    if (p.isActive()) {
                        if (new PlayerSource(p.getSource()).value() != null) {
                            // Nothing here stops the target going below zero; a position of 5000
                            // gives seekTo(-5000).
                            p.seekTo(p.getPosition() - 10000L);
                            result = Unit.INSTANCE;
                        }
                        break;
                    }
                    p.seekStep(false);
                    result = Unit.INSTANCE;
                    break;
                // The disabled variants are accepted but call nothing on the player.
                case SEEK_FORWARD_DISABLED:
                    result = Unit.INSTANCE;
                    break;
                case SEEK_BACKWARD_DISABLED:
                    result = Unit.INSTANCE;
                    break;
                // This branch runs only for a constant that has no case above.
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
        // Receives Unit, or null when an active player has no source value.
        ResultConsumer.consume(result);
    }

    /**
     * Forwards to the static getters so callers can reach the keys through the Companion instance.
     */
    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getIntentActionKey() {
            return VideoPipActionReceiver.getIntentActionKey();
        }

        public final String getIntentExtraActionKey() {
            return VideoPipActionReceiver.getIntentExtraActionKey();
        }
    }
}
