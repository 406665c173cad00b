package livevideo;

/** A presenter of a live stream screen part; follows the screen's life. */
public interface VideoPresenter {
    void pause();

    void resume();

    void release();
}
