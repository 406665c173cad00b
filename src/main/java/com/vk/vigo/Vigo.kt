/*
 * Lazily builds one shared VigoBootstrapBuilder on the CLIENT_VIGO HTTP client, keyed by a hash of
 * the account id. Connect and read timeouts come from UploadBridge, and the write timeout is fixed
 * at one second. UploadBridge.useSecondarySvcids picks the svcid set, and useVigo is only logged.
 */
package com.vk.vigo

import com.vk.bridges.AccountBridge
import com.vk.bridges.UploadBridge
import com.vk.core.network.Network
import com.vk.core.util.AppContextHolder
import com.vk.core.util.Hashes
import com.vk.log.L
import java.util.concurrent.TimeUnit
import vigo.sdk.VigoBootstrapBuilder

object Vigo {
    /**
     * The values match MediaMetricsHolder.SVCID, and the _API and _VOIP entries repeat their
     * group's base code.
     */
    enum class SVCID(val svcid: String) {
        S_5D18("5d18"),
        S_5D19("5d19"),
        S_5D20("5d20"),
        S_5D21("5d21"),
        S_5D22("5d22"),
        S_5D18_API("5d18"),
        S_5D18_VOIP("5d18"),
        S_5D60("5d60"),
        S_5D61("5d61"),
        S_5D62("5d62"),
        S_5D60_API("5d60"),
        S_5D60_VOIP("5d60")
    }

    /**
     * Read from UploadBridge once on first access and then cached.
     */
    val useVigo by lazy {
        UploadBridge.get().isVigoEnabled()
    }

    val vigoBootstrapBuilder by lazy {
        L.debug("vigox init vigoBootstrapBuilder useVigo=${useVigo}")
        val builder = Network.clientBuilder(Network.ClientType.CLIENT_VIGO)
        // UploadBridge's connect and read timeout values are applied as milliseconds.
        builder.connectTimeout(UploadBridge.get().vigoConnectTimeout(), TimeUnit.MILLISECONDS)
        builder.readTimeout(UploadBridge.get().vigoReadTimeout(), TimeUnit.MILLISECONDS)
        builder.writeTimeout(1000, TimeUnit.MILLISECONDS)
        // The client is updated before Network.client is read for withOkHttp3 below.
        Network.updateClient(Network.ClientType.CLIENT_VIGO, builder)
        val bootstrapBuilder =
            VigoBootstrapBuilder(AppContextHolder.context, Hashes.hash("${AccountBridge.get().accountId()}"))
        // The value seen on first access fixes the svcid set for the object's lifetime, because
        // the lazy builder is never rebuilt.
        if (UploadBridge.get().useSecondarySvcids()) {
            bootstrapBuilder.apply {
                withVideoSvcid(SVCID.S_5D60.svcid)
                withVideoSvcid(SVCID.S_5D61.svcid)
                withVideoSvcid(SVCID.S_5D62.svcid)

                withApiSvcid(SVCID.S_5D60_API.svcid)
                withVoipSvcid(SVCID.S_5D60_VOIP.svcid)
            }
        } else {
            bootstrapBuilder.apply {
                withVideoSvcid(SVCID.S_5D18.svcid)
                withVideoSvcid(SVCID.S_5D19.svcid)
                withVideoSvcid(SVCID.S_5D20.svcid)
                withVideoSvcid(SVCID.S_5D21.svcid)
                withVideoSvcid(SVCID.S_5D22.svcid)

                withApiSvcid(SVCID.S_5D18_API.svcid)
                withVoipSvcid(SVCID.S_5D18_VOIP.svcid)
            }
        }
        bootstrapBuilder.withOkHttp3(Network.client(Network.ClientType.CLIENT_VIGO))

        return@lazy bootstrapBuilder
    }
}
