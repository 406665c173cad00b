package xsna

import androidx.lifecycle.ViewModelStoreOwner

/**
 * What holds the view model store of a screen that is not a fragment.
 */
interface StoreOwner : ViewModelStoreOwner
