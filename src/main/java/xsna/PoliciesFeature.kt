package xsna

import toggleconfig.MarusiaPoliciesConfig

/** The assistant's policy page that the remote toggle names. */
class PoliciesFeature(val url: String) {
    companion object {
        /** The feature of the toggle's config, or null when the config names no url. */
        @JvmStatic
        fun from(config: MarusiaPoliciesConfig?): PoliciesFeature? =
            config?.json?.optString("url")?.takeIf { it.isNotEmpty() }?.let(::PoliciesFeature)
    }
}
