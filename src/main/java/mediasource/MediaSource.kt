package mediasource

import android.content.Intent

/** Where the gallery's camera album takes new media from, and the answer of its camera. */
interface MediaSource {
    fun openCamera()

    fun openVideoCamera()

    /** True when the result was this source's. */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
}
