/*
 * Playback states of the player; getAll builds a new array holding all five in declaration order.
 */
package one.video.controls.models;

public enum PlayerState {
    IDLE,
    PLAYING,
    PAUSE,
    END,
    BUFFERING;

    public static final PlayerState[] getAll() {
        return new PlayerState[]{
                IDLE,
                PLAYING,
                PAUSE,
                END,
                BUFFERING
        };
    }

}
