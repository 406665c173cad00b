package common

/** The process's memory and threads at one moment (sizes in KB). */
data class DeviceStats(
    val nativeHeapSize: Long,
    val nativeHeapUsed: Long,
    val javaHeapUsed: Long,
    val javaHeapMax: Long,
    val threadCount: Int,
    val sharedDirty: Int,
    val privateDirty: Int,
    val appHeapSize: Int,
    val pssTotal: Int
)
