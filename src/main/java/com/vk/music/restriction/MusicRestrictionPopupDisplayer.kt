package com.vk.music.restriction

import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.vk.core.util.ContextUtils
import com.vk.music.ui.subscription.SubscriptionUnavailableFragment
import com.vk.dto.music.MusicTrack
import com.vk.music.restriction.checker.RestrictionChecker
import com.vk.music.ui.R

/** Tells the user a track may not be played here, when the checker says so. */
class MusicRestrictionPopupDisplayer(private val checker: RestrictionChecker) {

    /** Shows the notice for a restricted [track]; true when it did, and the track is not to be played. */
    fun showIfRestricted(context: Context, track: MusicTrack): Boolean {
        if (!checker.isRestricted(track)) return false
        Toast.makeText(context, R.string.music_track_restricted, Toast.LENGTH_SHORT).show()
        return true
    }

    /** The music subscription's popup from [source]: no purchase is offered here, so it tells why. */
    fun showSubscriptionPopup(context: Context, source: String) {
        val activity = ContextUtils.toActivity(context) as? AppCompatActivity ?: return
        SubscriptionUnavailableFragment.show(activity, source, null)
    }
}
