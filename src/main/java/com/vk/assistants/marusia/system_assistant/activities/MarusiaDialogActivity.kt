/*
 * Hosts the assistant pop-ups started for the system assistant, choosing one from the pop-up type
 * extra of the launching intent. The dialog type opens the assistant chat directly. The permission
 * type asks for voice permission and, once granted, starts the interaction session service with
 * recording. The skill list type listens on the bridge for voice input, shows a recording pop-up
 * and, when a skill is picked, starts the service hidden and opens the chat for it. Any other type
 * finishes at once. onDestroy starts the service as a fallback only when the grant or skill choice
 * did not already start it.
 */
package com.vk.assistants.marusia.system_assistant.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.vk.assistants.VoiceAssistantRouter
import com.vk.assistants.marusia.bridge.MarusiaBridge
import com.vk.assistants.marusia.dialog_pop_up.MarusiaDialogPopUp
import com.vk.assistants.marusia.system_assistant.MarusiaInteractionSessionService
import com.vk.core.fragments.BaseFragment
import com.vk.core.fragments.FragmentHelper
import com.vk.core.fragments.FragmentImpl
import com.vk.core.fragments.FragmentManager
import com.vk.core.ui.themes.ThemeUtils
import com.vk.log.L
import com.vk.navigation.NavKeys
import com.vk.navigation.NavigationDelegate
import com.vk.superapp.api.dto.assistant.AssistantSuggest
import ru.pelraro.search.assistant.voiceinput.AssistantVoiceInput
import xsna.AssistantServices
import xsna.AssistantTracker
import xsna.DisposableBag
import xsna.DismissCallback
import com.vk.im.R
import xsna.MusicRecordingPopUpBuilder
import xsna.NavigationHost
import xsna.VoiceInputCallback

internal class MarusiaDialogActivity : AppCompatActivity(), NavigationHost {

    /**
     * Its dismiss callback is wired to DismissListener in onCreate, which ends the activity on
     * cancel.
     */
    private val navigator = Navigator(this)

    private val bridge = AssistantServices.assistants().bridgeHolder().value as MarusiaBridge

    private val voiceInputListener = VoiceInputListener()
    private val dismissListener = DismissListener()

    /**
     * Holds the disposables handed over by the permission request, so they are disposed in
     * onDestroy.
     */
    private val disposables = DisposableBag()

    /**
     * Set when permission is granted or a skill is chosen; each flag stops onDestroy from starting
     * the service a second time.
     */
    private var permissionGranted = false
    private var skillSelected = false

    override fun createFragmentHelper() = FragmentHelper(this)

