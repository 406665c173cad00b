package com.vk.cameraui

import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.cameraui.widgets.ShutterButton
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.im.R
import com.vk.navigation.ImRootView
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Locale

/** The camera swiped in from the dialogs list of the messenger that [rule] launches. */
fun swipeCamera(rule: ClipsScreenRule): CameraUIView {
    val root = rule.launch(null).findViewById<ImRootView>(R.id.fragment_wrapper)
    root.swipeController.swipeToLeft()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    return layOut(root.getChildAt(0) as CameraUIView)
}

/** Picks the mode tab named [tab] of [camera]. */
fun pickMode(camera: CameraUIView, tab: Int) {
    val name = camera.context.getString(tab).uppercase(Locale.getDefault())
    find(camera) { it is TextView && it.text.toString() == name }!!.performClick()
}

/** Takes a photo of the preview's frame in the [tab] mode of [camera]; its editor opens. */
fun takePhoto(camera: CameraUIView, tab: Int) {
    val preview = camera.getCamera1View()
    (preview.getChildAt(0) as TextureView).surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 1080, 1920)
    pickMode(camera, tab)
    val size = preview.camera!!.parameters.previewSize
    shadowOf(preview.camera!!.camera).invokePreviewCallback(ByteArray(size.width * size.height * 3 / 2))
    find(camera) { it is ShutterButton }!!.performClick()
}

/** The first view under [view], itself included, that [match]es. */
fun find(view: View, match: (View) -> Boolean): View? = when {
    match(view) -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
    else -> null
}
