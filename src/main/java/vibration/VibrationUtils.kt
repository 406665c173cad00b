package vibration

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import com.vk.core.util.AppContextHolder

/** Short buzzes that confirm a tap. */
object VibrationUtils {
    /** A buzz of [durationMs] at [amplitude] (1 to 255). */
    @JvmStatic
    fun vibrate(durationMs: Int, amplitude: Int) {
        val vibrator = AppContextHolder.context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        if (vibrator.hasVibrator()) vibrator.vibrate(VibrationEffect.createOneShot(durationMs.toLong(), amplitude))
    }
}
