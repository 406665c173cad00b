package com.vk.lists

/** Called when the user asks a list to load again after an error. */
fun interface OnRetryClickListener {
    fun onRetryClick()
}
