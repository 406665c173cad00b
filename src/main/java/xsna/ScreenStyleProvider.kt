package xsna

/** A screen that tells the style it is shown in (0 for the app's default). */
interface ScreenStyleProvider {
    fun getScreenStyle(): Int
}
