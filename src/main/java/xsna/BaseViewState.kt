package xsna

import kotlin.jvm.internal.DefaultConstructorMarker

/**
 * The state of a contacts list screen: loading, failed, or the list itself.
 */
abstract class BaseViewState {

    constructor()

    constructor(@Suppress("UNUSED_PARAMETER") marker: DefaultConstructorMarker?) : this()
}

object LoadingViewState : BaseViewState()

object ErrorViewState : BaseViewState()
