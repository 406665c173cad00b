package badges

import android.view.View
import android.widget.TextView

object BadgeViews {
    /** Shows [text] on [view], or hides the view (GONE when [gone], else INVISIBLE) when there is none. */
    fun setCounter(view: TextView?, text: CharSequence?, gone: Boolean) {
        view ?: return
        view.text = text
        view.visibility = if (!text.isNullOrEmpty()) View.VISIBLE else if (gone) View.GONE else View.INVISIBLE
    }
}
