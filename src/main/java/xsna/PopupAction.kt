package xsna

import androidx.annotation.StringRes

/** One action of a chooser popup: its title and the value handed on when it is chosen. */
class PopupAction<T>(@StringRes val title: Int, val value: T)
