package xsna

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.vk.im.engine.models.dialogs.DialogExt
import com.vk.im.ui.fragments.ChatFragmentBuilder
import com.vk.navigation.Navigator

/**
 * The messenger's entry for the app's other parts (widgets, notifications): its launcher, which
 * builds the intents that open a dialog's chat in the messenger's activity.
 */
class ImBridge private constructor() {
    private val launcher = Launcher()

    fun getLauncher(): Launcher = launcher

    class Launcher {
        /** The messenger's activity, the one the manifest declares for its dialogs. */
        fun getActivityClass(): Class<out Activity> = Navigator.imActivityClass()

        /**
         * The intent that opens the chat of [from] in [activityClass]: the chat screen's own
         * builder, with the [eventJson] to hand the dialog and where it was opened from
         * ([ref], [refFeatureTrack]).
         */
        fun buildDialogIntent(
            context: Context,
            from: Int,
            dialogExt: DialogExt,
            eventJson: String?,
            ref: String?,
            refFeatureTrack: String?,
            clearTop: Boolean,
            activityClass: Class<out Activity>,
        ): Intent {
            val builder = ChatFragmentBuilder().setDialogId(from).setTitle(dialogExt.title)
            builder.args.putString("event_json", eventJson)
            builder.args.putString("ref", ref)
            builder.args.putString("ref_feature_track", refFeatureTrack)
            val intent = builder.createIntent(context).setClass(context, activityClass)
            if (clearTop) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            return intent
        }
    }

    companion object {
        private val instance = ImBridge()

        @JvmStatic
        fun get(): ImBridge = instance

        /** The messenger's engine. */
        @JvmStatic
        fun engine(): com.vk.im.engine.ImEngine = com.vk.im.engine.ImEngine.getInstance()
    }
}
