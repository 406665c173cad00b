package n50

import io.reactivex.rxjava3.core.Observable
import shared.CatalogEvent

/** Where a catalog's events come from. */
interface CatalogEventsSource {
    fun events(): Observable<CatalogEvent>
}
