package socialgraphbase

import com.vk.core.fragments.FragmentImpl
import com.vk.registration.funnels.RegistrationFunnel
import com.vk.socialgraph.SocialGraphStrategy
import com.vk.socialgraph.SocialStatSender

/**
 * A screen of the social graph at sign-up: it tells the registration funnel which step it is, hands
 * the user's choices to the flow's strategy and reports its steps to the funnel.
 */
abstract class BaseSocialGraphFragment : FragmentImpl(), RegistrationFunnel.FunnelScreen {
    private val flowStrategy: SocialGraphStrategy by lazy { SocialGraphFlowStrategy(this) }

    fun getStrategy(): SocialGraphStrategy? = flowStrategy

    fun getStatSender(): SocialStatSender? = FunnelStatSender
}

/** The steps of a service's sign-in, as the registration funnel's events. */
object FunnelStatSender : SocialStatSender {
    override fun onLoginStarted(screen: SocialStatSender.Screen, status: SocialStatSender.Status) {
        RegistrationFunnel.INSTANCE.track("social_login_started:$screen")
    }

    override fun onLoginFinished(screen: SocialStatSender.Screen, status: SocialStatSender.Status) {
        RegistrationFunnel.INSTANCE.track("social_login_finished:$screen")
    }

    override fun onSkipped(screen: SocialStatSender.Screen, status: SocialStatSender.Status) {
        RegistrationFunnel.INSTANCE.track("social_login_skipped:$screen")
    }
}
