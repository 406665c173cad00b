package xsna

/**
 * The map as the screens drive it: its padding, style and camera. A camera animation ends in its
 * callback, finished or cancelled.
 */
interface MapApi {
    interface CameraCallback {
        fun onCancel()

        fun onFinish()
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int)

    fun setMapStyle(style: String?)

    fun moveCamera(update: CameraUpdate)

    fun animateCamera(update: CameraUpdate, callback: CameraCallback?)
}
