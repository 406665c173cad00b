/*
 * Keeps the selected action link of a live video and drives every registered view from it. Views
 * join through addView and are then told about added or removed links, progress, click counts and
 * visibility changes. A tap on the action either opens the link directly or, when useBottomSheet
 * is set, shows a sheet with go to, change and delete options. Change and delete requests go
 * through LiveActionLinksApi, and the selection and the views are updated only when that request
 * completes.
 */
package com.vk.libvideo.live.views.actionlinkssnippet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.vk.bridges.VideoBridge
import com.vk.core.dialogs.adapter.AdapterBuilder
import com.vk.core.dialogs.bottomsheet.BottomSheet
import com.vk.core.ui.themes.ThemeUtils
import com.vk.core.util.ContextUtils
import com.vk.core.util.TimeoutLock
import com.vk.dto.actionlinks.ActionLink
import com.vk.dto.actionlinks.ActionLinks
import com.vk.dto.common.VideoFile
import com.vk.dto.common.id.UserId
import com.vk.dto.group.Group
import com.vk.dto.user.UserProfile
import com.vk.libvideo.R
import com.vk.libvideo.bottomsheet.BottomSheetTheme
import com.vk.libvideo.live.api.LiveActionLinksApi
import com.vk.libvideo.live.base.LiveStatNew
import com.vk.libvideo.live.views.actionlinkssnippet.ActionLinksSnippetContract.ActionLinksSnippetView
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import xsna.VkAlertDialog

