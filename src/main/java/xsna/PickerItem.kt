package xsna

/**
 * A row of a picker sheet: its [title], whether it is the chosen one ([isChecked]), whether it can
 * be chosen ([isEnabled]) or stands out ([isAccent]), and what choosing it does ([action]).
 */
class PickerItem(
    val title: String,
    val isChecked: Boolean = false,
    val isEnabled: Boolean = true,
    val isAccent: Boolean = false,
    val contentDescription: String? = null,
    val action: () -> Unit,
)
