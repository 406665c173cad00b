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

    private val messageView = TextView(context)
    private val retryButton = Button(context)

    init {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        messageView.setText(R.string.error_view_message)
        retryButton.setText(R.string.error_view_retry)
        addView(messageView)
        addView(retryButton)
    }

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
