package dialogs

import android.app.Activity
import android.app.AlertDialog
import android.widget.Toast
import com.vk.im.R
import com.vk.im.engine.commands.dialogs.DialogArchiveCmd
import com.vk.im.engine.models.dialogs.DialogExt
import com.vk.log.L
import imui.ImUi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The actions menu of a dialog's row: takes the dialog out of the archive through the engine;
 * the lists load again when the engine reports the change.
 */
class DialogActions(private val activity: Activity, private val imStore: ImUi.Store) {

    private var menu: AlertDialog? = null
    private var running: Disposable? = null

    fun showActions(dialogExt: DialogExt) {
        dismiss()
        menu = AlertDialog.Builder(activity)
            .setTitle(dialogExt.title)
            .setItems(arrayOf(activity.getString(R.string.im_dialog_unarchive))) { _, _ -> unarchive(dialogExt) }
            .show()
    }

    private fun unarchive(dialogExt: DialogExt) {
        running?.dispose()
        running = imStore.submitSingle(this, DialogArchiveCmd(dialogExt.id, archive = false))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ done ->
                if (!done) Toast.makeText(activity, R.string.im_dialog_action_failed, Toast.LENGTH_SHORT).show()
            }, { e ->
                L.error(e)
                Toast.makeText(activity, R.string.im_dialog_action_failed, Toast.LENGTH_SHORT).show()
            })
    }

    /** Closes the menu; an action already sent still completes. */
    fun dismiss() {
        menu?.dismiss()
        menu = null
    }
}
