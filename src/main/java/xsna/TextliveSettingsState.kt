package xsna

/**
 * What the posting settings show of a text live: whether the toggle is there and turned on, and
 * how many characters of the limit the text takes.
 */
data class TextliveSettingsState(val toggle: Toggle, val counter: Counter) {

    data class Toggle(val isActive: Boolean, val isVisible: Boolean)

    data class Counter(val characters: Int, val limit: Int)
}
