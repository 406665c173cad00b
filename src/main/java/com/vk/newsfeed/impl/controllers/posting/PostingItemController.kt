/*
 * Connects a PostingPresenter to a lifecycle owner and lets adapters use its items, keeping its
 * count in step with CountersController. The presenter is built once, during construction.
 * Lifecycle events then start it, refresh its count, stop it and destroy it. Story clicks open a
 * story camera only when an activity was supplied.
 */
package com.vk.newsfeed.impl.controllers.posting

import android.app.Activity
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.vk.core.util.Screen
import com.vk.dto.newsfeed.SituationalSuggest
import com.vk.newsfeed.impl.controllers.CountersController
import com.vk.posting.domain.PostingDomain
import com.vk.storycamera.builder.StoryCameraBuilder
import com.vk.toggle.Features
import xsna.AdapterVisitor
import xsna.Dependencies
import xsna.PostingPresenter
import xsna.PostingRef
import xsna.RefProvider
import xsna.StoryGalleryHolder

class PostingItemController(lifecycleOwner: LifecycleOwner, private val activity: Activity?, private val refProvider: RefProvider, private val storyGalleryHolder: StoryGalleryHolder, private val postingDomain: PostingDomain) {

    /**
     * Property initializers run before the init block, so the presenter exists before the observer
     * is registered and gets any catch-up events.
     */
    private val presenter: PostingPresenter = createPresenter()

    init {
        // A new observer is sent the events up to the owner's current state, so an already resumed
        // owner starts and refreshes the presenter right here.
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(
                source: LifecycleOwner,
                event: Lifecycle.Event
            ) {
                when (event) {
                    // The presenter starts on ON_CREATE, not ON_START. ON_START, ON_PAUSE and
                    // ON_ANY are ignored.
                    Lifecycle.Event.ON_CREATE -> {
                        presenter.onStart()
                    }

                    Lifecycle.Event.ON_RESUME -> {
                        refresh()
                    }

                    Lifecycle.Event.ON_STOP -> {
                        presenter.onStop()
                    }

                    Lifecycle.Event.ON_DESTROY -> {
                        presenter.onDestroy()
                    }

                    else -> {}
                }
            }
        })
    }

    fun applyToAdapters(adapterVisitor: AdapterVisitor) {
        for (adapter in presenter.items) {
            adapterVisitor.attach(adapter)
        }
        // The count is refreshed after attaching, so the newly attached adapters show the current
        // counter.
        refresh()
    }

    private fun createPresenter(): PostingPresenter {
        Dependencies.get().init()
        // The lambdas below capture this local value rather than the controller itself.
        val activity = activity
        val contextProvider: () -> Context? = { activity }
        val postingRef = PostingRef.Builder(refProvider, "newsfeed", postingDomain)
        val onStoryClick: (String) -> Unit = { from ->
            activity?.let {
                val profile = Dependencies.get().postingData()
                StoryCameraBuilder(refProvider.getRef(), from)
                    .apply {
                        // The gallery is added only while this feature flag is enabled.
                        if (Features.Type.FEAUTRE_CON_OPEN_STORY_GALLERY.isEnabled()) {
                            withGallery()
                        }
                    }
                    .withAuthor(
                        profile.userId(),
                        profile.fullName(),
                        profile.avatar()?.getImageByWidth(Screen.dp(32))?.url
                    ).start(it)
            }
        }
        return PostingPresenter(contextProvider, postingRef.build(), onStoryClick)
    }

    private fun refresh() {
        // This replaces any value set earlier through updateCount.
        presenter.count = CountersController.INSTANCE.count()
    }

    fun updateCount(count: Int) {
        presenter.count = count
    }

    fun showSuggest(suggest: SituationalSuggest) {
        presenter.showSuggest(suggest)
    }

    fun setVisible(visible: Boolean) {
        presenter.setVisible(visible)
    }
}
