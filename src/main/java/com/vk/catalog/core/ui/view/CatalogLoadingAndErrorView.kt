/*
 * Shows either a progress spinner or an error text with a retry button, chosen by the current
 * State. setErrorMode switches to the error parts. The setVisibility override passes visibility
 * down only to the children that belong to the current state and keeps the rest GONE.
 */
package com.vk.catalog.core.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.vk.catalog.core.R
import com.vk.core.extensions.show

class CatalogLoadingAndErrorView : RelativeLayout {

    enum class State {
        NONE,
        ERROR,
        LOADING
    }

    /**
     * The state starts as NONE, and in NONE setVisibility keeps every child GONE.
     */
    private var state: State = State.NONE
    private val loadingView: View
    private val retryButton: View
    private val errorText: TextView

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr) {
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.catalog_loading_and_error_view, this, true)
        loadingView = findViewById(R.id.loading)
        retryButton = findViewById(R.id.retry)
        errorText = findViewById(R.id.error_text)
    }

    fun setErrorMode(text: String?) {
        state = State.ERROR
        // The spinner is hidden at once while the error parts are shown.
        loadingView.visibility = View.GONE
        errorText.text = text
        retryButton.show()
        errorText.show()
    }

    fun setOnRetryClickListener(listener: OnClickListener?) {
        retryButton.setOnClickListener(listener)
    }

    /**
     * For example, in ERROR, setVisibility(VISIBLE) shows the retry button and the error text and
     * keeps the spinner GONE, while setVisibility(GONE) hides all three.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        loadingView.visibility = if (state == State.LOADING) visibility else View.GONE
        retryButton.visibility = if (state == State.ERROR) visibility else View.GONE
        errorText.visibility = if (state == State.ERROR) visibility else View.GONE
    }
}
