package ru.pelraro.voip2;

import java.util.ArrayList;
import java.util.List;

/** Lets tests outside this package reset the stand-in engine and read what it was asked to do. */
public final class ShadowVoipEngineAccess {
    private ShadowVoipEngineAccess() {
    }

    public static void reset() {
        ShadowVoipEngine.calls.clear();
        ShadowVoipEngine.api = null;
        ShadowVoipEngine.windows.clear();
    }

    /** Group calls take their members from this stand-in's chats. */
    public static void useApi(stubs.ApiStore api) {
        ShadowVoipEngine.api = api;
    }

    /** A member joins the group call in progress. */
    public static void join(String memberId) {
        ShadowVoipEngine.join(memberId);
    }

    /** A member of the group call in progress leaves it. */
    public static void leave(String memberId) {
        ShadowVoipEngine.leave(memberId);
    }

    /** The views the engine draws the call's video to. */
    public static List<android.view.TextureView> windows() {
        return new ArrayList<>(ShadowVoipEngine.windows);
    }

    public static List<String> calls() {
        return new ArrayList<>(ShadowVoipEngine.calls);
    }
}
