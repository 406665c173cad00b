package com.vk.catalog.core.util

import androidx.annotation.LayoutRes

/** How a "show all" page of a block is laid out: its layout, which has a title over the list. */
class ShowAllParams(@LayoutRes val layoutId: Int)
