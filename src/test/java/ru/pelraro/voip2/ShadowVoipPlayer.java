package ru.pelraro.voip2;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native call engine's side of Player, for tests: records the playback and
 * vibration callbacks the engine would get. Use with
 * {@code @Config(instrumentedPackages = "ru.pelraro.voip2", shadows = ShadowVoipPlayer.class)}.
 */
@Implements(Player.class)
public class ShadowVoipPlayer {

    static final List<String> callbacks = new ArrayList<>();

    @Implementation
    protected void nativeOnPlaybackComplete(long nativeHandler, boolean hasError) {
        callbacks.add("played " + nativeHandler + (hasError ? " with error" : ""));
    }

    @Implementation
    protected void nativeOnVibroComplete(long nativeHandler) {
        callbacks.add("vibrated " + nativeHandler);
    }
}
