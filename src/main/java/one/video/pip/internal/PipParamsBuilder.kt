package one.video.pip.internal

import android.app.Activity
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.Intent
import android.graphics.drawable.Icon
import android.os.Build
import android.util.Rational
import shared.PipParams

/**
 * Makes the system's picture-in-picture params: the video's aspect ratio within what the system
 * takes, the source rect, auto-enter, and a pause button while playing, else a play button.
 */
class PipParamsBuilder {

    fun build(activity: Activity, params: PipParams): PictureInPictureParams {
        val builder = PictureInPictureParams.Builder()
            .setAspectRatio(aspectRatio(params))
            .setActions(listOf(action(activity, params.isPlaying)))
        params.sourceRectHint?.let { builder.setSourceRectHint(it) }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setAutoEnterEnabled(params.isAutoEnter)
        }
        return builder.build()
    }

    /** The system takes ratios from 1:2.39 to 2.39:1; the video's is kept within them. */
    fun aspectRatio(params: PipParams): Rational {
        val ratio = params.size.width.toFloat() / params.size.height
        return when {
            ratio > MAX_RATIO -> Rational(239, 100)
            ratio < 1 / MAX_RATIO -> Rational(100, 239)
            else -> Rational(params.size.width, params.size.height)
        }
    }

    private fun action(activity: Activity, isPlaying: Boolean): RemoteAction {
        val name = if (isPlaying) PipActionReceiver.ACTION_PAUSE else PipActionReceiver.ACTION_PLAY
        val icon = if (isPlaying) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play
        val intent = Intent(PipActionReceiver.filterAction())
            .setPackage(activity.packageName)
            .putExtra(PipActionReceiver.EXTRA_ACTION, name)
        val pending = PendingIntent.getBroadcast(activity, if (isPlaying) 1 else 0, intent, PendingIntent.FLAG_IMMUTABLE)
        return RemoteAction(Icon.createWithResource(activity, icon), name, name, pending)
    }

    private companion object {
        const val MAX_RATIO = 2.39f
    }
}
