/*
 * Paginated list view that adds a subscribe prompt as one more state beside the base class's
 * empty, error, loading and content views. init creates the prompt hidden and adds it to the
 * frame. updateState is the one path that shows it, through applyVisibility, which hides the other
 * state views at the same time. Each state override hides the prompt before delegating, so moving
 * to any base state removes it. The empty, error and prompt views share top-centred layout params.
 */
package com.vk.articles.author_page.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat

import com.vk.core.util.Screen
import com.vk.extensions.hide
import com.vk.im.R
import com.vk.lists.AbstractErrorView
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.DefaultErrorView
import com.vk.lists.RecyclerPaginatedView

class ArticleAuthorPageRecyclerPaginatedView @JvmOverloads constructor(context: Context,
                                                                       attrs: AttributeSet? = null,
                                                                       defStyle: Int = 0) : RecyclerPaginatedView(context, attrs, defStyle) {
    /**
     * lateinit and assigned only in init, so any access before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var subscribeView: com.vk.articles.author_page.ui.SubscribeView

    var toggleSubscription: (() -> Unit)? = null
        set(value) {
            // Passes the callback to the prompt before storing it, so the setter needs init to
            // have run.
            subscribeView.toggleSubscription = value
            field = value
        }

    /**
     * Shows the subscribe prompt and refreshes its subscribed state and theme.
     */
    fun updateState(isSubscribed: Boolean, isDarkTheme: Boolean) {
        // With 1, index 0 (subscribeView) becomes VISIBLE and the four base views become GONE.
        applyVisibility(1,
                        subscribeView,
                        emptyView,
                        errorView,
                        contentView,
                        loadingView)
        subscribeView.updateState(isSubscribed, isDarkTheme)
    }

    override fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        super.init(context, attrs, defStyle)
        subscribeView = SubscribeView(context)
        subscribeView.layoutParams = createLayoutParams()
        // Starts hidden, so the list opens in a base-class state.
        subscribeView.hide()
        this.addView(subscribeView)
    }

    override fun createEmptyView(context: Context, attrs: AttributeSet?): View {
        val emptyView = LayoutInflater.from(context).inflate(R.layout.article_author_empty_view, this, false)
        emptyView.layoutParams = createLayoutParams()
        return emptyView
    }

    override fun createErrorView(context: Context, attrs: AttributeSet?): AbstractErrorView {
        val errorView = DefaultErrorView(context)
        errorView.setErrorTextColor(ContextCompat.getColor(context, R.color.subhead_gray))
        errorView.layoutParams = createLayoutParams()
        return errorView
    }

    /**
     * Wrap-content, centred horizontally at the top and pushed down by topMarginPx.
     */
    override fun createLayoutParams(): ViewGroup.LayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                                         ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                                         Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply {
        topMargin = topMarginPx
    }

    /**
     * The base class does not know about the prompt, so each state change hides it first;
     * otherwise it would stay shown over the new state.
     */
    override fun showEmpty() {
        subscribeView.hide()
        super.showEmpty()
    }

    override fun showError(error: Throwable?) {
        subscribeView.hide()
        super.showError(error)
    }

    override fun showLoading() {
        subscribeView.hide()
        super.showLoading()
    }

    override fun showContent() {
        subscribeView.hide()
        super.showContent()
    }

    override fun showRefreshing() {
        subscribeView.hide()
        super.showRefreshing()
    }

    override fun showLoadNextProgress() {
        subscribeView.hide()
        super.showLoadNextProgress()
    }

    /**
     * Ends in the same content state as showContent, under a separate name.
     */
    fun showNoMoreData() {
        subscribeView.hide()
        super.showContent()
    }

    companion object {
        /**
         * 48dp converted to pixels once, in the companion.
         */
        private val topMarginPx = Screen.dp(48)

        @JvmStatic
        fun applyVisibility(visibility: Int, vararg views: View) {
            views.forEachIndexed { i, view -> view.visibility = if ((i == 0) == (visibility == 1)) View.VISIBLE else View.GONE }
        }
    }
}
