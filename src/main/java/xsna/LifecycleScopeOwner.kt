package xsna

import androidx.lifecycle.LifecycleOwner

/** The lifecycle a view's content lives in (the screen that shows it). */
class LifecycleScopeOwner(val owner: LifecycleOwner)
