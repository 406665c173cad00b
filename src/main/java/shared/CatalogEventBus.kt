package shared

import com.vk.catalog2.core.analytics.tracking.GroupAnalyticsInfo
import com.vk.catalog2.core.blocks.UIBlockGroup
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/** An event of a catalog's blocks, sent by its holders through [CatalogEventBus]. */
interface CatalogEvent

/** A click on the community of [block]: what was clicked is in [info]. */
data class GroupClickEvent(val block: UIBlockGroup, val info: GroupAnalyticsInfo) : CatalogEvent

/** The events of one catalog screen: holders send them, the screen's trackers observe them. */
class CatalogEventBus : n50.CatalogEventsSource {

    private val subject = PublishSubject.create<CatalogEvent>()

    fun send(event: CatalogEvent) {
        subject.onNext(event)
    }

    override fun events(): Observable<CatalogEvent> = subject
}
