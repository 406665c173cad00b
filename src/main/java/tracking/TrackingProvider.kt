package tracking

import com.vk.registration.funnels.RegistrationFunnel
import com.vk.registration.funnels.TrackingElement
import com.vk.stat.sak.scheme.SchemeStatSak

/** A sign-up screen's elements that the registration statistics track, each with its value. */
interface TrackingProvider {
    fun trackingElements(): List<Pair<TrackingElement.Registration, () -> String>>

    fun registrationState(): RegistrationTrackingState = RegistrationTrackingState
}

/** A screen that names its statistics screen. */
interface ScreenProvider {
    fun eventScreen(): SchemeStatSak.EventScreen
}

/** The registration statistics track while a sign-up goes on, that is once its funnel has steps. */
object RegistrationTrackingState {
    fun isTrackingEnabled(): Boolean = RegistrationFunnel.INSTANCE.events().isNotEmpty()
}
