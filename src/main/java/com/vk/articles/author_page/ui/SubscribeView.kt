/*
 * A vertical, centred pair of a fixed message and a button. The button only calls
 * toggleSubscription, so the host must do the subscribing itself and then call updateState with
 * the new state to change the button's label and the message's colour.
 */
package com.vk.articles.author_page.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.im.R

/**
 * The author page's call to follow the author: a note and a button that subscribes or
 * unsubscribes through toggleSubscription.
 */
class SubscribeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val message = TextView(context)
    private val button = Button(context)

    var toggleSubscription: (() -> Unit)? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        message.setText(R.string.article_author_subscribe_message)
        addView(message)
        addView(button)
        // A click does nothing while toggleSubscription is null.
        button.setOnClickListener { toggleSubscription?.invoke() }
        // Starts in the unsubscribed, light-theme look until the host calls updateState.
        updateState(isSubscribed = false, isDarkTheme = false)
    }

    fun updateState(isSubscribed: Boolean, isDarkTheme: Boolean) {
        button.setText(if (isSubscribed) R.string.article_author_unsubscribe else R.string.article_author_subscribe)
        message.setTextColor(if (isDarkTheme) Color.WHITE else Color.BLACK)
    }
}
