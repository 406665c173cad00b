/*
 * Shows a scrollable catalog of camera masks, lets the user pick one, downloads it with a progress
 * ring and an author badge, and passes the downloaded file to a listener that applies it.
 * setupCatalog has to run first: it registers the adapter observer, binds pagination and loads the
 * catalog counter, and each load then diffs the new list into the adapter. Taps go through
 * onMaskClicked, which deselects the mask, shows a disable-reason dialog, runs a location check,
 * or calls downloadAndApply. Rx subscriptions are kept in disposable fields; cancelPendingLoads
 * and release dispose them.
 */
package com.vk.cameraui.widgets

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.location.Location
import android.os.SystemClock
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.vk.api.base.ApiCaller
import com.vk.cameraui.analytics.CameraAnalytics
import com.vk.cameraui.utils.ViewAnimator
import com.vk.cameraui.utils.ViewAnimator.ViewVisibilityParams
import com.vk.core.network.RxFileDownloader
import com.vk.core.util.Screen
import com.vk.core.util.Throttle
import xsna.ToastUtils
import com.vk.dto.masks.Mask
import com.vk.dto.masks.MaskItem
import com.vk.dto.masks.MaskSection
import com.vk.im.R
import com.vk.imageloader.view.VKCircleImageView
import com.vk.lists.PaginationBinder
import com.vk.lists.PaginationHelper
import com.vk.location.GeoPermissionHelper
import com.vk.masks.MasksAnalytics
import com.vk.masks.MasksController
import com.vk.navigation.NavigatorHolder
import com.vk.stories.StoriesController
import com.vk.stories.masks.MasksAdapter
import com.vk.stories.masks.MasksView
import com.vk.stories.util.CountFormatter
import com.syvitix.android.api.masks.MaskByIdRequest
import com.syvitix.android.api.masks.MasksCatalogCountRequest
import com.syvitix.android.api.masks.MasksResponse
import com.syvitix.android.fragments.WebViewFragment
import com.syvitix.android.live.MasksProvider
import com.syvitix.android.ui.CircularProgressView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import java.util.Locale

/**
 * Implements MasksAdapterNotifier, so the adapter reports taps through onMaskClicked and list
 * refreshes through onItemsUpdated.
 */
class MasksWrap @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), MasksAdapter.MasksAdapterNotifier {

    /**
     * Receives the adapter's list after every adapter change notification, through
     * adapterObserver.
     */
    var onMasksUpdatedCallback: ((List<MaskItem>) -> Unit)? = null
    var masksProvider: MasksProvider? = null
    /**
     * When non-empty, every loaded list gets a copy of the non-copy mask with this id inserted at
     * position 0, in its own section.
     */
    var prependMaskId: String? = null
    /**
     * Checked on each author tap, together with clickThrottle, before the author's profile is
     * opened.
     */
    var authorClickEnabled = true
    /**
     * Receives the mask and the downloaded file name after a download finishes, and (null, null)
     * when clearSelection removes an active selection.
     */
    var camera1View: MaskApplyListener? = null
    var cameraAnalytics: CameraAnalytics? = null
    /**
     * Set only on the direct apply path in onMaskClicked, and reported to cameraAnalytics when the
     * selection is removed.
     */
    var currentMaskId: String? = null

    /**
     * Author taps open the profile only while isThrottled() returns false.
     */
    private val clickThrottle = Throttle(1000L)
    private val masksAdapter = MasksAdapter(this)
    private val viewAnimator = ViewAnimator()
    /**
     * Target state for hiding overlays: fully transparent and GONE.
     */
    private val hiddenParams = ViewVisibilityParams().apply {
        setAlpha(0f)
        setVisibility(View.GONE)
    }
    /**
     * Target state for showing overlays: opaque and VISIBLE.
     */
    private val shownParams = ViewVisibilityParams().apply {
        setAlpha(1f)
        setVisibility(View.VISIBLE)
    }
    private val masksAnalytics = MasksAnalytics.getInstance()
    private val masksController = MasksController.getInstance()

