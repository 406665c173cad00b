package com.vk.mvp

/**
 * The two sides of a screen contract: the view that shows and the presenter that drives it.
 */
interface BaseContract {
    interface View

    interface Presenter<V : View>
}
