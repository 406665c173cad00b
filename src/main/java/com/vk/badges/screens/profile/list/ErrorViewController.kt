package com.vk.badges.screens.profile.list

import android.view.View
import android.widget.TextView
import com.vk.im.R

/** The error view of the badges screen: the error's message, and a retry that reloads. */
class ErrorViewController(private val view: View, private val presenter: ProfileBadgesPresenter?) {
    init {
        view.findViewById<View>(R.id.badgesErrorRetry)?.setOnClickListener { presenter?.reload() }
    }

    fun bindError(error: Throwable): ErrorViewController {
        view.findViewById<TextView>(R.id.badgesErrorText)?.text =
            error.message ?: view.context.getString(R.string.badges_error)
        return this
    }

    fun show() {
        view.visibility = View.VISIBLE
    }

    fun hide() {
        view.visibility = View.GONE
    }
}
