package com.syvitix.android.ui.passport

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.vk.core.util.Screen
import xsna.AuthProvider

/**
 * The account's passport under the drawer's header: a row that opens the account, shown while a
 * user is signed in.
 */
class PassportView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val title = TextView(context)
    private var flowServiceName: String? = null
    private var opener: (() -> Unit)? = null

    init {
        title.setText(R.string.drawer_passport)
        title.gravity = Gravity.CENTER_VERTICAL
        title.setPadding(Screen.dp(16), 0, Screen.dp(16), 0)
        addView(title, LayoutParams(LayoutParams.MATCH_PARENT, Screen.dp(48)))
        setOnClickListener { opener?.invoke() }
        refresh()
    }

    /** The service the account's flows are counted under. */
    fun setFlowServiceName(name: String) {
        flowServiceName = name
    }

    fun getFlowServiceName(): String? = flowServiceName

    /** What a tap on the passport opens. */
    fun setPassportOpener(opener: () -> Unit) {
        this.opener = opener
    }

    /** Shows the passport only while a user is signed in. */
    fun refresh() {
        title.visibility = if (AuthProvider.get().isAuthorized()) VISIBLE else GONE
    }
}
