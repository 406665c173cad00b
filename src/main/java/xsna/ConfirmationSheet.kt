package xsna

import android.content.Context
import com.vk.ecomm.moderation.impl.restrictions.dialogs.ModerationConfirmAdultDialog

/** The market's sheet that asks the viewer to confirm being an adult (see [ModerationConfirmAdultDialog]). */
object ConfirmationSheet {
    class Builder(context: Context) : ModerationConfirmAdultDialog.Builder(context)
}
