package xsna

import androidx.lifecycle.ViewModel

/**
 * Keeps the DI contexts of an activity or fragment across configuration changes. The
 * onCleared action runs when the owner goes away for good.
 */
class DiContextViewModel : ViewModel() {
    var diContext: DiContextImpl? = null
    var viewDiContext: DiContextImpl? = null
    var onClearedDiContext: DiContextImpl? = null
    var onClearedAction: (() -> Unit)? = null

    public override fun onCleared() {
        onClearedAction?.invoke()
        onClearedAction = null
    }
}
