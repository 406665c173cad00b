/*
 * Builds a padded vertical list of two text lines in code and fills them from one users.get load.
 * The load starts in onCreateView and is disposed in onDestroyView, so an answer that arrives
 * later never writes to views that are gone.
 */
package com.vk.webapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.api.users.UsersGet
import com.vk.core.fragments.BaseFragment
import com.vk.core.util.Screen
import com.vk.navigation.Navigator
import io.reactivex.disposables.Disposable
import xsna.AuthProvider

/** The signed-in user's account: the name and the short address, as users.get gives them. */
class AccountFragment : BaseFragment() {

    private var load: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = LinearLayout(inflater.context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(Screen.dp(16), Screen.dp(16), Screen.dp(16), Screen.dp(16))
        val name = TextView(inflater.context).apply { id = R.id.account_name; textSize = 20f }
        val address = TextView(inflater.context).apply { id = R.id.account_address }
        layout.addView(name)
        layout.addView(address)
        val auth = AuthProvider.get()
        // When the user is not signed in, both lines stay empty and load stays null, so
        // onDestroyView has nothing to dispose.
        if (auth.isAuthorized()) {
            load = UsersGet(auth.currentUserId().toInt()).toUiObservable().subscribe({ profile ->
                name.text = profile.fullName
                // A profile with no domain clears the line; the domain "abc" shows as "@abc".
                address.text = profile.domain?.let { "@$it" }
            }, { error -> address.text = error.message })
        }
        return layout
    }

    override fun onDestroyView() {
        load?.dispose()
        super.onDestroyView()
    }

    companion object {
        /**
         * Lets Java code call newBuilder on the class itself.
         */
        @JvmStatic
        fun newBuilder(): Navigator = Navigator(AccountFragment::class.java)
    }
}
