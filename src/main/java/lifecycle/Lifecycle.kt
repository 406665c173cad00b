package lifecycle

import android.content.res.Configuration

/** A part of a screen told when the screen's configuration changes. */
interface Lifecycle {
    fun onConfigurationChanged(newConfig: Configuration)
}
