package config

/** How the picture-in-picture window is run: in a task of its own unless [multiTaskDisabled]. */
object PipConfig {
    @JvmStatic
    var multiTaskDisabled = false

    @JvmStatic
    fun isMultiTaskDisabled(): Boolean = multiTaskDisabled
}