class ActionLinksSnippetPresenter(
    private val context: Context,
    val videoFile: VideoFile,
    val useBottomSheet: Boolean,
    val group: Group?,
    val userProfile: UserProfile?,
    private val liveStat: LiveStatNew,
    val linkTitle: String?,
    val pollsEnabled: Boolean,
    val actionLinks: ActionLinks?
) : ActionLinksSnippetContract.ActionLinksSnippetPresenterContract {

    /**
     * Pushed to every view through setActionInProgress, which openLink calls with true.
     */
    private var actionInProgress = false
    private var selectedLink: ActionLink? = null
    /**
     * Starts at the number of links in actionLinks, or 0 when actionLinks or its list is null;
     * later replaced by the count the selection dialog reports.
     */
    private var linkCount = actionLinks?.getLinks()?.size ?: 0
    private var statsEnabled = true
    /**
     * While it reports locked, onActionClicked ignores taps.
     */
    private val clickThrottle = TimeoutLock(1000L)
    /**
     * Holds the pending change or delete request; each new request disposes the previous one, and
     * completion clears it.
     */
    var disposable: Disposable? = null
    /**
     * Keyed by the link string, so each link keeps its own count when the selection moves between
     * links.
     */
    private val clickCounts: MutableMap<String, Int> = mutableMapOf()
    private val views: MutableList<ActionLinksSnippetView> = mutableListOf()

    private var bottomSheet: BottomSheet? = null

    fun setLinkCount(count: Int) {
        linkCount = count
    }

    fun getLinkCount() = linkCount

    fun getViews(): List<ActionLinksSnippetView> = views

    fun isStatsEnabled() = statsEnabled

    override fun setStatsEnabled(enabled: Boolean) {
        this.statsEnabled = enabled
    }

    override fun isActionInProgress() = actionInProgress

    override fun setActionInProgress(inProgress: Boolean) {
        this.actionInProgress = inProgress
        views.forEach { it.updateActionState() }
    }

    override fun getSelectedLink() = selectedLink

    /**
     * Example: with link A selected, passing another object with the same link string counts as an
     * update, so nothing is logged or notified; passing null twice notifies removal both times.
     */
    override fun setSelectedLink(link: ActionLink?) {
        // Selecting the same link again does not notify the views
        val isUpdate = selectedLink != null && link != null && selectedLink?.getLink() == link.getLink()
        selectedLink = link
        if (!isUpdate) {
            if (link == null) {
                notifyLinkRemoved()
            } else {
                // Stats are logged only for a newly shown link and only while statsEnabled is
                // true.
                if (isStatsEnabled()) {
                    liveStat.logActionLinkShow(link.getType(), link.getLink())
                }
                notifyLinkAdded()
            }
        }
    }

    /**
     * Both flags read the same feature and are split by its value, so at most one is true; both
     * are false when the feature is missing or disabled.
     */
    override val isCommentsLinkEnabled: Boolean
        get() {
            val feature = FeatureManager.getToggle(Features.Type.FEATURE_LIVE_ACTION_LINKS_SNIP);
            return feature != null && feature.isEnabled && feature.value == "comments"
        }

    override val isOtherLinkEnabled: Boolean
        get() {
            val feature = FeatureManager.getToggle(Features.Type.FEATURE_LIVE_ACTION_LINKS_SNIP);
            return feature != null && feature.isEnabled && feature.value != "comments"
        }

    /**
     * Ignored when nothing is selected; otherwise the count is stored under the selected link and
     * forwarded to every view.
     */
    override fun setClickCount(count: Int) {
        val link = getSelectedLink()
        if (link != null) {
            clickCounts[link.getLink()] = count
            views.forEach { it.setActionButtonClickCount(count) }
        }
    }

    override val clickCount: Int
        get() {
            // 0 when no link is selected or no count has been stored for it yet.
            return getSelectedLink()?.getLink()?.run { clickCounts[this] } ?: 0
        }

    override fun addView(view: ActionLinksSnippetView) {
        views.add(view)
    }

    /**
     * Does nothing when there is no selection or the link has no target id.
     */
    fun openLinkTarget() {
        // The target has the form "ownerId_objectId"
        getSelectedLink()?.getTargetId()?.split("_")?.run {
            // Example: target "12_34" gives ownerId 12 and objectId 34.
            val ownerId = this[0].toInt()
            val objectId = this[1].toInt()
            VideoBridge.get().openPoll(context, ownerId, objectId)
        }
    }

    override fun hasSelectedLink() = null != getSelectedLink()

    /**
     * Example: with a link count of 0 but a non-null linkTitle, actions still count as visible.
     */
    override fun hasVisibleActions() = getLinkCount() > 0 || linkTitle != null

    /**
     * Needs a selected link; the sheet route leaves the choice to handleOption, while the direct
     * route opens the link at once.
     */
    override fun onActionClicked() {
        if (getSelectedLink() != null && !clickThrottle.isLocked()) {
            if (useBottomSheet) {
                showActionsSheet()
            } else {
                openLink()
            }
        }
    }

    /**
     * Marks the action in progress and reports the click for this video, then opens either the
     * poll target (poll links while pollsEnabled is set) or the link URL; the result of the click
     * request is not observed.
     */
    private fun openLink() {
        getSelectedLink()?.run {
            setActionInProgress(true)
            if (pollsEnabled && "poll" == getType()) {
                LiveActionLinksApi.getInstance().sendActionLinkClick(videoFile.ownerId, videoFile.videoId).subscribe()
                openLinkTarget()
            } else {
                LiveActionLinksApi.getInstance().sendActionLinkClick(videoFile.ownerId, videoFile.videoId).subscribe()
                VideoBridge.get().openLink(context, getLink())
            }
        }
    }

    override fun showActionLinkSelection() {
        // A group owner becomes its negated id, so group 5 gives UserId(-5); otherwise the profile
        // uid is used, else UserId.DEFAULT.
        val from = when {
            group != null -> UserId(-group.id.value)
            userProfile != null -> userProfile.uid
            else -> UserId.DEFAULT
        }
        VideoBridge.get().run {
            // The first callback takes a new link count and re-checks visibility for every view;
            // the second takes the chosen link, tells the views a change has started and sends the
            // link to the server.
            showActionLinkSelection(context, getSelectedLink(), from, linkTitle, !hasVisibleActions(),!hasVisibleActions(), true, {
                setLinkCount(it)
                views.forEach { view -> if (hasVisibleActions()) view.showActions() else view.hideActions() }
            }, {
                views.forEach { it.onChangeStarted() }
                changeLink(it)
            }, null)
        }
    }

    /**
     * The selection changes only after the request completes; onNext values are ignored, and an
     * error leaves the current link unchanged with disposable still set.
     */
    fun changeLink(actionLink: ActionLink) {
        disposable?.dispose()
        disposable =
            LiveActionLinksApi.getInstance().setActionLink(videoFile.ownerId, videoFile.videoId, actionLink.getLink()).subscribeWith(object :
                DisposableObserver<Boolean>() {
                override fun onNext(t: Boolean) {}
                override fun onComplete() {
                    setSelectedLink(actionLink)
                    disposable = null
                }

                override fun onError(e: Throwable) {}
            })
    }

    /**
     * Same flow as changeLink; on completion setSelectedLink(null) makes every view run
     * onLinkRemoved.
     */
    fun deleteLink() {
        disposable?.dispose()
        disposable =
            LiveActionLinksApi.getInstance().deleteActionLink(videoFile.ownerId, videoFile.videoId).subscribeWith(object : DisposableObserver<Boolean>() {
                override fun onNext(t: Boolean) {}
                override fun onComplete() {
                    setSelectedLink(null)
                    disposable = null
                }

                override fun onError(e: Throwable) {}
            })
    }

    fun notifyLinkAdded() {
        views.forEach { it.onLinkAdded() }
    }

    fun notifyLinkRemoved() {
        views.forEach { it.onLinkRemoved() }
    }

    private fun showActionsSheet() {
        // The sheet needs the activity behind context, and !! throws if ContextUtils.toActivity
        // returns null; passing false makes the items inflate with the plain context.
        val builder = createOptionsBuilder(ContextUtils.toActivity(context)!!, false)
        builder.setItems(buildOptionList())
        // Kept so that the item click listener can dismiss this sheet later.
        bottomSheet = BottomSheet.Builder(ContextUtils.toActivity(context)!!)
            .setAdapter(builder, true)
            .show(
                "ALPRESENTER"
            )
    }

    /**
     * Only the positive button deletes; on cancel, DismissClickListener just closes the dialog.
     */
    private fun showDeleteConfirm() {
        VkAlertDialog.Builder(context)
            .setTitle(context.getString(R.string.live_broadcast_delete_link_titile))
            .setPositiveButton(
                R.string.live_yes
            ) { dialog, _ ->
                dialog.dismiss()
                deleteLink()
            }
            .setNegativeButton(R.string.cancel, DismissClickListener)
            .show()
    }

    private fun createOptionsBuilder(context: Context, useBottomSheet: Boolean): AdapterBuilder<ActionLinkOptions> {
        // Items get the bottom sheet theme only when the flag is set; the parameter hides the
        // presenter's own context field.
        val style: Context =
            if (useBottomSheet) BottomSheetTheme.wrap(context) else context
        return AdapterBuilder.Builder<ActionLinkOptions>()
            .setLayout(R.layout.actions_popup_item, LayoutInflater.from(style))
            .setItemAdapter(ActionLinkOptionsAdapter())
            .setOnItemClickListener(object : AdapterBuilder.ItemClickListener<ActionLinkOptions>() {
                override fun onItemClick(view: View, options: ActionLinkOptions, index: Int) {
                    // Runs the chosen option first, then closes the sheet after the platform's
                    // short animation time instead of at once.
                    handleOption(options)
                    dismissWithDelay(view)
                }

                private fun dismissWithDelay(view: View) {
                    view.postDelayed(
                        {
                            bottomSheet?.dismiss()
                            bottomSheet = null
                        },
                        context.resources.getInteger(android.R.integer.config_shortAnimTime)
                            .toLong()
                    )
                }
            })
            .build()
    }

    private fun handleOption(options: ActionLinkOptions) {
        // Each branch matches an enum id; any other id is ignored.
        val optionsId = options.id
        if (optionsId == R.id.live_action_link_goto) {
            openLink()
        } else if (optionsId == R.id.live_action_link_change) {
            showActionLinkSelection()
        } else if (optionsId == R.id.live_action_link_delete) {
            showDeleteConfirm()
        }
    }

    /**
     * GOTO appears only when canOpenLink() allows it, while CHANGE and DELETE are always added, so
     * the list holds two or three items in that order.
     */
    private fun buildOptionList(): List<ActionLinkOptions> {
        val options = mutableListOf<ActionLinkOptions>()
        if (canOpenLink()) {
            options.add(ActionLinkOptions.GOTO)
        }
        options.run {
            add(ActionLinkOptions.CHANGE)
            add(ActionLinkOptions.DELETE)
        }
        return options
    }

    /**
     * Each option carries the id that handleOption dispatches on, plus the icon and label that
     * ActionLinkOptionsAdapter binds.
     */
    internal enum class ActionLinkOptions {
        GOTO(R.id.live_action_link_goto, R.drawable.ic_link_24, R.string.live_broadcast_goto_link),
        CHANGE(R.id.live_action_link_change, R.drawable.ic_attachment_24, R.string.live_broadcast_change_link),
        DELETE(R.id.live_action_link_delete, R.drawable.ic_delete_24, R.string.live_broadcast_delete_link);

        val id: Int
        val iconResId: Int
        val nameResId: Int

        private constructor(id: Int, iconResId: Int, nameResId: Int) {
            this.id = id
            this.iconResId = iconResId
            this.nameResId = nameResId
        }
    }
}
