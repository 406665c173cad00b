package com.vk.navigation

import android.content.Intent

/**
 * A screen that takes a new intent for itself instead of being opened again; true means taken.
 */
interface NewIntentFragment {
    fun onNewIntent(intent: Intent): Boolean
}
