/*
 * Wraps a PopupsController by delegation and adds tooltip launching, tracking and a
 * pending/resumed gate that controls when the next tooltip appears. showPopup launches a tooltip
 * on a live view and skips tablets. When a tooltip is consumed, requestShow either calls showNext
 * or defers it until resume(), and the matching hint is hidden. Tapping a tooltip records its
 * target in shownTargets, and later post or market-item events are tracked only for recorded
 * targets. splitContent and the should* checks decide which of the services and products popups
 * stays eligible and skip the others.
 */
package com.vk.profile.community.impl.onboarding.community_tooltips_popup

import android.view.View
import com.vk.core.onboarding.api.launcher.launch
import com.vk.core.util.Screen
import com.vk.dto.common.id.UserId
import com.vk.profile.core.content.adapter.ProfileContentItem
import ids.UserIdUtils
import profileupdates.ProfileEvents
import java.lang.ref.WeakReference
import bridges.HintsBridge
import shared.CommunityPopupsTracker
import shared.MarketItemCreatedEvent
import shared.PopupsController
import shared.TooltipPresenter

class CommunityPopupsDelegate(
    private val innerDelegate: PopupsController,
    private val tooltipPresenter: TooltipPresenter,
    private val actions: CommunityPopupsTracker
) : PopupsController by innerDelegate {
    /**
     * Builds the default collaborators. The tracker receives the absolute value of the id.
     */
    constructor(id: UserId) : this(
        CommunityPopupsController(),
        CommunityTooltipPresenter(),
        CommunityPopupsTracker(UserIdUtils.abs(id).value)
    )

    private enum class State {
        PENDING,
        RESUMED,
    }

    /**
     * One callback per target. Registering again for the same target replaces the earlier one.
     */
    private val callbacks = hashMapOf<CommunityPopupTarget, TargetClickCallback>()
    /**
     * Targets whose tooltip the user tapped. Entries are added but never removed here.
     */
    private val shownTargets = hashSetOf<CommunityPopupTarget>()

    /**
     * Starts RESUMED, so the first consumed tooltip advances straight to the next one unless
     * setPending was called.
     */
    private var state = State.RESUMED

    interface TargetClickCallback {
        fun onClick()
    }

    fun showPopup(target: CommunityPopupTarget, view: WeakReference<View>) {
        // The view is held weakly. If it has been collected, nothing is launched and no tracking
        // fires.
        val localView = view.get() ?: return

        if (Screen.isTablet(localView.context)) {
            return
        }

        // Each lifecycle callback reports to the tracker. Only AVATAR tooltips are transparent,
        // and consuming a tooltip both requests the next one and hides the target's hint.
        innerDelegate.launch(
            presenter = tooltipPresenter,
            target = target,
            view = localView,
            isTransparent = target == CommunityPopupTarget.AVATAR,
            onShow = { actions.trackShow(target) },
            onClick = {
                actions.trackClick(target)
                onTargetTapped(target, view)
            },
            onBack = { actions.trackBack(target) },
            onDismiss = { actions.trackDismiss(target) },
            onConsumed = {
                requestShow(target)
                dismissHint(target)
            }
        )
    }

    /**
     * Keeps at most one of the two market popups. Example: [Market (EMPTY), MarketService
     * (filled)] makes shouldShowProductsPopup false because services are present.
     * shouldShowServicesPopup is true because the product item is EMPTY, ADD_PRODUCTS can show,
     * and index 0 < 1. So ADD_SERVICES is skipped and items[0] is returned. If neither check
     * passes, both targets are skipped and null is returned.
     */
    fun splitContent(
        items: List<ProfileContentItem>
    ): ProfileContentItem? {
        val serviceItemIndex = items.indexOfFirst { it is ProfileContentItem.MarketService }
        val productItemIndex = items.indexOfFirst { it is ProfileContentItem.Market }

        if (shouldShowProductsPopup(items)) {
            innerDelegate.skip(CommunityPopupTarget.ADD_PRODUCTS)
            return items.getOrNull(serviceItemIndex)
        }

        if (shouldShowServicesPopup(items)) {
            innerDelegate.skip(CommunityPopupTarget.ADD_SERVICES)
            return items.getOrNull(productItemIndex)
        }

        innerDelegate.skip(CommunityPopupTarget.ADD_SERVICES)
        innerDelegate.skip(CommunityPopupTarget.ADD_PRODUCTS)

        return null
    }

    fun canShowServicesPopup(): Boolean {
        return innerDelegate.canShow(CommunityPopupTarget.ADD_SERVICES)
    }

    fun canShowProductsPopup(): Boolean {
        return innerDelegate.canShow(CommunityPopupTarget.ADD_PRODUCTS)
    }

    fun shouldShowServicesPopup(
        contentItems: List<ProfileContentItem>
    ): Boolean {
        val indexOfFirstService = contentItems.indexOfFirst { it is ProfileContentItem.MarketService }
        val indexOfFirstProduct = contentItems.indexOfFirst { it is ProfileContentItem.Market }
        // With index -1, getOrNull gives null, which is not EMPTY, so this reads true. The index
        // check below excludes that case anyway.
        val hasProducts = contentItems.getOrNull(indexOfFirstProduct)?.state != ProfileContentItem.State.EMPTY

        // True only when a Market item exists, is EMPTY, ADD_PRODUCTS can still show, and no
        // MarketService item comes before it.
        return indexOfFirstProduct != -1 &&
            !hasProducts &&
            innerDelegate.canShow(CommunityPopupTarget.ADD_PRODUCTS) &&
            (indexOfFirstService == -1 || indexOfFirstProduct < indexOfFirstService)
    }

    fun shouldShowProductsPopup(
        contentItems: List<ProfileContentItem>
    ): Boolean {
        val indexOfFirstService = contentItems.indexOfFirst { it is ProfileContentItem.MarketService }
        val indexOfFirstProduct = contentItems.indexOfFirst { it is ProfileContentItem.Market }
        val hasServices = contentItems.getOrNull(indexOfFirstService)?.state != ProfileContentItem.State.EMPTY

        // The mirror of shouldShowServicesPopup: an EMPTY MarketService item that comes first and
        // an ADD_SERVICES that can still show.
        return indexOfFirstService != -1
            && !hasServices
            && innerDelegate.canShow(CommunityPopupTarget.ADD_SERVICES)
            && (indexOfFirstProduct == -1 || indexOfFirstService < indexOfFirstProduct)
    }

    // если по цели уже тапнули, показ откладывается до resume(), иначе показываем следующий тултип
    private fun requestShow(target: CommunityPopupTarget) {
        if (shownTargets.contains(target)) {
            state = State.PENDING
            return
        }

        tryShow()
    }

    private fun dismissHint(target: CommunityPopupTarget) {
        // The hint is found by the target's hintId. If none exists, nothing is hidden.
        val hint = HintsBridge.get().hints.getHint(target.hintId)

        if (hint != null) {
            HintsBridge.get().hints.hide(hint)
        }
    }

    // временно откладывает показ тултипов до resume()
    fun setPending() {
        state = State.PENDING
    }

    fun resume() {
        // Only a pending state is released, so calling resume() while already resumed does not
        // call showNext again.
        if (state == State.PENDING) {
            state = State.RESUMED
            tryShow()
        }
    }

    private fun onTargetTapped(target: CommunityPopupTarget, view: WeakReference<View>) {
        shownTargets.add(target)

        // A registered callback takes precedence. Otherwise the tap is forwarded as a click on the
        // view if it still exists.
        callbacks[target]?.onClick()
            ?: view.get()?.performClick()
    }

    fun registerCallback(target: CommunityPopupTarget, callback: TargetClickCallback) {
        callbacks[target] = callback
    }

    private fun tryShow() {
        // While PENDING, showNext is held back until resume() runs.
        if (state == State.RESUMED) {
            innerDelegate.showNext()
        }
    }

    fun onProfileEvent(event: ProfileEvents.Event) {
        // Only MarketItemCreatedEvent is handled. The item's isService flag picks the services or
        // products tracking, and other events are ignored.
        when (event) {
            is MarketItemCreatedEvent -> if (event.item.isService) {
                dispatchServicesAction()
            } else dispatchProductsAction()
            else -> return
        }
    }

    fun dispatchPostAction() {
        // A post is counted only if the user tapped the ADD_POST tooltip, and the same rule
        // applies to products and services below.
        if (!shownTargets.contains(CommunityPopupTarget.ADD_POST)) return

        actions.trackPostAdded()
    }

    fun dispatchProductsAction() {
        if (!shownTargets.contains(CommunityPopupTarget.ADD_PRODUCTS)) return

        actions.trackProductAdded()
    }

    fun dispatchServicesAction() {
        if (!shownTargets.contains(CommunityPopupTarget.ADD_SERVICES)) return

        actions.trackServiceAdded()
    }
}
