package com.vk.lists

/** A view that shows a list's error and offers to retry. */
interface ErrorView {
    fun setRetryClickListener(listener: OnRetryClickListener?)
}
