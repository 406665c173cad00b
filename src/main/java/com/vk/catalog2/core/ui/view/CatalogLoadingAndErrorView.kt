/*
 * A vertically centred panel that shows a loading indicator or an error text with an optional
 * retry button, inflated from its own layout. showError records which kind of error is shown and
 * reveals the matching children. setVisibility then replays that recorded state, so hiding and
 * re-showing the panel brings back only the children the current state allows.
 */
package com.vk.catalog2.core.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.vk.catalog2.core.R
import com.vk.core.extensions.show

class CatalogLoadingAndErrorView : RelativeLayout {

    private val loadingView: View
    private val retryView: View
    private val errorTextView: TextView
    /**
     * Starts as NONE, under which setVisibility hides every child; within this class only
     * showError changes it.
     */
    private var state: State = State.NONE

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.catalog_loading_and_error_view, this, true)
        loadingView = findViewById(R.id.loading)
        retryView = findViewById(R.id.retry)
        errorTextView = findViewById(R.id.error_text)
    }

    fun showError(message: String?, retryable: Boolean) {
        state = if (retryable) State.ERROR else State.ERROR_WITHOUT_RETRY
        loadingView.visibility = View.GONE
        errorTextView.text = message;
        if (retryable) {
            retryView.show()
        }
        errorTextView.show()
    }

    fun setOnRetryClickListener(listener: View.OnClickListener?) {
        retryView.setOnClickListener(listener)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Example: after showError(msg, false) the state is ERROR_WITHOUT_RETRY, so
        // setVisibility(VISIBLE) leaves loading and retry GONE and makes only the error text
        // visible.
        loadingView.visibility = if (state == State.LOADING) visibility else View.GONE
        retryView.visibility = if (state == State.ERROR) visibility else View.GONE
        errorTextView.visibility = if (state == State.ERROR || state == State.ERROR_WITHOUT_RETRY) visibility else View.GONE
    }

    enum class State {
        NONE,
        ERROR,
        ERROR_WITHOUT_RETRY,
        LOADING
    }
}
