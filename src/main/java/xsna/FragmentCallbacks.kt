package xsna

import android.content.res.Configuration
import android.os.Bundle

/**
 * Hears the lifecycle of a fragment that hosts tracked views; each event does nothing unless
 * overridden.
 */
interface FragmentCallbacks {
    fun onAttach() {}

    fun onCreate(bundle: Bundle?) {}

    fun onConfigurationChanged(configuration: Configuration) {}

    fun onResume() {}

    fun onStart() {}

    fun onPause() {}

    fun onStop() {}

    fun onDestroyView() {}

    fun onDestroy() {}
}
