package xsna;

/** The screen that hosts a video view: it answers the view's actions, seeks and questions about the player. */
public interface VideoViewCallback {
    void onActionClick(int id);

    /** The player's state is kept before a menu or an action pauses it, to restore it after. */
    void rememberPlayingState();

    boolean isInteracting();

    boolean isInline();

    void onSeek(int direction);

    float getVolume();

    void onMenuClosed();
}
