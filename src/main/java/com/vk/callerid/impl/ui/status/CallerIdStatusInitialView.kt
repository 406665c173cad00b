/*
 * Shows the caller-ID screen before permission is granted: a header, three info items describing
 * the feature, and a button that asks for caller-ID permissions. Everything is inflated and filled
 * once in init. The view keeps no state afterwards and subscribes to nothing. The only behavior
 * left after construction is the permission request fired from the grant button.
 */
package com.vk.callerid.impl.ui.status

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.vk.callerid.impl.permissions.CallerIdPermissions
import com.vk.extensions.onClick
import com.vk.core.util.ContextUtils
import com.vk.callerid.impl.R
import xsna.InfoItemView
import xsna.ResourceHelper

internal class CallerIdStatusInitialView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val headerView: TextView
    private val optionsContainer: LinearLayout
    private val grantButton: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.caller_id_status_initial_view, this, true)

        headerView = findViewById(R.id.caller_id_status_initial_header)
        optionsContainer = findViewById(R.id.caller_id_status_initial_options_container)
        grantButton = findViewById(R.id.caller_id_status_initial_grant_button)

        // Items are added to optionsContainer in code order, so the three blocks below set their
        // order on screen. This first subtitle also inserts the service name from ResourceHelper
        // into its string.
        InfoItemView(context).apply {
            title.text = context.getString(R.string.caller_id_status_initial_item_1_title)
            subTitle.text = context.getString(
                R.string.caller_id_status_initial_item_1_subtitle,
                ResourceHelper.serviceName()
            )
            hint.text = context.getString(R.string.caller_id_status_initial_item_hint)
            icon.setImageResource(R.drawable.ic_phone_outline_24)
            optionsContainer.addView(this)
        }

        InfoItemView(context).apply {
            title.text = context.getString(R.string.caller_id_status_initial_item_2_title)
            subTitle.text = context.getString(R.string.caller_id_status_initial_item_2_subtitle)
            hint.text = context.getString(R.string.caller_id_status_initial_item_hint)
            icon.setImageResource(R.drawable.ic_not_vulnerable_outline_24)
            optionsContainer.addView(this)
        }

        // The third item sets no hint text, unlike the first two, so its hint keeps whatever
        // InfoItemView gives it by default.
        InfoItemView(context).apply {
            title.text = context.getString(R.string.caller_id_status_initial_item_3_title)
            subTitle.text = context.getString(R.string.caller_id_status_initial_item_3_subtitle)
            icon.setImageResource(R.drawable.ic_warning_outline_24)
            optionsContainer.addView(this)
        }

        // The permission request goes to the activity that ContextUtils.findActivity resolves from
        // this view's context, not to the context itself.
        grantButton.onClick {
            CallerIdPermissions.instance.requestPermissions(ContextUtils.findActivity(context))
        }
    }
}
