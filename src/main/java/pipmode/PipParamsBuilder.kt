/*
 * Builds the picture-in-picture params: one button chosen from the player's Source, and an aspect
 * ratio taken from the video size and clamped to between 1/2.39 and 2.39. The button's
 * PendingIntent is a broadcast to VideoPipActionReceiver's action within this package, carrying
 * the chosen VideoPipAction as an extra.
 */
package pipmode

import android.annotation.TargetApi
import android.app.Activity
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.Intent
import android.graphics.drawable.Icon
import android.util.Rational
import com.vk.im.R
import com.vk.libvideo.pip.VideoPipAction
import com.vk.video.VideoPipActionReceiver
import pip.PipSourceMapper
import render.VideoRenderer

/** The picture-in-picture window's params: the video's aspect ratio, within the system's limits, and its play or pause button. */
@TargetApi(26)
class PipParamsBuilder(private val activity: Activity) {

    fun build(size: VideoRenderer.Size, source: PipSourceMapper.Source): PictureInPictureParams {
        val builder = PictureInPictureParams.Builder().setActions(listOf(action(source)))
        // A zero or negative size leaves the aspect ratio unset.
        if (size.width > 0 && size.height > 0) {
            // A 1920x1080 video gives about 1.78, which is in range; a 3000x1000 video gives 3.0,
            // which is clamped to 2.39.
            val ratio = (size.width.toFloat() / size.height).coerceIn(MIN_RATIO, MAX_RATIO)
            // The ratio is scaled by 1000 and truncated, so 1.7777 becomes 1777/1000.
            builder.setAspectRatio(Rational((ratio * 1000).toInt(), 1000))
        }
        return builder.build()
    }

    private fun action(source: PipSourceMapper.Source): RemoteAction {
        val action = when {
            // ended is checked first, so an ended video shows replay even if playing is set.
            source.ended -> VideoPipAction.REPLAY
            source.playing -> VideoPipAction.PAUSE
            else -> VideoPipAction.PLAY
        }
        val intent = Intent(VideoPipActionReceiver.getAction()).setPackage(activity.packageName)
            .putExtra(VideoPipActionReceiver.EXTRA_ACTION_KEY, action)
        // Using the ordinal as the request code keeps a separate PendingIntent for each action,
        // and FLAG_UPDATE_CURRENT refreshes its extras.
        val pending = PendingIntent.getBroadcast(activity, action.ordinal, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // Only PAUSE gets the pause icon; PLAY and REPLAY both show the play icon.
        val icon = Icon.createWithResource(activity, if (action == VideoPipAction.PAUSE) R.drawable.ic_pause_24 else R.drawable.ic_play_24)
        val title = activity.getString(R.string.video_pip)
        return RemoteAction(icon, title, title, pending)
    }

    private companion object {
        const val MIN_RATIO = 1f / 2.39f
        const val MAX_RATIO = 2.39f
    }
}
