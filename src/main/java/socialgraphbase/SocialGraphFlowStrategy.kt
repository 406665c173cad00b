/*
 * Each callback first runs the interface's default behaviour through StrategyDefaults and then
 * does its own navigation on the host fragment. A service result opens the friends list, and a
 * finished or skipped step opens the login screen of the next openable step. Both paths then close
 * the host.
 */
package socialgraphbase

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.vk.core.fragments.BaseFragment
import com.vk.socialgraph.SocialGraphOpenParams
import com.vk.socialgraph.SocialGraphStrategy
import com.vk.socialgraph.SocialGraphUtils
import com.vk.socialgraph.init.SocialGraphLoginFragment
import com.vk.socialgraph.list.redesign.fragment.SocialGraphFriendsFragment

/**
 * The social graph's steps after sign-up, in the order of SocialGraphUtils.DEFAULT_SCREENS: a
 * service's sign-in screen leads, once connected, to the people it finds; a skipped step leads to
 * the next step that has a screen, and the flow ends (the screen closes) when none is left.
 */
class SocialGraphFlowStrategy(private val fragment: BaseFragment) : SocialGraphStrategy {

    /**
     * A screen is openable only when some service type maps to it through toScreen; the open
     * params are not read.
     */
    override fun canOpenScreen(screen: SocialGraphStrategy.Screen, socialGraphOpenParams: SocialGraphOpenParams): Boolean =
        SocialGraphUtils.ServiceType.values().any { SocialGraphUtils.INSTANCE.toScreen(it) == screen }

    override fun handleServiceResult(bundle: Bundle, serviceType: SocialGraphUtils.ServiceType, socialGraphOpenParams: SocialGraphOpenParams) {
        // Runs the default openScreen for the service's own screen before the friends list built
        // from the result bundle opens.
        SocialGraphStrategy.StrategyDefaults.openScreen(this, SocialGraphUtils.INSTANCE.toScreen(serviceType), socialGraphOpenParams, true)
        SocialGraphFriendsFragment.Builder(bundle).open(fragment)
        fragment.finish()
    }

    override fun openScreen(screen: SocialGraphStrategy.Screen, socialGraphOpenParams: SocialGraphOpenParams, z: Boolean) {
        SocialGraphStrategy.StrategyDefaults.openScreen(this, screen, socialGraphOpenParams, z)
        val screens = SocialGraphUtils.INSTANCE.defaultScreens
        // Looks only at the steps after the given one in default order; a screen not in the list
        // gives indexOf -1, so drop(0) searches from the first step.
        val next = screens.drop(screens.indexOf(screen) + 1).firstOrNull { canOpenScreen(it, socialGraphOpenParams) }
        // Maps the chosen screen back to its service; with no later step, next is null, no type
        // matches and only the finish below runs.
        val type = SocialGraphUtils.ServiceType.values().firstOrNull { SocialGraphUtils.INSTANCE.toScreen(it) == next }
        if (type != null) {
            SocialGraphLoginFragment.Builder(type).open(fragment)
        }
        // The current screen closes whether or not a next one was opened.
        fragment.finish()
    }

    override fun popFragment(fragmentManager: FragmentManager, i: Int) {
        SocialGraphStrategy.StrategyDefaults.popFragment(this, fragmentManager, i)
        // Pops the top back stack entry after the default handling.
        fragmentManager.popBackStack()
    }

    override fun removeFragment(fragmentManager: FragmentManager, i: Int) {
        SocialGraphStrategy.StrategyDefaults.removeFragment(this, fragmentManager, i)
        // Removes the fragment held in container i if there is one; commitAllowingStateLoss lets
        // this run even after the state was saved.
        fragmentManager.findFragmentById(i)?.let { fragmentManager.beginTransaction().remove(it).commitAllowingStateLoss() }
    }
}
