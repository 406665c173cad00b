package xsna

import android.content.Context
import android.view.View
import com.vk.dto.common.id.UserId

/** The feed's record button: the view its presenter drives. */
interface ClipFeedCameraContract {
    var presenter: ClipFeedCameraPresenter?
    val view: View
    val viewContext: Context

    fun pause()

    fun release()

    fun resume()
}

/** What the feed's record button does. */
interface ClipFeedCameraPresenter {
    fun start()

    fun openCamera()
}

/** The screen that hosts the record button and starts the camera for it. */
interface ClipCameraHost {
    val hostContext: Context?

    /** Starts the clips camera, with sound or not, for the user (null: the camera asks no account). */
    fun launchCamera(withSound: Boolean, userId: UserId?)
}
