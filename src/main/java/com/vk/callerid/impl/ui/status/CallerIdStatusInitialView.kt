package com.vk.callerid.impl.ui.status

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.vk.callerid.impl.permissions.CallerIdPermissions
import com.vk.extensions.onClick
import xsna.ActivityUtils
import xsna.DrawableRes
import xsna.IdRes2
import xsna.InfoItemView
import xsna.LayoutRes2
import xsna.ResourceHelper
import xsna.StringRes2

/**
 * Screen built once in init: three info items and a button that requests the caller ID
 * permissions.
 */
internal class CallerIdStatusInitialView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val headerView: TextView
    private val optionsContainer: LinearLayout
    private val grantButton: TextView

    init {
        LayoutInflater.from(context).inflate(LayoutRes2.callerIdStatusInitial, this, true)

        headerView = findViewById(IdRes2.header)
        optionsContainer = findViewById(IdRes2.optionsContainer)
        grantButton = findViewById(IdRes2.grantButton)

        // Items appear in the order they are added; only the first subtitle is formatted with the
        // service name.
        InfoItemView(context).apply {
            title.text = context.getString(StringRes2.initialFirstItemTitle)
            subTitle.text = context.getString(
                StringRes2.initialFirstItemSubtitle,
                ResourceHelper.serviceName()
            )
            hint.text = context.getString(StringRes2.initialItemHint)
            icon.setImageResource(DrawableRes.initialFirstItemIcon)
            optionsContainer.addView(this)
        }

        InfoItemView(context).apply {
            title.text = context.getString(StringRes2.initialSecondItemTitle)
            subTitle.text = context.getString(StringRes2.initialSecondItemSubtitle)
            hint.text = context.getString(StringRes2.initialItemHint)
            icon.setImageResource(DrawableRes.initialSecondItemIcon)
            optionsContainer.addView(this)
        }

        // The third item sets no hint, so it keeps InfoItemView's default hint.
        InfoItemView(context).apply {
            title.text = context.getString(StringRes2.initialThirdItemTitle)
            subTitle.text = context.getString(StringRes2.initialThirdItemSubtitle)
            icon.setImageResource(DrawableRes.initialThirdItemIcon)
            optionsContainer.addView(this)
        }

        // The permission request needs an Activity, so one is looked up from this view's context.
        grantButton.onClick {
            CallerIdPermissions.instance.requestPermissions(ActivityUtils.findActivity(context))
        }
    }
}
