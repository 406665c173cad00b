package shared

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The clips feed as a page of a pager. */
class ClipsPageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
