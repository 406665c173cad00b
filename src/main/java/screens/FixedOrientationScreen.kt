package screens

import android.content.pm.ActivityInfo
import com.vk.navigation.marker.OrientationProvider

/**
 * A screen shown in one fixed orientation (an ActivityInfo.SCREEN_ORIENTATION_* value), portrait
 * unless the screen says otherwise. The navigation applies it through OrientationProvider.
 */
interface FixedOrientationScreen : OrientationProvider {
    fun getScreenOrientation(): Int = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

    override fun provideOrientation(): Int = getScreenOrientation()
}
