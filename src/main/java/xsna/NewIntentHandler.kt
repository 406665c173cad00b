package xsna

import android.content.Intent
import android.os.Bundle

/**
 * A peer screen that the host may hand a new intent. The screen shows one peer: by default it
 * stays as it is, and the host opens a new screen for an intent that names another peer.
 */
interface NewIntentHandler {

    /** Whether the arguments [args] name the peer this screen shows. */
    fun matchesPeer(args: Bundle): Boolean

    fun onNewIntent(intent: Intent) {
    }
}
