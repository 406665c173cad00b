package common

import com.syvitix.android.data.Analytics

/** The device's hardware at a start. Sent as the "app_start_hardware" statistics event; a null value is left out. */
class HardwareInfoEvent(newVersion: Boolean) {
    private val event = Analytics.newEvent("app_start_hardware").put("is_new_version", newVersion)

    fun setScreenWidth(value: Int?) = apply { event.put("screen_width", value) }

    fun setScreenHeight(value: Int?) = apply { event.put("screen_height", value) }

    fun setFreeExternalStorage(value: Long?) = apply { event.put("free_external_storage", value) }

    fun setTotalExternalStorage(value: Long?) = apply { event.put("total_external_storage", value) }

    fun setFreeInternalStorage(value: Long?) = apply { event.put("free_internal_storage", value) }

    fun setTotalInternalStorage(value: Long?) = apply { event.put("total_internal_storage", value) }

    fun setCpuCores(value: Int?) = apply { event.put("cpu_cores", value) }

    fun setLowRamDevice(value: Boolean?) = apply { event.put("low_ram_device", value) }

    fun setLowRamThreshold(value: Long?) = apply { event.put("low_ram_threshold", value) }

    fun setAvailableRam(value: Long?) = apply { event.put("available_ram", value) }

    fun setTotalRam(value: Long?) = apply { event.put("total_ram", value) }

    fun setCpuFrequency(value: Long?) = apply { event.put("cpu_frequency", value) }

    fun setCpuArchitecture(value: String?) = apply { event.put("cpu_architecture", value) }

    fun setGpuRenderer(value: String?) = apply { event.put("gpu_renderer", value) }

    fun setDpi(value: Int?) = apply { event.put("dpi", value) }

    fun setRefreshRate(value: Float?) = apply { event.put("refresh_rate", value) }

    fun setStartMethod(value: Int?) = apply { event.put("start_method", value) }

    fun send() = event.send()
}
