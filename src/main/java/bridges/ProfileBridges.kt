/*
 * Gathers what the profile screen asks of the rest of the app: who is signed in, the clips camera,
 * hints, a page's questions and calls. Each bridge is created once, when the file's top-level
 * values are first reached, and the accessors at the end always return those same objects.
 * Questions and calls start activities from a context that need not be an activity, so both add
 * FLAG_ACTIVITY_NEW_TASK.
 */
package bridges

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.syvitix.android.api.ExtendedUserProfile
import com.vk.core.util.AppContextHolder
import com.vk.dto.common.id.UserId
import com.vk.dto.stories.entities.StoryCameraMode
import com.vk.toggle.Features
import com.vk.voip.VoipCallActivity
import hints.HintsManager
import router.ProfileRouter
import storycamera.StoryCameraLauncher
import voipapi.VoipCallStarter
import xsna.AuthBridge

/** The signed-in account as the profile asks about it. */
class ProfileAuthBridge {
    /**
     * False when nobody is signed in, because a null id never equals the given value.
     */
    fun isMe(uid: UserId): Boolean = AuthBridge.instance().currentUserId()?.value == uid.value
}

/** The clips features and camera as the profile opens them. */
class ProfileClipsBridge {
    class ClipsFeatures {
        /**
         * True only while the profile redesign feature is off.
         */
        fun isProfileClipsEnabled(): Boolean = !Features.Type.FEATURE_USER_PROFILE_REDESIGN.isEnabled()

        fun isClipsInStoryCameraEnabled(): Boolean = true
    }

    val features = ClipsFeatures()

    private var cameraPreloaded = false

    fun preloadCamera() {
        cameraPreloaded = true
    }

    fun openCamera(activity: Activity, ref: String, source: String) {
        // The camera offers only clips mode and starts in it.
        StoryCameraLauncher(ref, source)
            .setAvailableModes(listOf(StoryCameraMode.CLIPS))
            .setStartMode(StoryCameraMode.CLIPS)
            .launch(activity)
    }
}

class ProfileHintsBridge {
    /**
     * Each ProfileHintsBridge holds its own HintsManager.
     */
    val hints = HintsManager()
}

/** A page's questions: the owner reads their own, others ask one. They open on the page's site. */
class ProfileQuestionsBridge {
    class Questions {
        fun openOwn(context: Context) {
            // With nobody signed in, nothing opens.
            val me = AuthBridge.instance().currentUserId() ?: return
            open(context, me)
        }

        fun ask(context: Context, profile: ExtendedUserProfile) {
            open(context, profile.user.uid)
        }

        private fun open(context: Context, uid: UserId) {
            // Takes the profile's address and appends w=questions as a query parameter. Whatever
            // app handles that address then views it.
            val uri = Uri.parse(ProfileRouter.profileUrl(uid)).buildUpon().appendQueryParameter("w", "questions").build()
            context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    val questions = Questions()
}

/** Calls start the call screen. */
class ProfileVoipBridge {
    val callStarter = object : VoipCallStarter {
        override fun startCall(request: VoipCallStarter.Request) {
            // The call screen receives the peer id as an Int, the video flag and the source's enum
            // name as extras.
            val context = AppContextHolder.context
            context.startActivity(
                Intent(context, VoipCallActivity::class.java)
                    .setAction(VoipCallActivity.ACTION_CALL)
                    .putExtra(VoipCallActivity.EXTRA_PEER_ID, request.configuration.peerId.value.toInt())
                    .putExtra(VoipCallActivity.EXTRA_VIDEO, request.isVideo)
                    .putExtra(VoipCallActivity.EXTRA_SOURCE, request.source.source.name)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}

private val auth = ProfileAuthBridge()
private val clips = ProfileClipsBridge()
private val hintsHolder = ProfileHintsBridge()
private val questions = ProfileQuestionsBridge()
private val voip = ProfileVoipBridge()

fun authBridge(): ProfileAuthBridge = auth

fun clipsBridge(): ProfileClipsBridge = clips

fun hintsBridge(): ProfileHintsBridge = hintsHolder

fun questionsBridge(): ProfileQuestionsBridge = questions

fun voipBridge(): ProfileVoipBridge = voip
