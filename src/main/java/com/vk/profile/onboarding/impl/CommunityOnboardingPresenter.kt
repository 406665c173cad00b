/*
 * Builds the onboarding screen from one inflated layout and redraws all of it on each render(),
 * showing only the current step's widgets. User input goes out as actions through send. The
 * exceptions are the city and country pickers and the success link, which call the router
 * directly. Picked places come back through setCity and setCountry. The text watchers are removed
 * when the view owner is destroyed.
 */
package com.vk.profile.onboarding.impl

import android.content.Context
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.vk.im.R
import common.CommunityOnboardingRouter

/**
 * The onboarding's view: a step at a time (its title and progress, the cover on PHOTO, the
 * description on BASIC, the site on ACTION, the city and country on CONTACTS) with the buttons
 * that hand the user's actions to [send].
 */
class CommunityOnboardingPresenter(
    viewOwner: LifecycleOwner,
    private val context: Context,
    private val router: CommunityOnboardingRouter,
    private val send: (CommunityOnboardingAction) -> Unit,
) {
    /**
     * Inflated with no parent; rootView() hands it out for the caller to attach.
     */
    private val root: View = LayoutInflater.from(context).inflate(R.layout.community_onboarding, null, false)
    private val progress: TextView = root.findViewById(R.id.community_onboarding_progress)
    private val title: TextView = root.findViewById(R.id.community_onboarding_title)
    private val community: TextView = root.findViewById(R.id.community_onboarding_community)
    private val loading: View = root.findViewById(R.id.community_onboarding_loading)
    private val cover: ImageView = root.findViewById(R.id.community_onboarding_cover)
    private val coverButton: Button = root.findViewById(R.id.community_onboarding_cover_button)
    private val description: EditText = root.findViewById(R.id.community_onboarding_description)
    private val website: EditText = root.findViewById(R.id.community_onboarding_website)
    private val city: TextView = root.findViewById(R.id.community_onboarding_city)
    private val country: TextView = root.findViewById(R.id.community_onboarding_country)
    private val error: TextView = root.findViewById(R.id.community_onboarding_error)
    private val success: TextView = root.findViewById(R.id.community_onboarding_success)
    private val next: Button = root.findViewById(R.id.community_onboarding_next)
    private val openCommunity: Button = root.findViewById(R.id.community_onboarding_open)
    /**
     * The cover last set on the image view; it lets render() set the image only when the uri
     * changes.
     */
    private var shownCover: Uri? = null

    /**
     * Each edit sends the full text, which the actor copies into its state; the next render then
     * finds it equal and leaves it alone.
     */
    private val descriptionWatcher = watcher { send(CommunityOnboardingAction.DescriptionChanged(it)) }
    private val websiteWatcher = watcher { send(CommunityOnboardingAction.WebsiteChanged(it)) }

    init {
        root.findViewById<View>(R.id.community_onboarding_close).setOnClickListener { send(CommunityOnboardingAction.Close) }
        coverButton.setOnClickListener { send(CommunityOnboardingAction.ChangeCover) }
        next.setOnClickListener { send(CommunityOnboardingAction.Next) }
        openCommunity.setOnClickListener { send(CommunityOnboardingAction.OpenCommunity) }
        error.setOnClickListener { send(CommunityOnboardingAction.Retry) }
        // The flag picks the picker: the city view passes false and the country view passes true.
        city.setOnClickListener { router.openPlacePick(false) }
        country.setOnClickListener { router.openPlacePick(true) }
        // Opens the site typed on ACTION; a blank site does nothing.
        success.setOnClickListener { website.text.toString().takeIf { it.isNotBlank() }?.let(router::openLink) }
        description.addTextChangedListener(descriptionWatcher)
        website.addTextChangedListener(websiteWatcher)
        // Removing the watchers on destroy stops the edit texts from sending actions after the
        // owner is gone.
        viewOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                description.removeTextChangedListener(descriptionWatcher)
                website.removeTextChangedListener(websiteWatcher)
            }
        })
    }

    fun rootView(): View = root

    fun render(state: CommunityOnboardingViewState) {
        val step = state.step
        // The spinner shows both for the first load and for a step's save.
        loading.isVisible = state.isLoading || state.isSaving
        progress.isVisible = !step.isInvisible
        // The text is set even when hidden. With stepNumber 3 and stepsCount 5, both values go
        // into the format string.
        progress.text = context.getString(R.string.community_onboarding_progress, state.stepNumber, state.stepsCount)
        title.setText(titleOf(step))
        community.text = state.communityName
        cover.isVisible = step == CommunityOnboardingStep.PHOTO
        coverButton.isVisible = step == CommunityOnboardingStep.PHOTO
        if (state.coverUri != shownCover) {
            shownCover = state.coverUri
            cover.setImageURI(state.coverUri)
        }
        description.isVisible = step == CommunityOnboardingStep.BASIC
        // setText runs only when the text differs. The watcher turns each setText into a change
        // action, so an unconditional call would echo back to the actor and move the cursor on
        // every render.
        if (description.text.toString() != state.description) description.setText(state.description)
        website.isVisible = step == CommunityOnboardingStep.ACTION
        if (website.text.toString() != state.website) website.setText(state.website)
        city.isVisible = step == CommunityOnboardingStep.CONTACTS
        // A null name shows the placeholder text.
        city.text = state.cityName ?: context.getString(R.string.community_onboarding_no_city)
        country.isVisible = step == CommunityOnboardingStep.CONTACTS
        country.text = state.countryName ?: context.getString(R.string.community_onboarding_no_country)
        // Tapping the error sends Retry, which reloads the group even when the error came from a
        // save.
        error.isVisible = state.error != null
        error.text = state.error
        // Disabled while busy, matching the actor, which drops Next then anyway.
        next.isEnabled = !state.isLoading && !state.isSaving
        next.setText(
            when (step) {
                CommunityOnboardingStep.WELCOME -> R.string.community_onboarding_start
                CommunityOnboardingStep.COMPLETED -> R.string.community_onboarding_done
                else -> R.string.community_onboarding_next
            }
        )
        openCommunity.isVisible = step == CommunityOnboardingStep.COMPLETED
        // render() only hides success; showSuccess() is the only call that shows it, so on
        // COMPLETED it stays as last set.
        if (step != CommunityOnboardingStep.COMPLETED) success.isVisible = false
    }

    fun showSuccess() {
        success.isVisible = true
    }

    fun handleBack() {
        // The actor decides whether this steps back or requests a close.
        send(CommunityOnboardingAction.Back)
    }

    fun setCity(cityId: Int, cityName: String?) {
        send(CommunityOnboardingAction.CitySelected(cityId, cityName))
    }

    fun setCountry(countryId: Int, countryName: String?) {
        send(CommunityOnboardingAction.CountrySelected(countryId, countryName))
    }

    /**
     * A when expression over every step, so a new step won't compile until it has a title here.
     */
    private fun titleOf(step: CommunityOnboardingStep): Int = when (step) {
        CommunityOnboardingStep.WELCOME -> R.string.community_onboarding_welcome
        CommunityOnboardingStep.PHOTO -> R.string.community_onboarding_photo
        CommunityOnboardingStep.BASIC -> R.string.community_onboarding_basic
        CommunityOnboardingStep.ACTION -> R.string.community_onboarding_action
        CommunityOnboardingStep.MESSAGES -> R.string.community_onboarding_messages
        CommunityOnboardingStep.ADDRESS -> R.string.community_onboarding_address
        CommunityOnboardingStep.CONTACTS -> R.string.community_onboarding_contacts
        CommunityOnboardingStep.COMPLETED -> R.string.community_onboarding_completed
    }

    private fun watcher(onChanged: (String) -> Unit) = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // Only afterTextChanged reports changes; a null Editable is sent as empty text.
            onChanged(s?.toString().orEmpty())
        }
    }
}
