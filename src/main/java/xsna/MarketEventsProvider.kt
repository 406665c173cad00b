package xsna

import com.vk.dto.common.id.UserId
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** What happened to a market's services: the list to load again, a service changed or deleted. */
sealed class MarketServiceEvent(val ownerId: UserId)

class MarketServicesInvalidateEvent(ownerId: UserId) : MarketServiceEvent(ownerId)

class MarketServiceUpdateEvent(ownerId: UserId, val service: MarketItem) : MarketServiceEvent(ownerId)

class MarketServiceDeleteEvent(ownerId: UserId, val service: MarketItem) : MarketServiceEvent(ownerId)

/** The market's event buses; the screens that show a market listen, the screens that change it post. */
class MarketEventsProvider private constructor() {
    private val services = Bus<MarketServiceEvent>()

    fun services(): Bus<MarketServiceEvent> = services

    class Bus<T : Any> {
        private val subject = PublishSubject.create<T>()

        fun events(): Observable<T> = subject

        fun post(event: T) = subject.onNext(event)
    }

    companion object {
        private val instance = MarketEventsProvider()

        @JvmStatic
        fun get(): MarketEventsProvider = instance
    }
}
