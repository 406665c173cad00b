/*
 * Hosts the clip publish screen as one of the video publish tabs. Builder stores the video file
 * path in the arguments. onCreateView builds a ClipPublishView, ties a ClipPublishController to it
 * and to the shared store, then starts the controller with an intent aimed at
 * StoryClipUploadActivity. Result, back-press, resume and destroy events are then passed on to the
 * controller.
 */
package com.vk.upload.video.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.upload.StoryClipUploadActivity
import java.io.File
import xsna.ClipPublishCallbacks
import xsna.ClipPublishController
import xsna.ClipPublishState
import xsna.ClipPublishView
import com.vk.navigation.FragmentBuilder
import xsna.StoreScope
import xsna.VideoPublishStore

class VideoPublishClipFragment : AbstractVideoPublishFragment(VideoPublishTabData.Clip), ClipPublishCallbacks {
    /**
     * Handed to the store provider so that the controller receives the scope's current
     * ClipPublishState.
     */
    private object ResultMapper : (StoreScope) -> ClipPublishState {
        override fun invoke(scope: StoreScope): ClipPublishState {
            return scope.state()
        }
    }

    /**
     * Assigned only in createContentView, so every lifecycle forward below needs onCreateView to
     * have run first.
     */
    lateinit var controller: ClipPublishController

    class Builder(val videoFile: File) : FragmentBuilder(VideoPublishClipFragment::class.java) {
        init {
            args.putString("video_path", videoFile.absolutePath)
        }
    }

    /**
     * Given to the controller as its completion callback. Neither argument is read: it tells the
     * host publishing finished, then finishes.
     */
    fun close(success: Boolean, intent: Intent?) {
        publishHost?.onPublishFinished()
        finish()
    }

    fun createContentView(): View {
        val clipView = ClipPublishView(requireActivity())
        controller = ClipPublishController(
            requireActivity(),
            clipView,
            VideoPublishStore.Provider.provide(this, ResultMapper),
            ::close
        )

        return clipView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        controller.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed(): Boolean {
        // When the controller consumes the back press this returns false and skips the base class;
        // otherwise the base class decides.
        if (controller.onBackPressed()) return false
        return super.onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setupPublish()

        val view = createContentView()
        // This is the path Builder wrote. It is null when the fragment was created without it, and
        // is passed to prepareIntent as is.
        val path = arguments?.getString("video_path")
        val intent = Intent(context, StoryClipUploadActivity::class.java)
        prepareIntent(intent, null, path)
        controller.startWith(intent)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        controller.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        controller.onResume()
    }
}
