/*
 * Shows a fullscreen bottom sheet holding a music catalog where the user can browse sections,
 * search by text or voice, play tracks as a preview and pick one, which is handed to a callback
 * before the sheet closes. showSheet installs the lifecycle handler, subscribes to the catalog
 * event bus and builds the sheet; the controller's callbacks then create the catalog holder and
 * the toolbar. Toolbar clicks, the back key and the search view's back arrow all go through
 * handleBackPressed. The flags pendingReset, pendingSelection and cancelled are shared between
 * event handling, back handling and the dismiss listener to decide whether preview playback is
 * stopped, paused or left alone.
 */
package com.vk.music.stories

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.KeyEvent
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

import com.vk.catalog2.core.CatalogConfiguration
import com.vk.catalog2.core.CatalogRouter
import com.vk.catalog2.core.api.dto.CatalogFilterData
import com.vk.catalog2.core.blocks.UIBlockMusicTrack
import com.vk.catalog2.core.events.BlockPlayEvent
import com.vk.catalog2.core.events.BlockSelectedEvent
import com.vk.catalog2.core.events.CatalogEventsBus
import com.vk.catalog2.core.holders.root.CatalogRootVh
import com.vk.catalog2.core.ViewParams
import com.vk.core.dialogs.bottomsheet.modern.ModernBottomSheet
import com.vk.core.dialogs.bottomsheet.modern.controller.BottomSheetToolbarHolder
import com.vk.core.extensions.ifNotNull
import com.vk.core.fragments.FragmentWrapper
import com.vk.core.serialize.Serializer
import com.vk.core.ui.IconResource
import com.vk.core.util.ContextUtils
import xsna.ToastUtils
import com.vk.core.utils.VoiceSearchUtils
import com.vk.core.view.search.ModernSearchView
import com.vk.core.widget.ActivityResultListener
import com.vk.core.widget.LifecycleHandler
import com.vk.dto.common.actions.ActionOpenUrl
import com.vk.dto.music.MusicTrack
import com.vk.extensions.setIcon
import com.vk.extensions.setOnClick
import com.vk.extensions.setVisible
import com.vk.im.R
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.common.MusicServiceLocator
import com.vk.music.logger.MusicLogger

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

import java.util.concurrent.TimeUnit

/**
 * Acts as the catalog's router, but only openCatalog does anything; URL, screen and filter
 * requests are ignored, and serialization writes no state.
 */
class MusicCatalogSelector : CatalogRouter() {

    private val configuration = MusicStoriesCatalogConfiguration()
    private val player = MusicStoriesPlayer()
    private val events = CatalogEventsBus()
    /**
     * Used to show the restriction notice when a selected or played track is restricted.
     */
    private val restrictionChecker = MusicServiceLocator.musicRestrictionManager()

    private var bottomSheet: ModernBottomSheet? = null
    private var disposable: Disposable? = null
    private var searchListener: ActivityResultListener? = null
    private var sheetView: BottomSheetToolbarHolder? = null

    /**
     * Assigned only inside the fragment callback given to the sheet controller, so any method that
     * reads it before that assignment throws.
     */
    private lateinit var catalogVh: CatalogRootVh

    private var lifecycleHandler: LifecycleHandler? = null
    private var cancelListener: DialogInterface.OnCancelListener? = null

    /**
     * Set when the search header is opened from the right toolbar icon, and cleared when back
     * handling resets the search.
     */
    private var pendingReset = false
    /**
     * Copied from pendingReset at each play event, so it is true only when playback began while
     * that search was open; back handling then stops that playback.
     */
    private var pendingSelection = false
    /**
     * True once the sheet closes through cancel, back or track selection; the dismiss listener
     * then stops playback instead of pausing it.
     */
    private var cancelled = false

    override fun serializeTo(s: Serializer) = Unit

    override fun openUrl(ctx: Context, action: ActionOpenUrl, ref: String) = Unit

    override fun openScreen(ctx: Context, screen: String, ref: String) = Unit

    /**
     * Invoked by the catalog for section navigation: the sheet is expanded, the holder opens the
     * section and the toolbar switches to the section header with a back button.
     */
    override fun openCatalog(ctx: Context, catalogConfiguration: CatalogConfiguration, sectionId: String, title: String) {
        bottomSheet?.expand()
        catalogVh.openSection(sectionId)
        showTitle(title)
    }

    override fun showFilters(ctx: Context, data: List<CatalogFilterData>, onFilterChanged: (String) -> Unit) = Unit

    /**
     * Does nothing when the context is null, no activity is found for it, or the activity is not
     * an AppCompatActivity.
     */
    fun show(context: Context?, onTrackSelected: (MusicTrack) -> Unit, listener: DialogInterface.OnCancelListener?) {
        context
            ?.let { ContextUtils.findActivity(it) }
            ?.let { activity ->
                if (activity is AppCompatActivity) {
                    showSheet(activity, onTrackSelected, listener)
                }
            }
    }

