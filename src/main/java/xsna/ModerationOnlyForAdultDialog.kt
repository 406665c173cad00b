package xsna

import android.content.Context
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet

/**
 * The sheet that tells the viewer a good is only for adults: nothing can be done but close it.
 * Closing it posts [RestrictionsDismissedEvent] on the market's bus.
 */
object ModerationOnlyForAdultDialog {

    open class Builder(context: Context) : ModalBottomSheet.Builder(context) {
        init {
            setTitle(R.string.moderation_only_for_adult_title)
            setMessage(R.string.moderation_only_for_adult_message)
            setPositiveButton(R.string.moderation_close, null)
            setOnDismissListener { MarketBridge.get().getEventBus().post(RestrictionsDismissedEvent()) }
        }
    }
}
