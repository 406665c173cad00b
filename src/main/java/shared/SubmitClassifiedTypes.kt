/*
 * Support types for a form that submits a classified ad with photos. Taps on an attachment, and
 * its retry and cancel buttons, reach an AttachmentActionListener. A tapped photo is opened
 * through AttachmentViewer, which first finds its position in the AttachmentsSource list. Each
 * picked photo is a ClassifiedUpload holding its uri, the attachment shown for it and its upload
 * notification; a SubmitClassifiedState bundles those uploads with the text and the submit flag
 * for SubmitClassifiedView.render to draw. The remaining helpers look up per-fragment components,
 * launch the gallery picker, and keep the text fields and the navigation bar in step.
 */
package shared

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import android.content.Intent
import androidx.fragment.app.Fragment
import com.syvitix.android.attachments.PhotoAttachment
import com.vk.core.ui.themes.ThemeUtils
import com.vk.dto.common.Attachment
import com.vk.pending.PendingPhotoAttachment
import com.vk.upload.impl.UploadNotification

interface AttachmentActionListener {
    fun onAttachmentClick(attachment: Attachment)
    fun onRetryClick(attachment: Attachment?)
    fun onCancelClick(attachment: Attachment?)
}

interface UploadCallbacks {
    fun onStart()
    fun onFinish()
}

interface AttachmentsSource {
    fun getAll(): List<Attachment>
}

/** Opens a picked or uploaded photo of the form full screen. */
class AttachmentViewer(private val activity: Activity, private val source: AttachmentsSource) {
    fun openPending(attachment: PendingPhotoAttachment) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(attachment.uri)).setType("image/*"))
    }

    fun openPhoto(attachment: PhotoAttachment) {
        // The position comes from an equals-based indexOf over the source's current list: for a
        // list [a, b, c] and photo b it is 1, and a photo not in the list (index -1) opens
        // nothing.
        source.getAll().indexOf(attachment).takeIf { it >= 0 }?.let { openPending(PendingPhotoAttachment(attachment.photo.toString(), it)) }
    }
}

class AttachmentViewerComponent {
    /**
     * Returns itself, so callers can chain getViewerFactory().create(...).
     */
    fun getViewerFactory() = this

    fun create(activity: Activity, source: AttachmentsSource) = AttachmentViewer(activity, source)
}

/** Picks media from the device's gallery for a screen, in the app's media picker. */
class MediaPickerComponent {
    fun getMediaPicker() = this

    fun launch(launcher: ActivityResultLauncher<Intent>, fragment: Fragment, extras: Bundle) {
        // Missing extras fall back to 111 for the media type and to Bundle's default of 0 for the
        // limit.
        val params = galleryui.GalleryParams(mediaType = extras.getInt("media_type", 111), limit = extras.getInt("selection_limit"))
        // A fragment that is not attached skips the launch, because requireContext would throw.
        if (fragment.isAdded) launcher.launch(com.vk.attachpicker.MediaPickerActivity.intent(fragment.requireContext(), params))
    }
}

/** The screen's components: each kind is made once per screen. */
object ComponentLookup {
    /**
     * The scope is asked for the component by the Kotlin class of type.
     */
    fun <T : Any> find(scope: xsna.FragmentScope, type: Class<T>): T = scope.component(type.kotlin)
}

object ComponentScope {
    fun of(fragment: Fragment): xsna.FragmentScope = xsna.FragmentScopes.of(fragment)
}

/** A marker of the classifieds' screens. */
interface ClassifiedsScreen

interface NavigationBarColorProvider {
    /**
     * The colour is resolved against the context AppContextHolder holds, not against any
     * activity's theme.
     */
    fun getNavigationBarColor(): Int = ThemeUtils.resolveColor(com.vk.core.util.AppContextHolder.context, android.R.attr.navigationBarColor)
}

object NavigationBarFeature {
    /**
     * True from API level 27 (O_MR1) upward.
     */
    fun isEnabled(): Boolean = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1
}

fun Activity.applyNavigationBarColor(color: Int) {
    window.navigationBarColor = color
}

fun ImageView.setTintAttr(attr: Int) {
    setColorFilter(ThemeUtils.resolveColor(context, attr))
}

object EditTextHelper {
    /** Sets the text only when it differs, so the cursor stays where the user left it. */
    fun updateText(edit: EditText, text: String) {
        if (edit.text.toString() != text) {
            edit.setText(text)
            // After a real change, the cursor goes to the end of the new text.
            edit.setSelection(text.length)
        }
    }
}

/** Keeps the suffix at the end of the field's text, which holds at most maxLength characters before it. */
class SuffixTextWatcher(private val edit: EditText, private val suffix: String, private val maxLength: Int) : TextWatcher {
    /**
     * Set while the watcher rewrites the text, because setText calls afterTextChanged again.
     */
    private var busy = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(editable: Editable?) {
        if (busy || editable == null) return
        // Strips the suffix and trims to maxLength: with suffix "kg" and maxLength 3, "12345kg"
        // gives "123", and a first typed "5" gives "5".
        val value = editable.toString().removeSuffix(suffix).take(maxLength)
        // An empty value empties the field, so the suffix never stands alone.
        val wanted = if (value.isEmpty()) "" else value + suffix
        if (wanted != editable.toString()) {
            busy = true
            edit.setText(wanted)
            // The cursor lands just before the suffix, for example at 3 in "123kg".
            edit.setSelection(value.length)
            busy = false
        }
    }
}

class TypedEntry(val entry: Any, val type: Int)

/** One picked photo of the form: its file, the attachment shown for it, and how its upload goes. */
class ClassifiedUpload(private val uri: String, private val attachment: Attachment, private val status: UploadNotification) {
    fun getUri() = uri

    fun getAttachment() = attachment

    fun getStatus() = status
}

class SubmitClassifiedState(private val uploads: List<ClassifiedUpload>, private val text: String, private val canSubmit: Boolean) {
    fun getUploads() = uploads

    fun getText() = text

    fun canSubmit() = canSubmit
}

interface SubmitClassifiedView {
    fun getPresenter(): com.vk.market.classifieds.submitpost.SubmitClassifiedPresenter?
    fun render(state: SubmitClassifiedState)
    fun showError(error: Throwable?)
    fun showToast(resId: Int)
    fun showMessage(resId: Int)
    fun onCacheEvent(event: xsna.CacheEvent)
    fun close()
    fun resetBackground()
    fun openLinkAndClose(url: String)
}
