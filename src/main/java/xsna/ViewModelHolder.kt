package xsna

import androidx.lifecycle.ViewModel

/**
 * Keeps a value in a view model store; a value that can be closed is closed when the store is
 * cleared.
 */
class ViewModelHolder<T>(val value: T) : ViewModel() {
    override fun onCleared() {
        (value as? AutoCloseable)?.close()
    }
}
