/*
 * Runs the community onboarding screen as an MVI fragment and acts as its router. createFeature
 * builds the feature from the arguments: a group id, which is required, and a step, which defaults
 * to 1. The presenter renders each state and sends user actions back through sendAction. Other
 * screens answer through onActivityResult with request code 13 for the cover editor, 14 for a city
 * and 15 for a country. City and country picks are posted again as fragment results on
 * resultFragmentManager, where the listeners registered in onCreate pass them on to the presenter.
 */
package com.vk.profile.onboarding.impl

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentResultListener
import com.syvitix.android.fragments.cities.CitySelectFragment
import com.vk.api.generated.groups.dto.GroupsGroupFullDto
import com.vk.common.links.LaunchContext
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.mvi.androidx.MviImplFragment
import com.vk.navigation.NavKeys
import com.vk.superapp.api.dto.identity.WebCity
import common.CommunityBridge
import common.CommunityOnboardingRouter
import common.CoverEditorBridge
import common.InsetsListener
import common.MviContent
import common.MviSavedState
import xsna.LinksBridge
import xsna.UserIdUtils
import xsna.VkAlertDialog

class CommunityOnboardingFragment :
    MviImplFragment<CommunityOnboardingFeature, CommunityOnboardingViewState, CommunityOnboardingAction>(),
    CommunityOnboardingRouter,
    InsetsListener {

    /**
     * Set in createContent, and render and the result listeners use it afterward.
     */
    private lateinit var presenter: CommunityOnboardingPresenter
    /**
     * Set in createFeature, and onActivityResult uses it when passing on the cover editor result.
     */
    private lateinit var groupId: UserId

    override fun createContent(): MviContent {
        // The callback sends actions raised by the presenter into the feature through sendAction.
        presenter = CommunityOnboardingPresenter(
            viewOwner, requireContext(), this, { action ->
                sendAction(action)
            }
        )
        return MviContent.ViewContent(presenter.rootView())
    }

    override fun createFeature(args: Bundle, block: MviSavedState?): CommunityOnboardingFeature {
        // A missing group id throws IllegalStateException, so the screen cannot start without one.
        val groupId = args.getParcelable<UserId>(NavKeys.GROUP_ID) ?: error("No group id passed")
        this.groupId = groupId
        // The step is read from arguments, not from args, and falls back to 1 when the key or the
        // arguments are missing.
        val stepNumber = arguments?.getInt("step", 1) ?: 1
        val eventHandler = CommunityOnboardingEventHandler()
        val state = CommunityOnboardingState(
            groupId = groupId,
            step = CommunityOnboardingStep.fromNumber(stepNumber),
            isLoading = true
        )
        val actor = CommunityOnboardingActor(state)
        return CommunityOnboardingFeature(actor, eventHandler = eventHandler, router = this)
    }

    override fun render(state: CommunityOnboardingViewState, view: View) {
        presenter.render(state)
    }

    /**
     * Back is always consumed here, and the presenter decides what it does.
     */
    override fun onBackPressed(): Boolean {
        presenter.handleBack()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These keys must match the ones onActivityResult posts with, and getInt returns 0 when
        // the id is absent.
        resultFragmentManager().setFragmentResultListener(
            "com.vk.extra.city_search_result",
            this,
            FragmentResultListener { requestKey, resultBundle ->
                val cityId = resultBundle.getInt("com.vk.extra.key_search_item_id")
                val cityName = resultBundle.getString("com.vk.extra.key_search_item_title")
                presenter.setCity(
                    cityId = cityId,
                    cityName = cityName
                )
            }
        )
        resultFragmentManager().setFragmentResultListener(
            "com.vk.extra.country_search_result",
            this,
            FragmentResultListener { requestKey, resultBundle ->
                val countryId = resultBundle.getInt("com.vk.extra.key_search_item_id")
                val countryName = resultBundle.getString("com.vk.extra.key_search_item_title")
                presenter.setCountry(
                    countryId = countryId,
                    countryName = countryName
                )
            }
        )
    }

    override fun openLink(url: String) {
        // Posting to the view defers the call, and nothing opens when the view is null.
        view?.post { openUrl(url) }
    }

    private fun openUrl(url: String) {
        val webRouter = LinksBridge.get().getLinkRouter()
        webRouter.openUrl(requireContext(), url, LaunchContext.empty())
    }

    override fun showSuccess() {
        presenter.showSuccess()
    }

    override fun openCoverEditor(group: GroupsGroupFullDto) {
        view?.post { launchSelectionForResult(group) }
    }

    // The result arrives in onActivityResult with request code 13
    private fun launchSelectionForResult(group: GroupsGroupFullDto) {
        // The request code given here has to match the 13 that onActivityResult checks.
        val router = CoverEditorBridge.get()
        router.openCoverEditor(
            fragmentImpl = this,
            groupId = UserIdUtils.toOwnerId(group.id),
            toLinkLive = group.liveCoversEnabled,
            13
        )
    }

    /**
     * Only shouldExit finishes at once. Otherwise the dialog asks the user, and confirming sends
     * ConfirmExit rather than finishing directly.
     */
    override fun onCloseRequested(shouldExit: Boolean) {
        if (shouldExit) finish() else {
            view?.post { showExitDialog() }
        }
    }

    override fun openCommunity(group: GroupsGroupFullDto) {
        // The two trailing strings are passed to the bridge exactly as given.
        CommunityBridge.get().openCommunity(requireContext(), group.id, "open_page", "live_covers")
    }

    private fun showExitDialog() {
        VkAlertDialog.Builder(requireContext())
            .setTitleRes(R.string.community_onboarding_exit_title)
            .setMessageRes(R.string.community_onboarding_exit_message)
            .setNegativeButton(R.string.community_onboarding_cancel) { _, _ -> }
            .setPositiveButton(R.string.community_onboarding_exit) { dialog, _ ->
                sendAction(CommunityOnboardingAction.ConfirmExit)
                // The negative button has an empty handler, so the dialog only closes.
                dialog.dismiss()
            }.showDialog()
    }

    override fun closeWithSuccess() {
        setResultCode(Activity.RESULT_OK)
        finish()
    }

    // The pick's result comes back with request code 14 (a city) or 15 (a country), posted as the result onCreate waits for.
    override fun openPlacePick(country: Boolean) {
        // Calling countries switches the picker to countries, and the request code alone tells
        // onActivityResult which kind of place came back.
        CitySelectFragment.Builder(null).setTitle(getString(if (country) R.string.select_country else R.string.select_city))
            .apply { if (country) countries() }.startForResult(this, if (country) 15 else 14)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result goes to the cover editor bridge first, and CoverSelected is sent only when a
        // RESULT_URI extra is present.
        if (requestCode == 13 && resultCode == Activity.RESULT_OK && data != null) {
            CoverEditorBridge.get().onCoverEditorResult(
                this,
                groupId,
                data
            )
            val coverUri = data.getStringExtra(NavKeys.RESULT_URI)?.let { Uri.parse(it) }
            if (coverUri != null) {
                sendAction(CommunityOnboardingAction.CoverSelected(coverUri))
            }
        } else if ((requestCode == 14 || requestCode == 15) && resultCode == Activity.RESULT_OK && data != null) {
            // Both request codes read the "city" extra, and a null place posts a null id and
            // title.
            val place = data.getParcelableExtra<WebCity>("city")
            resultFragmentManager().setFragmentResult(
                if (requestCode == 14) "com.vk.extra.city_search_result" else "com.vk.extra.country_search_result",
                bundleOf("com.vk.extra.key_search_item_id" to place?.id, "com.vk.extra.key_search_item_title" to place?.title),
            )
        } else {
            // Any other request code, or a result that is not OK, goes to the base class.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Uses the parent's fragment manager when one exists, and the child manager otherwise, so the
     * listeners and setFragmentResult share the same manager.
     */
    fun resultFragmentManager(): FragmentManager {
        return parentSupportManager()?.fragmentManager() ?: childFragmentManager
    }

    /**
     * Writes the group id and the "step" key that createFeature reads back.
     */
    class FragmentBuilder(
        groupId: UserId,
        fromStep: Int
    ) : com.vk.navigation.FragmentBuilder(CommunityOnboardingFragment::class.java) {
        init {
            args.putParcelable(NavKeys.GROUP_ID, groupId)
            args.putInt("step", fromStep)
        }
    }

    companion object
}
