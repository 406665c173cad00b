package xsna;

import com.vk.libvideo.live.views.addbutton.AddButtonContract;

/** A live stream button that shows the state its ButtonPresenter gives it. */
public interface PresenterView {
    void bindState(String text, boolean flag, AddButtonContract.State state);

    ButtonPresenter getPresenter();

    void setPresenter(ButtonPresenter presenter);

    void pause();

    void resume();

    void release();

    void setVisible(boolean visible);
}
