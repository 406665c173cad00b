package xsna;

/**
 * The player a picture-in-picture window controls: play/pause, restart, seeking by the player's
 * own step or to a position in milliseconds.
 */
public interface PipPlayer {
    void play(boolean fromUser);

    void pause();

    void restart(boolean fromUser);

    boolean isActive();

    /** The source the player currently plays, or null when none is set. */
    Object getSource();

    long getPosition();

    void seekTo(long positionMs);

    void seekStep(boolean forward);
}
