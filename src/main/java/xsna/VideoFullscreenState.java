package xsna;

/** How many full-screen video screens are open now; the app's inline players hold back while one is. */
public final class VideoFullscreenState {
    private static final VideoFullscreenState INSTANCE = new VideoFullscreenState();

    private int opened;

    public static VideoFullscreenState get() {
        return INSTANCE;
    }

    public void onOpened() {
        opened++;
    }

    public void onClosed() {
        if (opened > 0) {
            opened--;
        }
    }

    public boolean isFullscreen() {
        return opened > 0;
    }
}
