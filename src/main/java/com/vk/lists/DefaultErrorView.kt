package com.vk.lists

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView


/**
 * The error state of a screen: a message and a retry button.
 */
open class DefaultErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AbstractErrorView(context, attrs) {

    private val messageView: TextView
    private val retryButton: Button

    init {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        val layoutId = getLayoutId()
        if (layoutId != 0) {
            inflate(context, layoutId, this)
            messageView = findViewById(R.id.error_text)
            retryButton = findViewById(R.id.error_button)
        } else {
            messageView = TextView(context)
            retryButton = Button(context)
            addView(messageView)
            addView(retryButton)
        }
        messageView.setText(R.string.error_view_message)
        retryButton.setText(R.string.error_view_retry)
    }

    /** The layout of a view of its own look (with error_text and error_button); 0 builds the plain one. */
    open fun getLayoutId(): Int = 0

    val errorButton: Button
        get() = retryButton

    /** Back to the plain error: the default message, the retry button shown. */
    fun resetState() {
        messageView.setText(R.string.error_view_message)
        retryButton.visibility = VISIBLE
    }

    fun setMessage(message: CharSequence) {
        messageView.text = message
    }

    fun setErrorTextColor(color: Int) {
        messageView.setTextColor(color)
    }

    fun setErrorButtonColor(color: Int) {
        retryButton.setTextColor(color)
    }

    fun setRetryClickListener(listener: () -> Unit) {
        retryButton.setOnClickListener { listener() }
    }

    override fun setRetryClickListener(listener: OnRetryClickListener?) {
        retryButton.setOnClickListener(listener?.let { l -> OnClickListener { l.onRetryClick() } })
    }
}
