package com.vk.profile.presenter

import com.syvitix.android.api.ExtendedUserProfile
import com.vk.mvp.BasePresenter
import com.vk.newsfeed.contracts.entries.EntriesListPresenter
import com.vk.profile.`ProfileContract$Presenter`
import com.vk.profile.ProfileView
import imageviewer.ImageViewer

/**
 * The presenter of a profile page on [com.vk.profile.ui.BaseProfileFragment]: it loads the page's
 * owner into its [view] and lists the owner's wall below the header, in the author filter the
 * wall's tabs picked.
 */
abstract class ProfilePresenter<T : ExtendedUserProfile>(protected val view: ProfileView<T>) : EntriesListPresenter, BasePresenter<ProfileView<T>> {

    private var wallMode = `ProfileContract$Presenter`.WallMode.ALL

    fun getWallMode(): `ProfileContract$Presenter`.WallMode = wallMode

    /** Loads the owner's profile and shows it; [refresh] goes to the server past what is kept. */
    abstract fun loadProfile(refresh: Boolean)

    /** Lists the wall again from its start, in the current [getWallMode]. */
    abstract fun reloadWall()

    /** Subscribes to the owner's stories, or hides them from the viewer's feed. */
    abstract fun setStoriesSubscription(subscribed: Boolean)

    /** Where the page was opened from, as the actions taken on it report it. */
    abstract fun getSourceRef(): String?

    /** A tab of the wall was picked: the view marks it and the wall is listed again with that filter. */
    fun setWallMode(mode: `ProfileContract$Presenter`.WallMode) {
        if (mode == wallMode) return
        wallMode = mode
        view.onWallModeChanged(mode)
        reloadWall()
    }

    /** The profile changed on the server (a new photo, the wall's tabs): it is loaded again. */
    fun reloadProfileInfo() {
        loadProfile(true)
    }

    override fun refresh() {
        loadProfile(true)
        reloadWall()
    }

    /** Hears the photo viewer that [ProfileView.openPhotos] opened on the owner's photos. */
    abstract inner class PhotosCallback : ImageViewer.Callback {
        /** The open viewer, kept until another one opens. */
        var viewer: Any? = null
            private set

        fun onViewerOpened(viewer: Any?) {
            this.viewer = viewer
        }
    }
}
