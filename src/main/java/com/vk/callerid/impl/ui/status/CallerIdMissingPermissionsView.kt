/*
 * Shows which caller ID permissions are still missing and offers a button that asks for them
 * again. The view inflates its own layout, subscribes to the permission state stream while it is
 * attached to a window, and drops that subscription when it is detached, so updates arrive only
 * while it is on screen. Each state that arrives either hides the whole view, when both the
 * identity and the incoming-call permissions are granted, or shows it with the rows for each
 * missing permission.
 */
package com.vk.callerid.impl.ui.status

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.callerid.impl.R
import com.vk.callerid.impl.permissions.CallerIdPermissions
import com.vk.core.extensions.setOnClick
import com.vk.extensions.setVisible
import com.vk.core.util.ContextUtils
import xsna.DisposableContainer
import xsna.PermissionState
import xsna.addTo
import com.vk.extensions.findView

class CallerIdMissingPermissionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the state subscription. It is cleared on every detach, so a later attach starts one
     * fresh subscription and does not keep the old one.
     */
    private val disposables = DisposableContainer()
    private val openSettingsButton: TextView
    private val firstPermissionText: TextView
    private val secondPermissionText: TextView
    private val thirdPermissionText: TextView
    private val fourthPermissionText: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.caller_id_missing_permissions_view, this, true)
        openSettingsButton = findView(R.id.caller_id_missing_permissions_open_settings_button)
        firstPermissionText = findView(R.id.caller_id_missing_permissions_item_1)
        secondPermissionText = findView(R.id.caller_id_missing_permissions_item_2)
        thirdPermissionText = findView(R.id.caller_id_missing_permissions_item_3)
        fourthPermissionText = findView(R.id.caller_id_missing_permissions_item_4)
        openSettingsButton.setOnClick {
            CallerIdPermissions.requestPermissions(ContextUtils.toActivity(context), true)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        CallerIdPermissions.observeState()
            .subscribe {
                updateState(it)
            }
            .addTo(disposables)
    }

    override fun onDetachedFromWindow() {
        // Clearing before super stops updateState from running on the detached view.
        disposables.clear()
        super.onDetachedFromWindow()
    }

    private fun updateState(state: PermissionState) {
        if (state.isIdentityPermissionGranted && state.isIncomingCallPermissionGranted) {
            setVisible(false)
        } else {
            setVisible(true)
            // Rows 1 and 2 both follow the identity permission and rows 3 and 4 follow the
            // incoming-call permission. For example, if identity is granted and incoming-call is
            // missing, only rows 3 and 4 show.
            firstPermissionText.setVisible(!state.isIdentityPermissionGranted)
            secondPermissionText.setVisible(!state.isIdentityPermissionGranted)
            thirdPermissionText.setVisible(!state.isIncomingCallPermissionGranted)
            fourthPermissionText.setVisible(!state.isIncomingCallPermissionGranted)
        }
    }
}
