package xsna

import android.os.Bundle

/**
 * The arguments of the ESIA sign-in screen: which flow it serves.
 */
object EsiaAuthArgs {
    const val KEY_FLOW = "vk_esia_oauth_activity.flow"

    /** A sign-in or sign-up through ESIA. */
    const val FLOW_AUTH = 0

    /** Linking ESIA to a signed-in account. */
    const val FLOW_LINK = 1

    @JvmOverloads
    fun create(flow: Int = FLOW_AUTH): Bundle = Bundle().apply { putInt(KEY_FLOW, flow) }
}
