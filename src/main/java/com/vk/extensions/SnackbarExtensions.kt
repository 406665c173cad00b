package com.vk.extensions

import com.vk.core.snackbar.VkSnackbar

/**
 * Builds the snackbar and shows it.
 */
fun VkSnackbar.Builder.showSnackbar(): VkSnackbar = show()
