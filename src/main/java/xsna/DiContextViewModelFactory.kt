/*
 * Lets a ViewModelProvider create DiContextViewModel; asking for any other class throws
 * IllegalArgumentException from require.
 */
package xsna

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class DiContextViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        require(modelClass == DiContextViewModel::class.java) { "Unknown view model ${modelClass.name}" }
        return DiContextViewModel() as T
    }
}