    /**
     * Kotlin runs initializers in declaration order, so the layout must be inflated here, before
     * the findViewById properties below. If it ran after them, the non-null view fields would fail
     * to initialize.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.masks_wrap_view, this, true)
    }

    private val authorContainer: FrameLayout = findViewById(R.id.masks_wrap_author)
    private val authorImage: VKCircleImageView = findViewById(R.id.masks_wrap_author_image)
    private val authorName: TextView = findViewById(R.id.masks_wrap_author_name)
    private val actionText: TextView = findViewById(R.id.masks_wrap_action_text)
    private val progressContainer: FrameLayout = findViewById(R.id.masks_wrap_progress)
    private val progressView: CircularProgressView = findViewById(R.id.masks_wrap_progress_circular)
    var masksView: MasksView = findViewById(R.id.masks_wrap_masks_view)

    private var paginationHelper: PaginationHelper? = null
    private var downloadDisposable: Disposable? = null
    private var geoCheckDisposable: Disposable? = null
    private var updateDisposable: Disposable? = null
    private var loadCountDisposable: Disposable? = null
    /**
     * Becomes true only after a finished download was handed to camera1View. clearSelection uses
     * it to decide whether to send the removal callback.
     */
    private var selectionActive = false
    private var maskInstallDisposable: Disposable? = null
    private var extraDisposable: Disposable? = null
    private var anotherDisposable: Disposable? = null
    /**
     * Assigned in the following init block and registered in setupCatalog.
     */
    private val adapterObserver: RecyclerView.AdapterDataObserver

    init {
        // Tapping the progress overlay drops the selection and cancels the download and the
        // location check.
        progressContainer.setOnClickListener {
            selectedMask = null
            clearSelection()
            cancelPendingLoads()
            masksAnalytics.onDownloadCanceled(selectedMask)
        }
        // Every kind of change notification does the same work: it refreshes masksView and pushes
        // the current list to onMasksUpdatedCallback.
        adapterObserver = object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                masksView.onDataChanged()
                onMasksUpdatedCallback?.invoke(masksAdapter.list)
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                masksView.onDataChanged()
                onMasksUpdatedCallback?.invoke(masksAdapter.list)
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                masksView.onDataChanged()
                onMasksUpdatedCallback?.invoke(masksAdapter.list)
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                masksView.onDataChanged()
                onMasksUpdatedCallback?.invoke(masksAdapter.list)
            }

