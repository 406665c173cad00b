package com.vk.im.share

import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import com.vk.navigation.NavigatorKeys

/**
 * What a share into the messenger carries: a text and attachments. It comes either from the app's
 * own share (the "args" bundle that ImShareActivity.startShare puts) or from another app's
 * ACTION_SEND (its EXTRA_TEXT, and the file's address in EXTRA_STREAM).
 */
data class ShareRequest(val text: String, val attaches: List<Parcelable>) {

    fun isEmpty(): Boolean = text.isBlank() && attaches.isEmpty()

    companion object {
        @JvmStatic
        fun from(intent: Intent?): ShareRequest {
            if (intent == null) return ShareRequest("", emptyList())
            val args = intent.getBundleExtra(NavigatorKeys.ARGS)
            if (args != null) {
                @Suppress("DEPRECATION")
                val attaches = args.getParcelableArray(NavigatorKeys.ATTACHES)?.filterNotNull().orEmpty()
                return ShareRequest(args.getString(NavigatorKeys.TEXT).orEmpty(), attaches)
            }
            val text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT)?.toString().orEmpty()
            @Suppress("DEPRECATION")
            val stream = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
            return ShareRequest(text, listOfNotNull(stream))
        }
    }
}
