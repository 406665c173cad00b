package xsna

import android.content.Context

/** The market's sheet for a good that is only for adults (see [ModerationOnlyForAdultDialog]). */
object RestrictionSheet {
    class Builder(context: Context) : ModerationOnlyForAdultDialog.Builder(context)
}
