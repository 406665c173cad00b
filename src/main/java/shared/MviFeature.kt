package shared

import io.reactivex.Observable
import xsna.MviViewModel

/**
 * The logic of an MVI screen: it takes the screen's actions and emits the view states the
 * screen draws.
 */
interface MviFeature<VS : Any, A : Any> : MviViewModel {
    fun viewStates(): Observable<VS>

    fun accept(action: A)

    /**
     * Ends the feature's work once its screen is gone.
     */
    fun release()
}
