/*
 * Shows caller ID as turned off, with a description that names the app and a button that turns the
 * feature back on. The click writes the enabled setting first and only then runs the callback set
 * by the host, so the host reads the new setting when it refreshes.
 */
package com.vk.callerid.impl.ui.status

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.vk.callerid.impl.R
import com.vk.core.extensions.setOnClick
import xsna.AppRouter
import xsna.ResourceHelper
import com.vk.extensions.findView

class CallerIdStatusDisabledView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * This is null until setOnEnabledCallback is called. A click before then still enables the
     * feature but notifies nobody.
     */
    private var onEnabledCallback: (() -> Unit)? = null

    private val enableButton: TextView
    private val descriptionView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.caller_id_status_disabled_view, this, true)
        enableButton = findView(R.id.module_status_disabled_enable_button)
        descriptionView = findView(R.id.module_status_disabled_view_description)

        enableButton.setOnClick {
            AppRouter.get().settings().callerId().setEnabled(true)
            onEnabledCallback?.invoke()
        }
        descriptionView.text = context.getString(R.string.caller_id_status_disabled_description, ResourceHelper.getAppName())
    }

    fun setOnEnabledCallback(callback: () -> Unit) {
        onEnabledCallback = callback
    }
}
