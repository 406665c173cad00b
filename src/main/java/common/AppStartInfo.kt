package common

import com.vk.stat.scheme.SchemeStat.TypeAppStarts

/** What the app and the device were like at this start. */
class AppStartInfo(
    val startMethod: TypeAppStarts.StartMethod,
    val startedInBackground: Boolean,
    val previousExitReason: String?,
    val previousCrashReason: String?,
    val deviceModel: String,
    val deviceManufacturer: String,
    val isPowerSaveMode: Boolean,
    val batteryState: String,
    val batteryLevel: Int,
    val isInstalledFromStore: Boolean?,
    val isEmulator: Boolean,
    val isRooted: Boolean,
    val isTablet: Boolean,
    val hardwareInfo: HardwareInfo,
    val deviceStats: DeviceStats,
    val screenSize: String,
    val screenDensity: Float,
    val carrier: String?,
    val networkType: String,
    val locale: String,
    val timezone: String
) {
    /** The device's hardware (storage in MB, RAM in MB, frequency in MHz). */
    class HardwareInfo(
        val screenWidth: Int,
        val screenHeight: Int,
        val dpi: Int,
        val refreshRate: Float,
        val freeInternalStorage: Long,
        val totalInternalStorage: Long,
        val freeExternalStorage: Long,
        val totalExternalStorage: Long,
        val cpuCores: Int,
        val cpuFrequency: Long?,
        val cpuArchitecture: String,
        val gpuRenderer: String?,
        val isLowRamDevice: Boolean,
        val lowRamThreshold: Long,
        val availableRam: Long,
        val totalRam: Long
    )
}
