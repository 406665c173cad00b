package pip

import android.app.Activity

/** The picture-in-picture window of [activity] and who follows it. */
class PipController(val activity: Activity) {
    val observers = ArrayList<PipObserver>()

    var source: PipSourceMapper.Source? = null
}
