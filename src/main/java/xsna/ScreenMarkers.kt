package xsna

import android.content.Context
import androidx.annotation.StringRes

/** A screen with its own navigation bar colour; the navigation applies it. */
interface NavigationBarColorProvider : com.vk.navigation.marker.NavigationBarColorProvider {
    fun navigationBarColor(): Int

    override fun provideNavigationBarColor(): Int = navigationBarColor()
}

/**
 * A screen with its own status bar colour; the navigation applies it. A translucent status bar
 * lets the screen's content show under it.
 */
interface StatusBarColorProvider : com.vk.navigation.marker.StatusBarColorProvider {
    fun statusBarColor(): Int

    fun isTranslucentStatusBar(): Boolean = false

    override fun provideStatusBarColor(): Int = statusBarColor()
}

/** A screen that asks for its own orientation (an ActivityInfo.SCREEN_ORIENTATION_* value, -1 for any). */
interface OrientationProvider : com.vk.navigation.marker.OrientationProvider {
    fun screenOrientation(): Int

    override fun provideOrientation(): Int = screenOrientation()
}

/** The title of a screen, as text or a string resource. */
sealed class ScreenTitle {
    abstract fun text(context: Context): CharSequence

    class Text(private val text: CharSequence) : ScreenTitle() {
        override fun text(context: Context): CharSequence = text
    }

    class Resource(@StringRes private val res: Int) : ScreenTitle() {
        override fun text(context: Context): CharSequence = context.getString(res)
    }
}

/** A screen that names itself (for accessibility and the activity's title). */
interface ScreenTitleProvider {
    fun screenTitle(): ScreenTitle
}
