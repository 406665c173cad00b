package xsna

import android.view.View
import androidx.annotation.LayoutRes

/**
 * The content of an MVI screen: a layout to inflate, or a view already built.
 */
sealed class FragmentLayout {
    class Resource(@LayoutRes val layoutId: Int) : FragmentLayout()

    class FromView(val view: View) : FragmentLayout()
}
