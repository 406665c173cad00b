package com.vk.httpexecutor.cronet

import android.content.Context
import com.vk.httpexecutor.api.HostAddress
import com.vk.httpexecutor.okhttp.OkHttpExecutor
import okhttp3.Protocol
import java.io.File
import java.util.concurrent.ExecutorService

/**
 * The Cronet engine's place. Cronet is a native library the build does not have, so this is a
 * plain stand-in that runs the requests on OkHttp with the same settings: HTTP/2 when enabled,
 * its storage folders created. QUIC and the alternative services have no transport here and the
 * requests go over TCP.
 */
class CronetHttpExecutor(
    context: Context,
    val storageDir: File,
    val enableHttp2: Boolean,
    val enableQuic: Boolean,
    val alternativeServices: List<HostAddress>,
    executorService: ExecutorService? = null,
    val inFlightMemoryStorageDir: File,
) : OkHttpExecutor(
    context,
    executorService,
    if (enableHttp2) listOf(Protocol.HTTP_2, Protocol.HTTP_1_1) else listOf(Protocol.HTTP_1_1),
) {
    init {
        storageDir.mkdirs()
        inFlightMemoryStorageDir.mkdirs()
    }
}
