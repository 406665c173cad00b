package results

import android.content.Intent

/** Hears the results a [com.vk.core.widget.LifecycleHandler] receives; [handlerId] names that handler. */
abstract class ActivityResultListener {
    abstract fun onActivityResult(handlerId: String, requestCode: Int, resultCode: Int, intent: Intent?)
}
