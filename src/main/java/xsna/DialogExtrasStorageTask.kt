package xsna

/**
 * Keeps the extra data of the dialogs a sync learned about.
 */
class DialogExtrasStorageTask(private val extras: Map<Int, String>) {
    fun applyTo(env: ImEnvironment) {
        for ((dialogId, extra) in extras) {
            env.storage().putValue("dialog_extra_$dialogId", extra)
        }
    }
}
