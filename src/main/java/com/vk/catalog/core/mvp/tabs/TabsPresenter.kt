package com.vk.catalog.core.mvp.tabs

/** Loads the tabs of an older catalog screen and hands them to its view. */
interface TabsPresenter {
    /** Called once the view has found and wired its parts; the presenter starts loading. */
    fun attach(view: TabsView)

    /** Loads the tabs again, after an error or when the connection is back. */
    fun reload()
}
