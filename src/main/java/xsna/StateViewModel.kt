package xsna

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

/**
 * Holds an MVI view model in the view model store, with the handle its state is saved into.
 */
class StateViewModel<LL, State>(
    private val stateSaver: StateSaver<State>?,
    private val savedStateHandle: SavedStateHandle,
    val value: LL
) : ViewModel() {

    /**
     * Keeps the state under "state", where the next creation finds it.
     */
    fun saveState(state: State) {
        val saver = stateSaver ?: return
        savedStateHandle[KEY_STATE] = saver.save(state)
    }

    override fun onCleared() {
        (value as? AutoCloseable)?.close()
    }

    companion object {
        const val KEY_STATE = "state"
    }
}
