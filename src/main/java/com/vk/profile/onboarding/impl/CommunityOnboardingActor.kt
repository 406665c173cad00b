/*
 * Keeps the onboarding state in a BehaviorSubject that every change goes through, so a subscriber
 * gets the latest state at once and then each new copy. One-off events go through a
 * PublishSubject, which reaches only current subscribers. load() fills the state from
 * groups.getById. Next saves the step's fields with groups.edit and moves on only if that save
 * succeeds. Both requests are observed on the main thread and kept in one CompositeDisposable,
 * which release() disposes.
 */
package com.vk.profile.onboarding.impl

import com.google.gson.Gson
import com.vk.api.base.ApiRequest
import com.vk.api.generated.groups.dto.GroupsGroupFullDto
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import org.json.JSONObject

/**
 * Runs the onboarding of a community: loads it (groups.getById), saves what a step filled in
 * (groups.edit: the description on BASIC, the site on ACTION, the city and country on CONTACTS)
 * before going on, and reaches COMPLETED with a success.
 */
class CommunityOnboardingActor(initial: CommunityOnboardingState) {
    /**
     * Seeded with the initial state, so its value is never null and the !! in state holds.
     */
    private val states = BehaviorSubject.createDefault(initial)
    private val events = PublishSubject.create<CommunityOnboardingEvent>()
    private val disposables = CompositeDisposable()

    private val state: CommunityOnboardingState get() = states.value!!

    fun states(): Observable<CommunityOnboardingState> = states

    fun events(): Observable<CommunityOnboardingEvent> = events

    /**
     * Clears any earlier error first. On failure only isLoading is turned off, so the fields keep
     * what they had. abs turns an id of -42 into 42.
     */
    fun load() {
        update { it.copy(isLoading = true, error = null) }
        disposables.add(
            GroupRequest(Math.abs(state.groupId.value)).toSingle()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ loaded -> update { loaded.applyTo(it) } }, { e -> update { it.copy(isLoading = false, error = e) } })
        )
    }

    fun act(action: CommunityOnboardingAction) {
        when (action) {
            CommunityOnboardingAction.Next -> next()
            CommunityOnboardingAction.Back -> back()
            CommunityOnboardingAction.Close -> events.onNext(CommunityOnboardingEvent.RequestClose(false))
            CommunityOnboardingAction.ConfirmExit -> events.onNext(CommunityOnboardingEvent.RequestClose(true))
            CommunityOnboardingAction.Retry -> load()
            // Ignored until a load has filled group, since the event carries the loaded group.
            CommunityOnboardingAction.ChangeCover -> state.group?.let { events.onNext(CommunityOnboardingEvent.OpenCoverEditor(it)) }
            CommunityOnboardingAction.OpenCommunity -> state.group?.let { events.onNext(CommunityOnboardingEvent.OpenCommunity(it)) }
            CommunityOnboardingAction.Finish -> events.onNext(CommunityOnboardingEvent.CloseWithSuccess)
            is CommunityOnboardingAction.CoverSelected -> update { it.copy(coverUri = action.uri) }
            is CommunityOnboardingAction.DescriptionChanged -> update { it.copy(description = action.text) }
            is CommunityOnboardingAction.WebsiteChanged -> update { it.copy(website = action.text) }
            is CommunityOnboardingAction.CitySelected -> update { it.copy(cityId = action.id, cityName = action.name) }
            is CommunityOnboardingAction.CountrySelected -> update { it.copy(countryId = action.id, countryName = action.name) }
        }
    }

    private fun next() {
        val current = state
        // A Next during a load or a save is dropped, so a double tap can't send two edits.
        if (current.isLoading || current.isSaving) return
        if (current.step == CommunityOnboardingStep.COMPLETED) {
            events.onNext(CommunityOnboardingEvent.CloseWithSuccess)
            return
        }
        val fields = fieldsOf(current)
        // WELCOME, PHOTO, MESSAGES and ADDRESS have no fields, so they move on without a request.
        if (fields.isEmpty()) {
            advance()
            return
        }
        // BASIC, ACTION and CONTACTS always send an edit, even when the user left the text
        // untouched. isSaving stays set until advance() or the error branch clears it.
        update { it.copy(isSaving = true, error = null) }
        val request = ApiRequest<JSONObject>("groups.edit").param("group_id", Math.abs(current.groupId.value))
        fields.forEach { (name, value) -> request.param(name, value) }
        disposables.add(
            request.toSingle()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ advance() }, { e -> update { it.copy(isSaving = false, error = e) } })
        )
    }

    private fun fieldsOf(state: CommunityOnboardingState): Map<String, String> = when (state.step) {
        CommunityOnboardingStep.BASIC -> mapOf("description" to state.description)
        CommunityOnboardingStep.ACTION -> mapOf("website" to state.website)
        // Ids are sent as strings; 0, the default when nothing was picked or loaded, goes as "0".
        CommunityOnboardingStep.CONTACTS -> mapOf("city" to state.cityId.toString(), "country" to state.countryId.toString())
        else -> emptyMap()
    }

    private fun advance() {
        val next = state.step.nextStep()
        // Clears isSaving here, because the save's success path ends in this call.
        update { it.copy(step = next, isSaving = false) }
        if (next == CommunityOnboardingStep.COMPLETED) {
            // ShowSuccess fires only on entering COMPLETED; a later Next there sends
            // CloseWithSuccess instead.
            events.onNext(CommunityOnboardingEvent.ShowSuccess)
        }
    }

    private fun back() {
        // On a reached step, Back asks to close with shouldExit false instead of stepping back.
        // Stepping back clears the error so it doesn't carry onto the previous step.
        if (state.step.isReached) {
            events.onNext(CommunityOnboardingEvent.RequestClose(false))
        } else {
            update { it.copy(step = it.step.previousStep(), error = null) }
        }
    }

    /**
     * Reads the latest value on each call, so a change is built on every earlier update.
     */
    private inline fun update(change: (CommunityOnboardingState) -> CommunityOnboardingState) {
        states.onNext(change(state))
    }

    /**
     * After this, request callbacks no longer run; the subjects are not completed.
     */
    fun release() {
        disposables.dispose()
    }

    private class Loaded(
        val group: GroupsGroupFullDto,
        val description: String,
        val website: String,
        val city: JSONObject?,
        val country: JSONObject?,
    ) {
        /**
         * A city or country missing from the answer keeps the state's value. optInt gives 0 when
         * the object has no id.
         */
        fun applyTo(state: CommunityOnboardingState) = state.copy(
            isLoading = false,
            group = group,
            description = description,
            website = website,
            cityId = city?.optInt("id") ?: state.cityId,
            cityName = city?.optString("title") ?: state.cityName,
            countryId = country?.optInt("id") ?: state.countryId,
            countryName = country?.optString("title") ?: state.countryName,
        )
    }

    private class GroupRequest(groupId: Long) : ApiRequest<Loaded>("groups.getById") {
        init {
            param("group_ids", groupId)
            param("fields", "description,site,city,country,live_covers")
        }

        override fun parseResponse(r: JSONObject): Loaded {
            // Only the first group of the array is read. Gson maps the whole object into the DTO,
            // while description, site, city and country are read from the same JSON by hand.
            val group = r.getJSONArray("response").getJSONObject(0)
            return Loaded(
                Gson().fromJson(group.toString(), GroupsGroupFullDto::class.java),
                group.optString("description"),
                group.optString("site"),
                group.optJSONObject("city"),
                group.optJSONObject("country"),
            )
        }
    }
}
