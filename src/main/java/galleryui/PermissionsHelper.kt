/*
 * Puts a text prompt in the container and routes each decision through update. When the
 * permissions are granted, update hides the container and calls onGranted. Otherwise it shows the
 * container and, if asked to and not done before, requests the permissions. The asked flag is what
 * turns a prompt tap from a system request into opening the settings screen. Results come in
 * through onRequestPermissionsResult, which sorts them and calls the fragment's matching method.
 * This helper's onPermissionsGranted and the return from settings both run update(false).
 */
package galleryui

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import appcore.AppComponents
import bridges.GalleryBridge
import com.vk.attachpicker.fragment.gallery.GalleryFragment
import com.vk.im.R

/**
 * The gallery's storage permissions: granted, the container hides and [onGranted] loads the
 * albums; otherwise the container asks for access; a tap asks the system once, and after a refusal
 * opens the app's settings, whose return checks again.
 */
class PermissionsHelper(
    private val fragment: GalleryFragment,
    private val container: FrameLayout,
    components: AppComponents,
    private val config: GalleryBridge.PermissionsConfig,
    private val onGranted: () -> Unit
) {
    /**
     * The prompt is the only tap target; a rationale result swaps its text, and nothing here sets
     * it back.
     */
    private val prompt = TextView(container.context).apply {
        setText(R.string.gallery_permissions_prompt)
        setOnClickListener { onPromptClick() }
    }
    private var asked = false

    init {
        container.addView(prompt)
    }

    /**
     * With an empty permission list, all returns true, so the gallery counts as granted.
     */
    private fun granted() = config.permissions.all {
        ContextCompat.checkSelfPermission(container.context, it) == PackageManager.PERMISSION_GRANTED
    }

    fun update(requested: Boolean) {
        if (granted()) {
            container.visibility = View.GONE
            onGranted()
            return
        }
        container.visibility = View.VISIBLE
        if (requested && !asked) {
            asked = true
            fragment.requestPermissions(config.permissions, REQUEST_PERMISSIONS)
        }
    }

    private fun onPromptClick() {
        if (!asked) {
            fragment.requestPermissionsOnce()
            update(true)
        } else {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", container.context.packageName, null))
            fragment.startActivityForResult(intent, REQUEST_SETTINGS)
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != REQUEST_PERMISSIONS) return
        // A missing grant result counts as refused: with two permissions and one result, the
        // second lands in refused. A cancelled request with no permissions gives an empty refused
        // list, but it falls through to the denied branch, not the granted one.
        val refused = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
        if (refused.isEmpty() && permissions.isNotEmpty()) {
            fragment.onPermissionsGranted(requestCode, permissions.toMutableList())
        } else if (refused.any { fragment.shouldShowRequestPermissionRationale(it) }) {
            fragment.onPermissionsRationale(requestCode, refused.toTypedArray())
        } else {
            fragment.onPermissionsDenied(requestCode, refused.toMutableList())
        }
    }

    fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) = update(false)

    fun onPermissionsRationale(requestCode: Int, perms: Array<out String>) {
        container.visibility = View.VISIBLE
        prompt.setText(R.string.gallery_permissions_rationale)
    }

    fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        container.visibility = View.VISIBLE
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        if (requestCode == REQUEST_SETTINGS) {
            update(false)
        }
    }

    private companion object {
        const val REQUEST_PERMISSIONS = 0x6b1
        const val REQUEST_SETTINGS = 0x6b2
    }
}
