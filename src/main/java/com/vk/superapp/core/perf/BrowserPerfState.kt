package com.vk.superapp.core.perf

/** When the launch of a mini app started, for the time it takes its page to show. */
class BrowserPerfState(val launchStartMs: Long)
