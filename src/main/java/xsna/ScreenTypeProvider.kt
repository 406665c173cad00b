package xsna

/**
 * A screen that tells the navigation how to frame it: its navigation style (0 the app's usual
 * one) and its screen type (0 an ordinary screen).
 */
interface ScreenTypeProvider {
    fun getNavigationStyle(): Int = 0

    fun getScreenType(): Int = 0

    /** The orientation the screen asks its activity for (ActivityInfo's values; -1 any). */
    fun getRequestedScreenOrientation(): Int = -1
}
