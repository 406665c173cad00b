package common

import android.content.Context
import com.vk.im.R
import java.util.Locale

/** A distance for people: metres below a kilometre, else kilometres with one decimal. */
object DistanceFormatter {
    @JvmStatic
    fun format(context: Context, meters: Int): String =
        if (meters < 1000) {
            context.getString(R.string.distance_meters, meters)
        } else {
            context.getString(R.string.distance_kilometers, String.format(Locale.getDefault(), "%.1f", meters / 1000f))
        }
}