    override fun navigationDelegate(): NavigationDelegate<*> = navigator

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is chosen before super.onCreate and before setContentView inflates the layout,
        // so the layout gets the dark or light style.
        setTheme(if (ThemeUtils.isDarkTheme()) R.style.Marusia_Theme_Dark else R.style.Marusia_Theme_Light)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.marusia_dialog_activity)
        when (intent.getStringExtra(NavKeys.POP_UP_TYPE)) {
            "dialog_pop_up_type" -> {
                // A missing assistant id finishes the activity and returns from onCreate, so the
                // dismiss listener is never set in that case.
                openDialogPopUp(
                    intent.getStringExtra(NavKeys.ASSISTANT_ID) ?: return finish(),
                    intent.getStringExtra(NavKeys.PHRASE),
                    intent.getBooleanExtra(NavKeys.START_RECORDING, false),
                    intent.getStringExtra(NavKeys.VKUI_INSTANCE_UID)
                )
            }

            "permission_pop_up_type" -> {
                // On grant, the service is started with recording on, taking the callback's value
                // as the show flag, and the activity finishes. On failure, the error is logged and
                // the activity finishes, leaving onDestroy to start the service with both flags
                // false.
                AssistantServices.assistants()
                    .voicePermissions()
                    .requestPermission(
                        activity = this,
                        reporter = {
                            disposables.add(it)
                            it
                        },
                        onGranted = {
                            permissionGranted = true
                            startInteractionService(it, shouldStartRecording = true)
                            finish()
                        },
                        onFailed = {
                            L.l(it)
                            finish()
                        }
                    )
            }

            "skill_list_pop_up_type" -> {
                // Voice input arriving on the bridge shows the recording pop-up; a failure from it
                // finishes the activity.
                bridge.attachListener(voiceInputListener)
            }

            else -> finish()
        }
        navigator.setListener(dismissListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Example: a skill list closed without a choice starts the service with shouldShow true
        // and no recording. A permission pop-up closed without a grant starts it with both flags
        // false. The dialog type starts nothing here.
        when (intent.getStringExtra(NavKeys.POP_UP_TYPE)) {
            "permission_pop_up_type" -> if (!permissionGranted) startInteractionService(false, false)
            "skill_list_pop_up_type" -> if (!skillSelected) startInteractionService(true, false)
        }
        // Detached for every pop-up type, including those that never attached it.
        bridge.detachListener(voiceInputListener)
        disposables.dispose()
    }

    /**
     * Dismisses the pop-up fragment found under that tag, if there is one, and always reports the
     * navigation as handled.
     */
    override fun onNavigateUp(): Boolean {
        (supportFragmentManager.findFragmentByTag("MarusiaBottomSheetFragment") as? MarusiaDialogPopUp)?.dismiss()
        return true
    }

    private fun onSkillSelected(assistantSuggest: AssistantSuggest?) {
        // A null suggestion is ignored and leaves skillSelected false, so onDestroy will still
        // start the service.
        assistantSuggest ?: return
        skillSelected = true
        // The service is started without showing or recording before the chat opens for the chosen
        // assistant and phrase.
        startInteractionService(shouldShow = false, shouldStartRecording = false)
        openDialogPopUp(
            assistantSuggest.assistantId,
            assistantSuggest.phrase,
            shouldStartRecording = false,
            intent.getStringExtra(NavKeys.VKUI_INSTANCE_UID)
        )
    }

    private fun openDialogPopUp(assistantId: String?, phrase: String?, shouldStartRecording: Boolean, vkuiInstanceUid: String?) {
        AssistantTracker.trackOpen()
        // Transcription is always offered; recording starts only when the caller asks for it.
        AssistantServices.assistants().router().openAssistantChat(
            context = this,
            transcriptionAvailable = true,
            appType = assistantId,
            phrase = phrase,
            vkuiInstanceUid = vkuiInstanceUid,
            shouldStartRecording = shouldStartRecording
        )
    }

    private fun showVoiceRecordingPopUp(voiceInput: AssistantVoiceInput) {
        // The pop-up is asked for skill results and reports the chosen suggestion, or null, to
        // onSkillSelected.
        MusicRecordingPopUpBuilder()
            .show(
                context = this,
                voiceInput = voiceInput,
                isGettingMarusiaSkills = true,
                callback = ::onSkillSelected
            )
            .setEntryPoint(VoiceAssistantRouter.MusicRecordingPopUpEntryPoint.SYSTEM_ASSISTANT)
    }

    private fun startInteractionService(shouldShow: Boolean, shouldStartRecording: Boolean) {
        // Both flags reach the service as intent extras under these keys.
        startService(
            Intent(this, MarusiaInteractionSessionService::class.java)
                .putExtra("should_show_key", shouldShow)
                .putExtra("start_recording_key", shouldStartRecording)
        )
    }

    private inner class VoiceInputListener : VoiceInputCallback {
        override fun onInput(voiceInput: AssistantVoiceInput) {
            showVoiceRecordingPopUp(voiceInput)
        }

        override fun onFailure(t: Throwable) {
            finish()
        }
    }

    private inner class DismissListener : DismissCallback {
        override fun onResult(resultCode: Int) {
            // Only a cancelled result ends the activity; any other result code leaves it open.
            if (resultCode == RESULT_CANCELED) {
                finish()
            }
        }
    }

    /**
     * Every navigation call here returns null, false or Unit. Only the fragment host does real
     * work, wrapping the activity's support fragment manager.
     */
    class Navigator(activity: MarusiaDialogActivity) : NavigationDelegate<MarusiaDialogActivity>(activity, true) {
        override fun createFragment(clazz: Class<out FragmentImpl>?): FragmentImpl? = null
        override fun openFragment(clazz: Class<out FragmentImpl>?, args: Bundle?, forResult: Boolean) = Unit
        override fun openFragment(fr: Class<out BaseFragment>, args: Bundle?) = Unit
        override fun provideFragmentHost() = FragmentManager(activity.supportFragmentManager)
        override fun getCurrentFragment(): BaseFragment? = null
        override fun findTabClass(fr: BaseFragment): Class<out BaseFragment>? = null
        override fun onBackPressed() = false
        override fun startActivity(intent: Intent) = false
        override fun startForResult(currentFragment: BaseFragment, intent: Intent, requestCode: Int) = false
        override fun isOwnIntent(intent: Intent) = false
    }

    companion object
}