    fun showSheet(activity: AppCompatActivity, onTrackSelected: (MusicTrack) -> Unit, cancelListener: DialogInterface.OnCancelListener?) {
        this.cancelListener = cancelListener

        val inflater = LayoutInflater.from(activity)
        // The event subscription is made here, before the sheet is built, and is disposed again in
        // release when the sheet is dismissed.
        lifecycleHandler = LifecycleHandler.install(activity).also {
            disposable = subscribeToEvents(onTrackSelected)
        }

        // The first callback receives a fragment, builds view params that share this selector's
        // event bus and player, attaches the bus, passes the params to the controller and creates
        // the catalog holder. The second runs with the toolbar holder as receiver and keeps it for
        // later header changes.
        val builder = MusicStoriesBottomSheetController({ fragment ->
            val params = ViewParams(FragmentWrapper(fragment), this@MusicCatalogSelector)
                .withEventsBus(events)
                .withPlayer(player)
            events.attach()
            (bottomSheet?.controller() as MusicStoriesBottomSheetController).setViewParams(params)
            catalogVh = CatalogRootVh(configuration, params.build(), "", false)
            catalogVh.createView(inflater, FrameLayout(activity), null)
        }, {
            catalogRightIcon().setIcon(searchButton)
            this@MusicCatalogSelector.sheetView = this
            this@MusicCatalogSelector.searchListener = configureSearchView(searchView())
            showCatalogToolbar()
            catalogLeftIcon().setVisible(false)
        }, true)
        builder.setFullscreen(true)
        builder.setTheme(R.style.ModernBottomDialogTheme_Fullscreen)
        // Cases: when the sheet is dismissed without cancel while a preview plays, playback is
        // only paused; after cancel, back-out or track selection it is stopped. The bus is
        // detached and subscriptions are released in both cases.
        builder.setOnDismissListener(DialogInterface.OnDismissListener {
            if (!cancelled && player.isPlaying) {
                player.pause()
                cancelled = false
            } else {
                player.stop()
            }
            events.detach()
            release()
        })
        builder.setOnCancelListener(DialogInterface.OnCancelListener {
            cancelled = true
            cancelListener?.onCancel(it)
        })
        // The back key is consumed only when handleBackPressed reports that it closed search or
        // navigated inside the catalog; otherwise the dialog handles it as usual.
        builder.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK && handleBackPressed()
        })

        builder.setBehavior(MusicStoryBottomSheetBehavior(activity))
        bottomSheet = builder.show(activity)
    }

    private fun subscribeToEvents(listener: (MusicTrack) -> Unit) = events.observe()
        .subscribe(Consumer { event ->
            when (event) {
                is BlockSelectedEvent -> {
                    // Events from blocks other than music tracks are ignored.
                    val track = (event.block() as? UIBlockMusicTrack)?.track ?: return@Consumer

                    if (!track.isRestricted()) {
                        // Marks the sheet as cancelled so the dismiss that hideSheet triggers
                        // stops the preview rather than pausing it.
                        cancelled = true
                        listener(track)
                        hideSheet()
                    } else {
                        restrictionChecker.showRestriction(track)
                    }
                }
                is BlockPlayEvent -> {
                    val track = (event.block() as? UIBlockMusicTrack)?.track ?: return@Consumer

                    if (!track.isRestricted()) {
                        pendingSelection = pendingReset
                        player.play(track, null, MusicPlaybackLaunchContext.NONE)
                    } else {
                        restrictionChecker.showRestriction(track)
                    }
                }
            }
        }, ErrorLogger)

    /**
     * Returns the listener that receives voice recognition results, after registering it with the
     * lifecycle handler so release can unregister it later.
     */
    private fun configureSearchView(searchView: ModernSearchView): ActivityResultListener {
        val searchListener = object : ActivityResultListener() {
            override fun onActivityResult(instanceId: String, requestCode: Int, resultCode: Int, data: Intent?) {
                VoiceSearchUtils.parseResult(requestCode, resultCode, data)?.let {
                    if (it.isNotEmpty()) {
                        searchView.setQuery(it)
                    }
                }
                // Cancel is turned off while recognition runs, so it is turned back on once any
                // result arrives.
                bottomSheet?.controller()?.setCancelable(true)
            }
        }

        lifecycleHandler?.addListener(searchListener)

        searchView.setSearchBoxBackground(null)
        searchView.setHint(R.string.search)
        searchView.setRightIconVoice(true)
        searchView.setVoiceIsAvailable(true)
        searchView.setBackArrowAllowedInEditMode(true)
        searchView.setActionListeners({ handleBackPressed() }, {
            if (VoiceSearchUtils.isAvailable()) {
                lifecycleHandler?.let {
                    bottomSheet?.controller()?.setCancelable(false)
                    VoiceSearchUtils.startRecognition(it, searchListener.instanceId)
                }
            } else {
                ToastUtils.show(R.string.voice_search_unavailable)
            }
        })
        searchView.setRightIconVoice(true)
        // The first emission is skipped and typing is debounced by 400 ms; blank queries do not
        // start a search, and each new query resets and prepares the holder's search before
        // running it.
        searchView.queryChanges().skip(1)
            .debounce(400L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                val query = event.query().toString().trim()
                if (query.isNotEmpty()) {
                    catalogVh.resetSearch()
                    catalogVh.prepareSearch()
                    catalogVh.search(query)
                }
            }

        return searchListener
    }

    /**
     * Disposes the event subscription and unregisters the voice search listener; it is called from
     * the dismiss listener.
     */
    private fun release() {
        disposable?.dispose()
        ifNotNull(lifecycleHandler, searchListener) { handler, listener -> handler.removeListener(listener) }
        disposable = null
    }

    /**
     * Puts the toolbar back into the root catalog state: close icon on the left, search icon on
     * the right that opens search, title set to the music label, and search closed.
     */
    private fun showCatalogToolbar() = sheetView?.let {
        val context = it.catalogLeftIcon().context

        it.catalogLeftIcon().run {
            setIcon(closeButton)
            setOnClickListener { hideSheet() }
        }

        it.catalogRightIcon().run {
            setIcon(searchButton)
            setOnClick {
                resetCatalog()
            }
            setVisible(true)
        }

        it.catalogTitle().setText(context.getString(R.string.music))
        it.catalogSecondaryView().setVisible(false)
        it.showCatalogHeader()
        catalogVh.showCatalog()
        it.closeSearch()
        bottomSheet?.updateScrollTarget()
        // Repeat the update a second later
        it.catalogTitle().postDelayed({
            bottomSheet?.updateScrollTarget()
        }, 1000)
    }

    /**
     * Opens search only when it is not already open, and starts a new search session by setting
     * pendingReset and clearing pendingSelection.
     */
    private fun resetCatalog() {
        if (catalogVh.isSearchOpened().not()) {
            sheetView?.showSearchHeader()
            catalogVh.openSearch()
            bottomSheet?.expand()
            bottomSheet?.updateScrollTarget()
            pendingReset = true
            pendingSelection = false
        }
    }

    /**
     * Switches to the section header, whose back arrow goes through the same back handling as the
     * back key.
     */
    private fun showTitle(title: String) = sheetView?.let {
        it.sectionLeftIcon().run {
            setIcon(backButton)
            setOnClickListener { handleBackPressed() }
            setVisible(true)
        }
        it.sectionTitle().let { v -> v.setText(title) }
        it.sectionSecondaryView().setVisible(false)
        it.showSectionHeader()
        it.closeSearch()
        bottomSheet?.updateScrollTarget()
    }

    /**
     * Example: search was opened, a track started playing there, and back is pressed; playback is
     * stopped, the search is reset, and the search header is closed, so the catalog toolbar
     * returns and true is returned.
     */
    private fun handleBackPressed(): Boolean {
        if (pendingReset && pendingSelection && player.isPlaying) {
            player.stop()
        }
        if (pendingReset) {
            catalogVh.resetSearch()
            pendingReset = false
            pendingSelection = false
        }
        return when {
            sheetView?.closeSearch() == true -> {
                showCatalogToolbar()
                true
            }
            catalogVh.onBackPressed() -> {
                showCatalogToolbar()
                true
            }
            else -> {
                cancelled = true
                cancelListener?.onCancel(null)
                false
            }
        }
    }

    /**
     * Dismissing runs the dismiss listener set in showSheet, which also handles playback and
     * release.
     */
    private fun hideSheet() {
        bottomSheet?.dismiss()
    }

    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            MusicLogger.error(t)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<MusicCatalogSelector> = object : Serializer.Creator<MusicCatalogSelector> {
            // Nothing is read from the serializer; each restore gives a new selector with no
            // sheet, no callback and default flags.
            override fun createFromSerializer(s: Serializer) = MusicCatalogSelector()

            override fun newArray(size: Int) = arrayOfNulls<MusicCatalogSelector>(size)
        }

        private val closeButton = IconResource.of(R.drawable.ic_cancel_24, R.string.close)
        private val backButton = IconResource.of(R.drawable.ic_back_outline_28, R.string.talkback_ic_back)
        private val searchButton = IconResource.of(R.drawable.ic_search_24, R.string.talkback_ic_search)
    }
}
