package xsna

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.vk.assistants.marusia.MarusiaRouter
import com.vk.assistants.marusia.bridge.MarusiaBridge
import com.vk.core.util.AppContextHolder
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

/** The assistant's parts: its bridge to the voice input, its microphone permission and its router. */
object AssistantServices {
    private val assistants by lazy { Assistants() }

    @JvmStatic
    fun assistants(): Assistants = assistants

    class Assistants {
        private val bridge = lazy { MarusiaBridge(AppContextHolder.context) }
        private val permissions = VoicePermissions()
        private val router = MarusiaRouter()

        fun bridgeHolder(): Lazy<Any> = bridge

        fun voicePermissions(): VoicePermissions = permissions

        fun router(): MarusiaRouter = router
    }

    /** Asks for the microphone, which the assistant listens with. */
    class VoicePermissions {
        /**
         * [onGranted] gets whether the microphone may be used (at once when it already may);
         * the request is handed to [reporter], whose disposal drops it.
         */
        fun requestPermission(
            activity: ComponentActivity,
            reporter: (Disposable) -> Disposable,
            onGranted: (Boolean) -> Unit,
            onFailed: (Throwable) -> Unit
        ) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                onGranted(true)
                return
            }
            try {
                val launcher = activity.activityResultRegistry
                    .register("assistant_voice_permission", ActivityResultContracts.RequestPermission()) { onGranted(it) }
                reporter(Disposables.fromAction { launcher.unregister() })
                launcher.launch(Manifest.permission.RECORD_AUDIO)
            } catch (e: RuntimeException) {
                onFailed(e)
            }
        }
    }
}