            override fun onItemRangeRemoved(fromPosition: Int, toPosition: Int) {
                masksView.onDataChanged()
                onMasksUpdatedCallback?.invoke(masksAdapter.list)
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                masksView.onDataChanged()
                onMasksUpdatedCallback?.invoke(masksAdapter.list)
            }
        }
        // All three overlays start out animated to hiddenParams.
        setActionVisible(false)
        setProgressVisible(false)
        setAuthorVisible(false)
    }

    /**
     * Has no backing field: the adapter holds the selection, so reads and writes go straight to
     * it.
     */
    var selectedMask: Mask?
        get() = masksAdapter.selectedMask
        set(newSelectedMask) {
            masksAdapter.selectedMask = newSelectedMask
        }

    interface MaskApplyListener {
        fun onMaskApplied(mask: Mask?, fileName: String?)
    }

    /**
     * The adapter is fully rebound after the rotation is set, so every visible item picks up the
     * new value.
     */
    fun setMaskRotation(rotation: Float) {
        masksAdapter.setRotation(rotation)
        resetMaskRotation()
    }

    /**
     * Registers adapterObserver on every call, and RecyclerView throws on a duplicate
     * registration, so this runs once per view.
     */
    fun setupCatalog(catalogType: MasksCatalogType = MasksCatalogType.Default) {
        val source = if (catalogType == MasksCatalogType.Voip) "voip" else "stories"
        masksAnalytics.setSource(source)
        // For Voip the author badge, action text and progress overlays are anchored to the bottom
        // centre, 156, 196 and 256 dp up. Copying the old layout params keeps their width and
        // height.
        if (catalogType == MasksCatalogType.Voip) {
            authorContainer.layoutParams = FrameLayout.LayoutParams(authorContainer.layoutParams)
                    .apply {
                        bottomMargin = Screen.dp(156)
                        gravity = Gravity.BOTTOM or Gravity.CENTER
                        topMargin = 0
                    }
            actionText.layoutParams = FrameLayout.LayoutParams(actionText.layoutParams)
                    .apply {
                        bottomMargin = Screen.dp(196)
                        gravity = Gravity.BOTTOM or Gravity.CENTER
                        topMargin = 0
                    }
            progressContainer.layoutParams = FrameLayout.LayoutParams(progressContainer.layoutParams)
                    .apply {
                        bottomMargin = Screen.dp(256)
                        gravity = Gravity.BOTTOM or Gravity.CENTER
                        topMargin = 0
                    }
        }
        masksAdapter.registerAdapterDataObserver(adapterObserver)
        masksView.getPagindatedView().setAdapter(masksAdapter)
        val pagedObservable: PaginationHelper.Builder
        // Both reload and loadNext return the whole catalog. The Voip catalog ignores clearCache,
        // and loadNext ignores nextFrom.
        pagedObservable = PaginationHelper.createWithStartFrom(object : PaginationHelper.PagedDataProviderWithStartFrom<ArrayList<MaskItem>> {

            override fun reload(page: PaginationHelper, clearCache: Boolean): Observable<ArrayList<MaskItem>> {
                return when (catalogType) {
                    MasksCatalogType.Voip -> masksController.getVoipCatalog()
                    else -> masksController.getCatalog(clearCache)
                }
            }

            override fun loadNext(nextFrom: String?, page: PaginationHelper): Observable<ArrayList<MaskItem>> {
                return when (catalogType) {
                    MasksCatalogType.Voip -> masksController.getVoipCatalog()
                    else -> masksController.getCatalog(false)
                }
            }

            @SuppressLint("CheckResult")
            override fun onNewData(observable: Observable<ArrayList<MaskItem>>, clearCache: Boolean, paginationHelper: PaginationHelper) {
                // Each emission replaces the whole adapter list. The subscription is not stored,
                // so cancelPendingLoads and release do not dispose it.
                observable.subscribe(Consumer<ArrayList<MaskItem>> { list ->
                    var newList = withPrependedMask(list)
                    val firstTime = masksAdapter.itemCount == 0
                    // Sets next-from to null after every load, which matches loadNext returning
                    // the full catalog again.
                    paginationHelper.setNextFrom(null)
                    val oldArray = masksAdapter.list
                    // The diff is computed before the adapter list is replaced, so the old and new
                    // sizes come from different contents.
                    val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                        override fun getOldListSize(): Int {
                            return oldArray.size
                        }

                        override fun getNewListSize(): Int {
                            return newList.size
                        }

                        // Identity and content both use equals, so a mask whose equality changes
                        // shows up as a removal plus an insertion. For example, old [A, B] and new
                        // [C, A, B] give one insertion at position 0.
                        override fun areItemsTheSame(i: Int, i1: Int): Boolean {
                            return oldArray[i] == newList[i1]
                        }

                        override fun areContentsTheSame(i: Int, i1: Int): Boolean {
                            return oldArray[i] == newList[i1]
                        }
                    })
                    // The list is replaced before the updates are dispatched, so rebinding reads
                    // the new items.
                    masksAdapter.list.clear()
                    masksAdapter.list.addAll(newList)
                    result.dispatchUpdatesTo(masksAdapter)
                    this@MasksWrap.onItemsUpdated()
                    // The masks hint is shown only on a reload with clearCache into an empty
                    // adapter, and only while shouldShowMasks holds. markMasksSeen then makes
                    // later checks fail.
                    if (firstTime && clearCache) {
                        if (shouldShowMasks()) {
                            markMasksSeen()
                            masksProvider?.showMasksHint()
                        }
                    }
                })
            }
        })
        paginationHelper = PaginationBinder.bind(pagedObservable, masksView.getPagindatedView())
        loadMasksCount()
    }

    /**
     * Works on a copy, so the list that was loaded is never changed.
     */
    private fun withPrependedMask(list: ArrayList<MaskItem>): ArrayList<MaskItem> {
        val newList: ArrayList<MaskItem> = ArrayList<MaskItem>(list)
        if (!TextUtils.isEmpty(prependMaskId)) {
            var prependedMask: Mask? = null
            for (maskItem in newList) {
                // The isCopy check stops an earlier prepended copy from matching. If mask "42"
                // sits at index 5, the result holds its copy at 0 and the original at 6; if no
                // mask matches, the list is returned unchanged.
                if (maskItem.mask.id.toString() == prependMaskId && !maskItem.mask.isCopy) {
                    prependedMask = maskItem.mask.makeCopy()
                    break
                }
            }
            if (prependedMask != null) {
                // The copy gets its own section, built from prependSectionId with a count of 1.
                newList.add(0, MaskItem(prependedMask, MaskSection(MaskSection.prependSectionId(), null, null, false, 1)))
            }
        }
        return newList
    }

    /**
     * Only calls notifyDataSetChanged, which rebinds every item with the adapter's current
     * rotation.
     */
    private fun resetMaskRotation() {
        masksAdapter.notifyDataSetChanged()
    }

    /**
     * Runs only for masks flagged as new. Once markAsSeen emits, the counter and catalog are
     * reloaded so they reflect the seen state.
     */
    private fun reloadAfterMaskUpdate(mask: Mask) {
        if (mask.isNew) {
            maskInstallDisposable = masksController.markAsSeen(mask).subscribe(Consumer<Boolean> { installed ->
                loadMasksCount()
                resetPagination()
            })
        }
    }

    /**
     * Reached only for disabled masks; the !! calls require disableReason to be present then.
     */
    private fun showDisableReasonDialog(mask: Mask) {
        val builder = AlertDialog.Builder(context)
        if (mask.disableReason!!.hasTitle()) {
            builder.setTitle(mask.disableReason!!.title)
        }
        builder.setMessage(mask.disableReason!!.message)
        // With a link, the dialog offers a button that opens the link in a web view, plus Cancel;
        // without one, it shows a single OK. Button labels are uppercased with the default locale.
        if (mask.disableReason!!.hasLink()) {
            val url = mask.disableReason!!.link
            builder.setPositiveButton(context.getString(R.string.masks_more_info).uppercase(Locale.getDefault()), DialogInterface.OnClickListener { dialog, which -> WebViewFragment.Builder(url).open(context) })
            builder.setNegativeButton(context.getString(R.string.cancel).uppercase(Locale.getDefault()), CancelDismissListener.INSTANCE)
        } else {
            builder.setPositiveButton(context.getString(R.string.ok).uppercase(Locale.getDefault()), OkDismissListener.INSTANCE)
        }
        builder.show()
    }

    /**
     * Without location permission, this only requests it and returns, so the mask is not
     * downloaded until the user taps it again.
     */
    private fun checkGeoAndDownload(position: Int, mask: Mask) {
        if (!GeoPermissionHelper.hasLocationPermission(context)) {
            GeoPermissionHelper.requestLocationPermission(context)
            return
        }
        // The dialog is indeterminate and cancelable.
        val dialog = ProgressDialog.show(context, context.getString(R.string.mask_need_geo_location_info_title), null, true, true)
        // ProgressShowingFilter drops locations that arrive after the dialog is dismissed, so
        // cancelling the dialog also cancels the outcome.
        geoCheckDisposable = GeoPermissionHelper.getLocation(context)
                .filter(ProgressShowingFilter(dialog))
                .subscribe(Consumer<Location> { location ->
                    val geo = mask.geo
                    // An error is shown when there is no location, the mask has no region, or the
                    // region does not contain the location.
                    val showError = location == null || geo == null || !geo.contains(location)
                    if (showError) {
                        AlertDialog.Builder(context)
                                .setMessage(R.string.mask_wrong_location)
                                .setPositiveButton(context.getString(R.string.ok).uppercase(Locale.getDefault()), null)
                                .show()
                    } else {
                        // Confirms this mask, then every other listed mask whose region holds the
                        // same location, and only then downloads.
                        masksController.confirmGeo(mask)
                        checkGeoMasks(location!!)
                        downloadAndApply(position, mask)
                    }
                    dialog?.dismiss()
                }, GeoErrorHandler(dialog))

    }

    /**
     * Does nothing when masks are unavailable. Otherwise it reloads the catalog, clears the
     * selection and fetches the mask, which is then stored and run through onMaskClicked with
     * linkSectionId as its position.
     */
    fun loadMaskById(maskId: String) {
        if (!isMasksAvailable()) {
            return
        }
        resetPagination()
        selectedMask = null
        clearSelection()
        cancelPendingLoads()
        downloadDisposable = ApiCaller.call(MaskByIdRequest(maskId)).map(FirstMaskMapper).subscribe(Consumer<Mask> {
            masksController.putMask(it)
            resetMaskRotation()
            onMaskClicked(MaskSection.linkSectionId(), it)
        }, Consumer<Throwable> { onMaskError(null) })
    }

    /**
     * Tapping the selected mask deselects it. Any other tap marks it seen, selects it, clears the
     * previous application, then shows the disable reason, runs the location check or downloads.
     */
    override fun onMaskClicked(position: Int, mask: Mask) {
        cancelPendingLoads()
        if (mask == selectedMask || mask == selectedMask) {
            selectedMask = null
            masksAnalytics.onMaskDeselected()
            clearSelection()
        } else {
            reloadAfterMaskUpdate(mask)
            selectedMask = mask
            clearSelection()
            if (mask.isDisabled) {
                showDisableReasonDialog(mask)
            } else {
                // True only for geo-restricted masks not yet confirmed, which go through the
                // location check before any download.
                val needDownload = mask.isGeoRestricted && !masksController.isGeoConfirmed(mask)
                if (needDownload) {
                    checkGeoAndDownload(position, mask)
                } else {
                    currentMaskId = mask.id.toString()
                    cameraAnalytics?.onMaskApplied(mask.id.toString())
                    downloadAndApply(position, mask)
                }
            }
        }
    }

    /**
     * Disposes the download, the location check and the two extra subscriptions, then hides all
     * overlays. The counter, update and mark-seen subscriptions are left running.
     */
    fun cancelPendingLoads() {
        if (downloadDisposable != null) {
            downloadDisposable!!.dispose()
            downloadDisposable = null
        }
        if (geoCheckDisposable != null) {
            geoCheckDisposable!!.dispose()
            geoCheckDisposable = null
        }
        if (extraDisposable != null) {
            extraDisposable!!.dispose()
            extraDisposable = null
        }
        if (anotherDisposable != null) {
            anotherDisposable!!.dispose()
            anotherDisposable = null
        }
        setActionVisible(false)
        setProgressVisible(false)
        setAuthorVisible(false)
    }

    /**
     * Confirms every listed geo-restricted, unconfirmed mask whose region contains the location.
     * Such masks must have a region, because of the !!.
     */
    private fun checkGeoMasks(location: Location) {
        for (maskItem in masksAdapter.list) {
            val mask = maskItem.mask
            val downloaded = !mask.isGeoRestricted || masksController.isGeoConfirmed(mask)
            if (!downloaded && mask.geo!!.contains(location)) {
                masksController.confirmGeo(mask)
            }
        }
    }

    /**
     * The camera listener and analytics are notified only when a mask was actually applied. If
     * currentMaskId is null, an empty id is reported.
     */
    fun clearSelection() {
        downloadDisposable?.dispose()
        if (selectionActive) {
            cameraAnalytics?.onMaskRemoved(currentMaskId ?: "")
            camera1View?.onMaskApplied(null, null)
            selectionActive = false
            currentMaskId = null
        }
    }

    /**
     * An unfinished download is disposed, and reported as cancelled, before a new one starts.
     */
    private fun downloadAndApply(position: Int, mask: Mask) {
        downloadDisposable?.let {
            masksAnalytics.onDownloadCanceled(selectedMask)
            it.dispose()
            downloadDisposable = null
        }
        // Starts the ring at 1% instead of 0.
        progressView.setProgressNoAnim(0.01f)
        // needsDownload decides whether the progress ring and author badge are shown. Masks that
        // need no download skip both, and later check for updates.
        val needAnimation = masksController.needsDownload(mask)
        if (needAnimation) {
            showProgress(true)
            showAuthor(mask, true)
        }
        // Download start time, used to keep the author badge up for at least 5 seconds.
        val now = SystemClock.elapsedRealtime()
        downloadDisposable = masksController.download(mask).subscribe(Consumer<RxFileDownloader.DownloadEvent> { downloadEvent ->
            if (downloadEvent.isFinished) {
                downloadDisposable = null
                masksAnalytics.onMaskDownloaded(mask)
                // A fresh download reloads the catalog. A mask that needed no download is checked
                // for a newer version instead.
                if (needAnimation) {
                    resetPagination()
                } else {
                    watchMaskUpdates(mask)
                }
                val current = SystemClock.elapsedRealtime()
                resetMaskRotation()
                // Animates the progress container to hiddenParams after the download.
                setProgressVisible(true)
                var animationDelay: Long = 0
                if (needAnimation) {
                    // keep the author shown for at least 5 seconds from the download start
                    val loadTime = current - now
                    // Example: a 1800 ms download gives a delay of 3200 ms, and a 6000 ms one
                    // gives 0. The action text then hides after the delay plus 600 ms, so 3800 ms
                    // here, or 600 ms when no download was needed.
                    if (loadTime < 5000L) {
                        animationDelay = 5000L - loadTime
                    }
                    showAuthorAfter(animationDelay)
                }
                if (mask.hasActionText()) {
                    showActionText(mask, animationDelay + 600)
                }
                // selectionActive is set only when a listener received the file, so
                // clearSelection's removal callback matches an actual application.
                camera1View?.let { listener ->
                    masksAnalytics.onMaskApplied(position, mask.id)
                    listener.onMaskApplied(mask, downloadEvent.resultFile.name)
                    selectionActive = true
                }
                downloadDisposable = null
            } else {
                // Events that are not finished only advance the ring.
                progressView.setProgress(downloadEvent.progress)
            }
        }, Consumer<Throwable> {
            onMaskError(mask)
        })
    }

    /**
     * Logs the failure, cancels all loads, rebinds the list, drops the selection, then shows a
     * toast.
     */
    private fun onMaskError(mask: Mask?) {
        masksAnalytics.onMaskLoadFailed(mask)
        cancelPendingLoads()
        resetMaskRotation()
        clearSelection()
        selectedMask = null
        ToastUtils.show(R.string.masks_mask_error)
    }

    /**
     * checkForUpdate may return null, and then nothing is watched. The catalog reloads only for a
     * strictly higher version.
     */
    private fun watchMaskUpdates(mask: Mask) {
        val updateObservable = masksController.checkForUpdate(mask)
        if (updateObservable != null) {
            updateDisposable = updateObservable.subscribe(Consumer<Mask> { updateMask ->
                if (updateMask.version > mask.version) {
                    resetPagination()
                }
            })
        }
    }

    /**
     * Animates the author badge to hiddenParams after the delay, which ends the display begun in
     * showAuthor.
     */
    private fun showAuthorAfter(delay: Long) {
        viewAnimator.animate(authorContainer, hiddenParams, true, delay)
    }

    /**
     * Animates the author badge straight to hiddenParams, with no delay.
     */
    private fun setAuthorVisible(visible: Boolean) {
        viewAnimator.animate(authorContainer, hiddenParams, visible)
    }

    /**
     * A mask with no author clears the badge, removes its tap handler and animates it to
     * hiddenParams. Otherwise it loads the photo and name, sets a profile-opening tap handler and
     * animates the badge to shownParams.
     */
    private fun showAuthor(mask: Mask?, visible: Boolean) {
        if (mask == null || !mask.hasAuthor()) {
            authorImage.clear()
            authorName.text = ""
            authorContainer.setOnClickListener(null)
            viewAnimator.animate(authorContainer, hiddenParams, visible)
        } else {
            authorImage.load(mask.authorPhoto)
            authorName.text = context.getString(R.string.masks_author, mask.authorName)
            authorContainer.setOnClickListener {
                if (!clickThrottle.isThrottled() && authorClickEnabled) {
                    NavigatorHolder.get().openProfile(context, mask.authorId, true)
                }
            }
            viewAnimator.animate(authorContainer, shownParams, visible)
        }
    }

    /**
     * Uses hiddenParams, while showProgress uses shownParams.
     */
    private fun setProgressVisible(visible: Boolean) {
        viewAnimator.animate(progressContainer, hiddenParams, visible)
    }

    private fun showProgress(visible: Boolean) {
        viewAnimator.animate(progressContainer, shownParams, visible)
    }

    /**
     * Shows the text right away, then schedules its hiding after the delay.
     */
    private fun showActionText(mask: Mask, delay: Long) {
        actionText.text = mask.actionText
        viewAnimator.animate(actionText, shownParams, true)
        viewAnimator.animate(actionText, hiddenParams, true, delay)
    }

    /**
     * Animates the action text straight to hiddenParams.
     */
    private fun setActionVisible(visible: Boolean) {
        viewAnimator.animate(actionText, hiddenParams, visible)
    }

    /**
     * The counter is shown only for a positive count. A zero count or an error hides it.
     */
    private fun loadMasksCount() {
        loadCountDisposable = ApiCaller.call(MasksCatalogCountRequest())
                .subscribe(Consumer<Int> {
                    if (it > 0) {
                        masksProvider?.setMasksCounter(CountFormatter.format(it))
                        masksProvider?.setMasksCounterVisible(true)
                    } else {
                        masksProvider?.setMasksCounterVisible(false)
                    }
                }, Consumer<Throwable> {
                    masksProvider?.setMasksCounterVisible(false)
                })
    }

    /**
     * Reloading with clearCache set delivers the result through onNewData with clearCache true,
     * which is the only case that can show the hint.
     */
    private fun resetPagination() {
        paginationHelper?.reload(true)
    }

    fun isMasksAvailable(): Boolean {
        return masksController.isAvailable
    }

    /**
     * Returns false once markMasksSeen has set the "story_masks" flag, for as long as that flag
     * stays set.
     */
    fun shouldShowMasks(): Boolean {
        return isMasksAvailable() && !StoriesController.hasStoryFlag("story_masks")
    }

    fun markMasksSeen() {
        StoriesController.setStoryFlag("story_masks", true)
    }

    fun resetAnalytics() {
        masksAnalytics.flush()
    }

    /**
     * Disposes every stored subscription, flushes analytics and drops the provider, the prepended
     * id and the apply listener. The view should not be used for masks afterwards.
     */
    fun release() {
        if (isMasksAvailable()) {
            masksController.release()
        }
        if (downloadDisposable != null) downloadDisposable!!.dispose()
        if (loadCountDisposable != null) loadCountDisposable!!.dispose()
        if (updateDisposable != null) updateDisposable!!.dispose()
        if (geoCheckDisposable != null) geoCheckDisposable!!.dispose()
        if (maskInstallDisposable != null) maskInstallDisposable!!.dispose()
        if (extraDisposable != null) extraDisposable!!.dispose()
        if (anotherDisposable != null) anotherDisposable!!.dispose()
        resetAnalytics()
        masksProvider = null
        prependMaskId = null
        camera1View = null
    }

    /**
     * Left empty, so the call in onNewData has no effect here.
     */
    override fun onItemsUpdated() {}

    /**
     * Takes the first mask in the response. An empty list throws inside map, which Rx routes to
     * the error consumer in loadMaskById.
     */
    private object FirstMaskMapper : Function<MasksResponse, Mask> {
        override fun apply(masks: MasksResponse): Mask {
            return masks.masks[0]
        }
    }

    /**
     * Both dismiss listeners only dismiss the dialog, and each is shared through a single
     * instance.
     */
    private class OkDismissListener private constructor() : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }

        companion object {

            val INSTANCE = OkDismissListener()
        }

    }

    private class CancelDismissListener private constructor() : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }

        companion object {

            val INSTANCE = CancelDismissListener()
        }

    }

    /**
     * Shows a generic error toast and dismisses the location dialog, if there is one.
     */
    private class GeoErrorHandler(private val dialog: ProgressDialog?) : Consumer<Throwable> {

        override fun accept(throwable: Throwable) {
            ToastUtils.show(R.string.error)
            dialog?.dismiss()
        }
    }

    /**
     * Voip selects the Voip catalog, the "voip" analytics source and the bottom-anchored overlay
     * layout; Default uses the regular catalog and the "stories" source.
     */
    enum class MasksCatalogType {
        Default,
        Voip
    }

    /**
     * Lets a location through only while the dialog is showing. A null dialog drops every
     * location.
     */
    private class ProgressShowingFilter(private val dialog: ProgressDialog?) : Predicate<Location> {

        override fun test(location: Location): Boolean {
            return dialog != null && dialog.isShowing
        }
    }

    companion object
}
