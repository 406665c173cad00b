package checkable

import android.view.View
import android.widget.Checkable

/**
 * A view that can be checked and tells a listener each time its state changes, by the user or
 * by the code.
 */
interface CheckableView : Checkable {
    fun setOnCheckedChangeListener(listener: CheckedChangeListener?)

    interface CheckedChangeListener {
        fun onCheckedChanged(view: View, isChecked: Boolean, fromUser: Boolean)
    }
}
