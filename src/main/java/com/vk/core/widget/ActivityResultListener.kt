package com.vk.core.widget

import java.util.UUID

/** A listener of a [LifecycleHandler]'s results that a started activity names by [instanceId]. */
abstract class ActivityResultListener : results.ActivityResultListener() {
    val instanceId: String = UUID.randomUUID().toString()
}
