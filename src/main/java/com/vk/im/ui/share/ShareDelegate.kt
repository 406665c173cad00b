/*
 * Gives the share activity a single container view and puts the share fragment in it with a
 * synchronous replace. Starting activities, results, back presses and tabs are refused by
 * returning false or null, so the share fragment is all this activity shows. When sharing is off,
 * the activity finishes before any view is set.
 */
package com.vk.im.ui.share

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.vk.core.fragments.BaseFragment
import com.vk.core.fragments.FragmentManager
import com.vk.im.R
import com.vk.navigation.NavigationDelegate

/**
 * The share activity's navigation: one screen, the share screen, in a plain container; the
 * activity closes when the share is off or the screen goes.
 */
class ShareDelegate(activity: ImShareActivity, private val shareEnabled: Boolean) :
    NavigationDelegate<ImShareActivity>(activity, false) {

    override fun onCreate(savedInstanceState: Bundle?) {
        if (!shareEnabled) {
            activity.finish()
            return
        }
        activity.setContentView(FrameLayout(activity).apply { id = R.id.vkim_share_container })
        // After a restore the fragment manager brings the fragment back itself, so a second one is
        // not added.
        if (savedInstanceState == null) {
            openFragment(ImShareFragment::class.java, null)
        }
    }

    override fun provideFragmentHost(): FragmentManager = activity.provideFragmentHost()

    override fun getCurrentFragment(): BaseFragment? =
        activity.supportFragmentManager.findFragmentById(R.id.vkim_share_container) as? BaseFragment

    override fun findTabClass(fr: BaseFragment): Class<out BaseFragment>? = null

    override fun onBackPressed(): Boolean = false

    override fun openFragment(fr: Class<out BaseFragment>, args: Bundle?) {
        // The class needs a no-argument constructor, or newInstance throws.
        val fragment: Fragment = fr.getDeclaredConstructor().newInstance().apply { arguments = args }
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.vkim_share_container, fragment)
            .commitNow()
    }

    override fun startActivity(intent: Intent): Boolean = false

    override fun startForResult(currentFragment: BaseFragment, intent: Intent, requestCode: Int): Boolean = false

    /**
     * An intent counts as this delegate's own when it names this activity's class.
     */
    override fun isOwnIntent(intent: Intent): Boolean = intent.component?.className == activity.javaClass.name
}
