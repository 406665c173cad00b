package j53

import com.vk.core.util.AppContextHolder
import com.vk.im.R
import com.vk.voip.VoipViewModel
import com.vk.voip.ui.VoipUiManager
import com.vk.voip.ui.VoipViewModelState
import b43.VoipDependencies
import io.reactivex.rxjava3.core.Observable
import xsna.CallStateChangedEvent
import xsna.EventBus
import xsna.ToastUtils
import java.io.File

/** What the call screens ask of the call as a whole. */
object VoipFacade {
    /** The current user's id as a member of the call, or null when no one is signed in. */
    fun localParticipantId(): String? = VoipUiManager.currentCallMemberId?.value

    fun callProvider(): VoipViewModel = VoipViewModel

    /** The virtual background's models, in the app's files under "ml_models". */
    fun mlModels(): MlModels = MlModels(File(AppContextHolder.context.filesDir, "ml_models"))

    /** The call's state: the current one, then each change. */
    fun observeState(): Observable<VoipViewModelState> =
        EventBus.instance().events().ofType(CallStateChangedEvent::class.java).map { it.state }.startWithItem(VoipViewModel.state)

    fun analytics(): Analytics = Analytics

    /** The virtual background's settings open only once its models are loaded. */
    fun virtualBackgroundController(): VirtualBackgroundController? =
        if (mlModels().check()) VirtualBackgroundController else null

    fun isVirtualBackgroundEnabled(): Boolean = VoipDependencies.settings().isVirtualBackgroundEnabled

    fun enableVirtualBackground() {
        VoipDependencies.settings().isVirtualBackgroundEnabled = true
    }

    fun disableVirtualBackground() {
        VoipDependencies.settings().isVirtualBackgroundEnabled = false
    }

    /** Tells the user the virtual background is already on. */
    fun showVirtualBackgroundDialog() {
        ToastUtils.show(R.string.voip_virtual_background_on)
    }

    class MlModels(private val dir: File) {
        /** True when the models' folder holds any file. */
        fun check(): Boolean = dir.listFiles()?.isNotEmpty() == true
    }

    /** The call menu's clicks, for the tracker. */
    object Analytics {
        fun logSettingsClick() = com.vk.metrics.eventtracking.VkTracker.logEvent("voip_actions", "click", "settings")

        fun logBroadcastStart() = com.vk.metrics.eventtracking.VkTracker.logEvent("voip_actions", "click", "broadcast_start")
    }

    /** Opens the virtual background's settings: turning it off. */
    object VirtualBackgroundController {
        fun open(fragmentManager: androidx.fragment.app.FragmentManager) {
            VirtualBackgroundFragment().show(fragmentManager, "VirtualBackgroundFragment")
        }
    }

    class VirtualBackgroundFragment : androidx.fragment.app.DialogFragment() {
        override fun onCreateDialog(savedInstanceState: android.os.Bundle?): android.app.Dialog =
            androidx.appcompat.app.AlertDialog.Builder(requireContext())
                .setMessage(R.string.voip_virtual_background_on)
                .setPositiveButton(R.string.voip_virtual_background_off) { _, _ -> disableVirtualBackground() }
                .create()
    }
}
