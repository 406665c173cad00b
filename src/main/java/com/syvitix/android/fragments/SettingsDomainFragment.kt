/*
 * Lets the signed-in user set a screen name. The view is built in code as a single-line field, a
 * save button and a status text, and each tap sends account.saveProfileInfo with the trimmed text
 * as screen_name. On success the status shows the saved message, and a name-change intent is
 * broadcast within this package to receivers holding the given permission. On failure the status
 * shows the error's message.
 */
package com.syvitix.android.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.api.base.ApiRequest
import com.vk.core.fragments.BaseFragment
import com.vk.core.util.Screen
import com.vk.navigation.Navigator
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject

/**
 * The short address (screen name) of the signed-in user: account.saveProfileInfo sets the typed
 * one; an address that is taken or empty shows the API's error.
 */
class SettingsDomainFragment : BaseFragment() {

    /**
     * Cleared in onDestroyView, which disposes pending requests so that a late reply no longer
     * writes into destroyed views.
     */
    private val loads = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(Screen.dp(16), Screen.dp(16), Screen.dp(16), Screen.dp(16))
        val field = EditText(context).apply { id = R.id.settings_domain_field; setSingleLine() }
        val status = TextView(context).apply { id = R.id.settings_domain_status }
        val save = Button(context).apply { id = R.id.settings_domain_save; setText(R.string.settings_domain_save) }
        // Each tap sends a new request, and earlier ones that are still pending are not cancelled.
        save.setOnClickListener {
            val request = ApiRequest<JSONObject>("account.saveProfileInfo")
            request.param("screen_name", field.text.toString().trim())
            loads.add(request.toUiObservable().subscribe({
                status.setText(R.string.settings_domain_saved)
                // setPackage limits delivery to this app, and the permission argument further
                // limits it to receivers that hold that permission.
                context.sendBroadcast(android.content.Intent("com.syvitix.android.USER_NAME_CHANGED").setPackage(context.packageName),
                    "com.syvitix.android.permission.21.ACCESS_DATA")
            }, { error -> status.text = error.message }))
        }
        layout.addView(field)
        layout.addView(save)
        layout.addView(status)
        return layout
    }

    override fun onDestroyView() {
        loads.clear()
        super.onDestroyView()
    }

    class Builder : Navigator(SettingsDomainFragment::class.java)
}
