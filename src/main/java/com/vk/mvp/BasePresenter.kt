package com.vk.mvp

/** The presenter of a [BaseView]; [start] begins its work once the view holds it. */
interface BasePresenter<V> {
    fun start()
}
