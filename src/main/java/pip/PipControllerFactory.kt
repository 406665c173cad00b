/*
 * Holds one shared instance that makes controllers and keeps each controller's observers in step
 * with its last Source. update stores the source and then tells the observers, addObserver replays
 * the stored source to a newcomer, and release tells every observer and then empties the list.
 */
package pip

import android.app.Activity

/** Makes the picture-in-picture controllers and hands their updates to their observers. */
class PipControllerFactory private constructor() {

    fun create(activity: Activity): PipController = PipController(activity)

    fun update(controller: PipController, source: PipSourceMapper.Source) {
        controller.source = source
        // A copy is iterated so observers can add or remove themselves while being told.
        controller.observers.toList().forEach { it.onUpdate(source) }
    }

    fun addObserver(controller: PipController, observer: PipObserver) {
        controller.observers.add(observer)
        // A new observer immediately gets the last source, if one has been set.
        controller.source?.let { observer.onUpdate(it) }
    }

    fun removeObserver(controller: PipController, observer: PipObserver) {
        controller.observers.remove(observer)
    }

    fun release(controller: PipController) {
        controller.observers.toList().forEach { it.onReleased() }
        controller.observers.clear()
    }

    companion object {
        private val INSTANCE = PipControllerFactory()

        @JvmStatic
        fun getInstance(): PipControllerFactory = INSTANCE
    }
}
