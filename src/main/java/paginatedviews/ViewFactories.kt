package paginatedviews

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.lists.ErrorView
import com.vk.lists.LoadingViewFactory
import com.vk.lists.OnRetryClickListener

/** The error row of a paginated list, under its own view type; its view is an ErrorView. */
abstract class ErrorViewFactory : com.vk.lists.ErrorViewFactory() {
    abstract fun createView(context: Context?, parent: ViewGroup?): View

    abstract fun createViewHolder(context: Context?, parent: ViewGroup?, retryClickListener: OnRetryClickListener?): RecyclerView.ViewHolder

    abstract fun getViewType(): Int

    override fun createErrorView(context: Context, parent: ViewGroup?): ErrorView = createView(context, parent) as ErrorView

    override fun createErrorViewHolder(context: Context, parent: ViewGroup?, onRetryClickListener: OnRetryClickListener) =
        createViewHolder(context, parent, onRetryClickListener)
}

/** The row a paginated list shows while its items load, under its own view type. */
abstract class PlaceholderViewFactory : LoadingViewFactory() {
    abstract fun createView(context: Context?, parent: ViewGroup?): View

    abstract fun createViewHolder(context: Context?, parent: ViewGroup?): RecyclerView.ViewHolder

    abstract fun getViewType(): Int

    override fun createLoadingView(context: Context?, parent: ViewGroup?): View = createView(context, parent)

    override fun createLoadingViewHolder(context: Context?, parent: ViewGroup?) = createViewHolder(context, parent)
}
