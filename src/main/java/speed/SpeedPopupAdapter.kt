package speed

import android.app.Activity
import android.content.DialogInterface
import android.widget.ArrayAdapter
import com.syvitix.android.audio.AudioFacade
import java.text.DecimalFormat

/** The playback speeds to pick from; the picked one goes to the app's player. */
class SpeedPopupAdapter(activity: Activity) :
    ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice, SPEEDS.map { FORMAT.format(it) }),
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        AudioFacade.setPlaybackSpeed(SPEEDS[which])
    }

    private companion object {
        val SPEEDS = floatArrayOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f)
        val FORMAT = DecimalFormat("#.##x")
    }
}
