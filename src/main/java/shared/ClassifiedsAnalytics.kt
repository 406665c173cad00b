/*
 * Each method writes one debug line to the app log, made of a fixed text and its arguments, and
 * returns. Nothing else is recorded here, so a caller gets no result and no error back.
 */
package shared

import com.vk.log.L
import com.vk.stat.scheme.CommonMarketStat

/**
 * The classifieds' stat events; each is written to the app's log.
 */
object ClassifiedsAnalytics {
    fun trackOrdersOpened(id: Long, ref: String, refSource: String, trackCode: String?) {
        L.d("classifieds: orders opened", id, ref, refSource, trackCode)
    }

    fun logShow(data: String) {
        L.d("classifieds: shown", data)
    }

    fun logClick(data: String) {
        L.d("classifieds: click", data)
    }

    fun trackOpen(ownerId: Long, fromWall: Boolean) {
        L.d("classifieds: create opened", ownerId, fromWall)
    }

    fun trackSubmit(ownerId: Long, fromWall: Boolean) {
        L.d("classifieds: create submitted", ownerId, fromWall)
    }

    /**
     * ownerId and source may be null, and are logged as they are.
     */
    fun trackNavigation(ownerId: Long?, source: CommonMarketStat.TypeRefSource?, addId: String) {
        L.d("classifieds: catalog opened", ownerId, source, addId)
    }
}
