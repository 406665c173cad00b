package shared

import android.view.View
import androidx.annotation.LayoutRes

/** The content of a screen: none, a layout resource, or a view made beforehand. */
sealed class ContentLayout {
    object None : ContentLayout()

    class Resource(@LayoutRes val layoutId: Int) : ContentLayout()

    class Custom(val view: View) : ContentLayout()
}
