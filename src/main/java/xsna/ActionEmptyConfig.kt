package xsna

/** An empty list's title with a button: its [actionText], and the [action] it runs. */
class ActionEmptyConfig(
    override val title: CharSequence?,
    val actionText: CharSequence?,
    val action: Provider<Unit>?,
) : EmptyConfig(title)
