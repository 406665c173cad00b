package com.vk.stat

/** What the app tells the start report: where it was launched from and how much it stores. */
interface AppStartInfoProvider {
    /** The launch source (e.g. "launcher", "push", "link"). */
    fun getSource(): String

    /** Measures the app's storage now (bytes); this may take a while. */
    fun calculateStorageSize(): StorageSize

    class StorageSize(
        val internalSize: Long,
        val externalSize: Long,
        val videoDownloadsSize: Long,
        val offlineMusicInternalSize: Long,
        val offlineMusicExternalSize: Long
    )
}
