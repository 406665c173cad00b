package config

import android.content.res.Configuration

/** A view part that lays itself out again when the screen's configuration changes. */
interface ConfigurationChangeListener {
    fun onConfigurationChanged(configuration: Configuration)
}
