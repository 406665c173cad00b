package com.vk.catalog2.video

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import com.vk.bridges.videoBridge
import com.vk.navigation.NavigatorKeys

/**
 * A fragment without a view that asks the camera for a new video ([NavigatorKeys.ACTION_RECORD])
 * or the gallery for an existing one ([NavigatorKeys.ACTION_SELECT]) and hands the chosen video to
 * the video bridge for the target owner; it removes itself once the answer came.
 */
class Tracker : Fragment() {

    private val targetId: Int
        get() = requireArguments().getInt(NavigatorKeys.OWNER_ID)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val intent = if (requireArguments().getString(NavigatorKeys.TYPE) == NavigatorKeys.ACTION_RECORD) {
                Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            } else {
                Intent(Intent.ACTION_GET_CONTENT).setType("video/*")
            }
            @Suppress("DEPRECATION")
            startActivityForResult(intent, REQUEST_VIDEO)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_VIDEO) {
            return
        }
        val video = data?.data
        if (resultCode == Activity.RESULT_OK && video != null) {
            videoBridge().uploadVideo(requireActivity(), video, targetId)
        }
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    companion object {
        private const val REQUEST_VIDEO = 7301

        fun newInstance(targetId: Int, openType: String): Tracker = Tracker().apply {
            arguments = Bundle().apply {
                putInt(NavigatorKeys.OWNER_ID, targetId)
                putString(NavigatorKeys.TYPE, openType)
            }
        }
    }
}
