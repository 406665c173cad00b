package common

import com.vk.stat.AppStartReporter

/** How this start came about, and when it and the start before it happened (0 for none). */
class StartMethodInfo(
    val method: AppStartReporter.StartMethod,
    val startedInBackground: Boolean,
    val startTime: Long,
    val lastStartTime: Long
)
