package com.vk.catalog.core.mvp.tabs

/** The tab pager of an older catalog screen, as its presenter sees it. */
interface TabsView
