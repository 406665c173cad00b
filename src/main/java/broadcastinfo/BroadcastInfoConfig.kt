/*
 * Carries the info sheet's title and subtitle through a Bundle and back.
 */
package broadcastinfo

import android.os.Bundle

/** What the broadcast's info sheet is opened with: its title and subtitle. */
data class BroadcastInfoConfig(val title: String = "", val subtitle: String = "") {

    fun toBundle(): Bundle = Bundle().apply {
        putString(KEY_TITLE, title)
        putString(KEY_SUBTITLE, subtitle)
    }

    companion object {
        private const val KEY_TITLE = "broadcast_info_title"
        private const val KEY_SUBTITLE = "broadcast_info_subtitle"

        /**
         * A missing key reads back as empty, which matches the constructor's defaults. So toBundle
         * followed by fromBundle returns an equal config.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): BroadcastInfoConfig =
            BroadcastInfoConfig(bundle.getString(KEY_TITLE).orEmpty(), bundle.getString(KEY_SUBTITLE).orEmpty())
    }
}
