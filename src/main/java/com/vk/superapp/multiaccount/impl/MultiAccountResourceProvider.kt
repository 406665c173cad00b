package com.vk.superapp.multiaccount.impl

import android.content.Context

/**
 * The context the account switcher's presenter switches accounts in.
 */
internal class MultiAccountResourceProvider(val context: Context)
