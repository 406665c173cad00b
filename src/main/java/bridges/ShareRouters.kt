package bridges

import android.app.Activity
import android.content.Context
import android.content.Intent
import sharing.ShareInfo

/** Where the app hands a link to share. */
fun interface ShareRouter {
    fun share(context: Context, info: ShareInfo)
}

/** The app's share router: the system's share sheet, with the link as the text. */
object ShareRouters {
    private val system = ShareRouter { context, info ->
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, info.link)
            .putExtra(Intent.EXTRA_SUBJECT, info.title)
        val chooser = Intent.createChooser(send, info.title)
        if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }

    @JvmStatic
    fun provide(): ShareRouter = system
}
