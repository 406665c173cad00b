/*
 * Three playback states; each carries a string id equal to its constant name, which getId returns.
 */
package ru.pelraro.search.assistant.api.statistics.playerstatus;

public enum PlayerStatusState {
    PLAY("PLAY"),
    PAUSE("PAUSE"),
    STOP("STOP");

    private final String id;

    PlayerStatusState(String id) {
        this.id = id;
    }

    public final String getId() {
        return this.id;
    }
}
