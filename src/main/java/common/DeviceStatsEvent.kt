package common

import com.syvitix.android.data.Analytics

/** The process's memory and threads while the start is reported. Sent as the [name] ("device_stats") statistics event; a null value is left out. */
open class DeviceStatsEvent(name: String = "device_stats") {
    private val event = Analytics.newEvent(name)

    fun setNativeHeapSize(value: Long?) = apply { event.put("native_heap_size", value) }

    fun setThreadCount(value: Int?) = apply { event.put("thread_count", value) }

    fun setNativeHeapUsed(value: Long?) = apply { event.put("native_heap_used", value) }

    fun setJavaHeapUsed(value: Long?) = apply { event.put("java_heap_used", value) }

    fun setJavaHeapMax(value: Long?) = apply { event.put("java_heap_max", value) }

    fun setSharedDirty(value: Int?) = apply { event.put("shared_dirty", value) }

    fun setPrivateDirty(value: Int?) = apply { event.put("private_dirty", value) }

    fun setAppHeapSize(value: Int?) = apply { event.put("app_heap_size", value) }

    fun setPssTotal(value: Int?) = apply { event.put("pss_total", value) }

    fun send() = event.send()
}
