package xsna;

/** Drives a live stream's add/donate button: told of clicks and of the screen's life. */
public interface ButtonPresenter {
    void onButtonClick();

    void pause();

    void resume();

    void release();
}
