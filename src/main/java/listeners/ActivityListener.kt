package listeners

import android.content.Intent

/**
 * Told of the results that come back to its host activity.
 */
interface ActivityListener {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
