package shared

import xsna.CacheEvent

/**
 * A screen that ends the loads its presenter hands it when the screen ends.
 */
interface HandlerHost {
    fun attachHandler(handler: CacheEvent?)
}
