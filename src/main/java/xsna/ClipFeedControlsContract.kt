package xsna

import android.app.Activity
import android.content.Context
import android.view.View
import com.vk.dto.common.VideoFile

/** The like, share and comments panel of a clip, as its [ClipFeedControlsPresenter] drives it. */
interface ClipFeedControlsContract {
    var presenter: ClipFeedControlsPresenter?
    val view: View
    val viewContext: Context
    val activity: Activity

    fun bindVideo(video: VideoFile, runAnimations: Boolean)

    fun setLikeActive(isActive: Boolean)

    fun setShareEnabled(isEnabled: Boolean)

    fun pause()

    fun resume()

    fun release()
}
