package liveaddbutton;

import com.vk.libvideo.live.views.addbutton.AddButtonContract;

/** The text add button of a live stream as its AddButtonPresenter drives it. */
public interface AddButtonView {
    void applyState(String text, boolean flag, AddButtonContract.State state);

    AddButtonPresenter getPresenter();

    void setPresenter(AddButtonPresenter presenter);

    void pause();

    void resume();

    void release();

    void setVisible(boolean visible);
}
