package md3

import android.view.ViewGroup

/** Places the masks button: it follows the container it is given (the local participant's tile). */
interface MaskBinder {
    fun getMaskButtonContainer(): ViewGroup?

    fun setMaskButtonContainer(container: ViewGroup?)
}
