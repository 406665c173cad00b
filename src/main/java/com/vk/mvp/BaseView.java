package com.vk.mvp;

/** A screen's view that holds the presenter driving it. */
public interface BaseView<P> {
    P getPresenter();

    void setPresenter(P presenter);
}
