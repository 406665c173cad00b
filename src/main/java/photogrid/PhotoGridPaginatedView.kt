package photogrid

import android.content.Context
import android.util.AttributeSet
import com.vk.lists.RecyclerPaginatedView

/**
 * The paginated list a photo grid screen shows its photos in; it tells its [UiStateCallbacks]
 * when the loaded photos show and when the list goes back to loading or empty.
 */
open class PhotoGridPaginatedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerPaginatedView(context, attrs) {

    interface UiStateCallbacks {
        fun onContentLoaded()
        fun onContentCleared()
    }

    private var uiStateCallbacks: UiStateCallbacks? = null

    fun setUiStateCallbacks(callbacks: UiStateCallbacks?) {
        uiStateCallbacks = callbacks
    }

    override fun showContent() {
        super.showContent()
        uiStateCallbacks?.onContentLoaded()
    }

    override fun showEmpty() {
        super.showEmpty()
        uiStateCallbacks?.onContentCleared()
    }

    override fun showLoading() {
        super.showLoading()
        uiStateCallbacks?.onContentCleared()
    }
}
