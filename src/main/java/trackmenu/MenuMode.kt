package trackmenu

/** How a track's menu shows. */
enum class MenuMode {
    DEFAULT
}
