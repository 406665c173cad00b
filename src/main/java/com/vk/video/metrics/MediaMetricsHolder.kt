/*
 * Lazily builds one shared VigoBootstrapBuilder for media statistics on the CLIENT_STAT_MEDIA HTTP
 * client, keyed by a hash of the account id. The feature flag in isAvailable is only logged and
 * does not affect building. UploadBridge.useSecondarySvcids picks one of two svcid sets, read once
 * on first access.
 */
package com.vk.video.metrics

import vigo.sdk.VigoBootstrapBuilder
import com.vk.bridges.AccountBridge
import com.vk.bridges.UploadBridge
import com.vk.core.network.Network
import com.vk.core.util.AppContextHolder
import com.vk.core.util.Hashes
import com.vk.log.L
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features

object MediaMetricsHolder {

    /**
     * The _API and _VOIP entries reuse their group's base code, so svcid strings repeat across
     * entries.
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
     * Read once on first access and then cached, so later flag changes are not seen.
     */
    val isAvailable by lazy {
        FeatureManager.isEnabled(Features.Type.FEATURE_APP_STATISTIC_MEDIA)
    }

    val vigoBootstrapBuilder by lazy {
        L.debug("vigox init vigoBootstrapBuilder isAvailable=${isAvailable}")
        val builderStats = Network.clientBuilder(Network.ClientType.CLIENT_STAT_MEDIA)
        // This update runs before Network.client is read at the end, so withOkHttp3 gets the
        // client after the update.
        Network.updateClient(Network.ClientType.CLIENT_STAT_MEDIA, builderStats)

        val builder =
            VigoBootstrapBuilder(AppContextHolder.context, Hashes.hash("${AccountBridge.get().accountId()}"))

        // The secondary set registers video codes 5d60 to 5d62 and uses 5d60 for API and VoIP. The
        // primary set registers 5d18 to 5d22 and uses 5d18 for both.
        if (UploadBridge.get().useSecondarySvcids()) {
            builder.apply {
                withVideoSvcid(SVCID.S_5D60.svcid)
                withVideoSvcid(SVCID.S_5D61.svcid)
                withVideoSvcid(SVCID.S_5D62.svcid)

                withApiSvcid(SVCID.S_5D60_API.svcid)
                withVoipSvcid(SVCID.S_5D60_VOIP.svcid)
            }
        } else {
            builder.apply {
                withVideoSvcid(SVCID.S_5D18.svcid)
                withVideoSvcid(SVCID.S_5D19.svcid)
                withVideoSvcid(SVCID.S_5D20.svcid)
                withVideoSvcid(SVCID.S_5D21.svcid)
                withVideoSvcid(SVCID.S_5D22.svcid)

                withApiSvcid(SVCID.S_5D18_API.svcid)
                withVoipSvcid(SVCID.S_5D18_VOIP.svcid)
            }
        }
        builder.withOkHttp3(Network.client(Network.ClientType.CLIENT_STAT_MEDIA))

        return@lazy builder
    }
}
