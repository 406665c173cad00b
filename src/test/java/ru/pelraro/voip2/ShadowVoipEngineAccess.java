package ru.pelraro.voip2;

import java.util.ArrayList;
import java.util.List;

/** Lets tests outside this package reset the stand-in engine and read what it was asked to do. */
public final class ShadowVoipEngineAccess {
    private ShadowVoipEngineAccess() {
    }

    public static void reset() {
        ShadowVoipEngine.calls.clear();
    }

    public static List<String> calls() {
        return new ArrayList<>(ShadowVoipEngine.calls);
    }
}
