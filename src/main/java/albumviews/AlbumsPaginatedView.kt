package albumviews

import android.content.Context
import android.util.AttributeSet
import com.vk.lists.RecyclerPaginatedView

/**
 * The paginated list the albums grid shows its albums in; it starts in its loading state.
 */
class AlbumsPaginatedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerPaginatedView(context, attrs) {
    init {
        showLoading()
    }
}

/** Ends the pull-to-refresh indicator, leaving the list shown. */
fun RecyclerPaginatedView.hideRefreshing() = showContent()
