/*
 * Lets the user add a web app to their profile: the dialog reads its Data from arguments, requests
 * profile preview data for the app, and shows two profile cards (own and suggested action) in an
 * auto-sliding pager. Card states reach the pager through CardsAdapter as DialogState lists,
 * starting with loading and switching to error or two results. The add button stays disabled until
 * data arrives, and its click sends the chosen privacy value to AppsService.addToProfile. Every
 * exit reports to the parent fragment manager under ADD_TO_PROFILE_REQUEST_KEY, and resultSent
 * keeps onDismiss from sending a second, empty result.
 */
package com.vk.profile.impl.actions.thirdparty

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.Button
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import apicall.toObservable
import apimethod.toRequest
import apirequest.GenerateAppButtonProfileRequest
import appsapi.AppsService

import com.vk.api.execute.Action
import com.vk.api.execute.ExecuteGenerateAppButtonProfileResult
import com.vk.api.execute.Profile
import com.vk.api.generated.base.dto.BaseBoolIntDto
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.extensions.addDisposable
import com.vk.core.extensions.onClick
import com.vk.core.ui.VKModalSpinner
import com.vk.profile.impl.dialog.FullScreenDialog
import com.vk.profile.impl.dialog.profile.VKChangeProfileAppsModalDialog
import com.vk.superapp.api.dto.app.WebApiApplication
import com.syvitix.android.data.PrivacyRules

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.d_2

import navigation.FragmentNavigator

import res.R

import rx.RxUtils

import uikit.Dismissable
import uikit.ToastUtils

import java.util.concurrent.TimeUnit

internal class VKAddToProfileModalDialog : FullScreenDialog() {

    companion object {

        private const val ADD_TO_PROFILE_DATA_KEY = "add_to_profile_data_extra"
        /**
         * Request key of every result this dialog posts; the bundle holds
         * ADD_TO_PROFILE_RESULT_KEY only after a successful add and is empty on close, cancel or
         * an unsuccessful add.
         */
        const val ADD_TO_PROFILE_REQUEST_KEY = "add_to_profile_request_key"
        const val ADD_TO_PROFILE_RESULT_KEY = "add_to_profile_result"
    }

    /**
     * Launch arguments: the app to add and a ttl that is passed unchanged to addToProfile and
     * echoed back in AddToProfileResult and in the change-apps dialog Data.
     */
    internal data class Data(val webApiApplication: WebApiApplication, val ttl: Int) : Parcelable {

        /**
         * Reads fields in the same order writeToParcel writes them (app, then ttl); a null app
         * throws through !!.
         */
        constructor(parcel: Parcel) : this(
            parcel.readParcelable<WebApiApplication>(WebApiApplication::class.java.classLoader)!!,
            parcel.readInt()
        )

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(webApiApplication, flags)
            parcel.writeInt(ttl)
        }

        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data = Data(parcel)

            override fun newArray(size: Int): Array<Data?> = arrayOfNulls(size)
        }
    }

    /**
     * Success payload stored under ADD_TO_PROFILE_RESULT_KEY: the ttl from Data and the privacy
     * value that was sent to the server.
     */
    class AddToProfileResult(val ttl: Int, val title: String) : Parcelable {

        /**
         * Field order must match writeToParcel, ttl first and then title; a null title throws.
         */
        constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString()!!)

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(ttl)
            parcel.writeString(title)
        }

        companion object CREATOR : Parcelable.Creator<AddToProfileResult> {
            override fun createFromParcel(parcel: Parcel): AddToProfileResult = AddToProfileResult(parcel)

            override fun newArray(size: Int): Array<AddToProfileResult?> = arrayOfNulls(size)
        }
    }

    /**
     * Stores Data under the private key that loadDataFromArguments reads back.
     */
    class AddToProfileBuilder(data: Data) : FragmentNavigator(VKAddToProfileModalDialog::class.java) {
        init {
            args.putParcelable(ADD_TO_PROFILE_DATA_KEY, data)
        }
    }

    override val layoutId: Int = R.layout.l

    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * True once a result has been posted or the flow was handed to the change-apps dialog;
     * onDismiss checks it so no extra empty result follows.
     */
    private var resultSent: Boolean = false

    /**
     * Retry from an error card: ignored when the view no longer exists, otherwise shows the
     * loading page and repeats the request.
     */
    private val adapter = CardsAdapter {
        view?.run {
            showLoading()
            loadDataFromArguments(this)
        }
    }

    /**
     * For any dismissal that did not set resultSent, posts an empty bundle so the listener still
     * receives a result under the request key.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        disposables.f()
        if (!resultSent) {
            parentFragmentManager.setFragmentResult(ADD_TO_PROFILE_REQUEST_KEY, Bundle())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
        loadDataFromArguments(view)
    }

    private fun setupViews(view: View) {
        // The close view posts an empty result itself, which also marks resultSent.
        view.findViewById<View>(R.id.n).onClick {
            setResultAndDismiss()
        }
        val pager = view.findViewById<ViewPager2>(R.id.J)
        // ViewPager2's first child is its internal RecyclerView; the as? cast leaves over-scroll
        // untouched if it is not one.
        val recyclerView = (pager.getChildAt(0) as? RecyclerView)
        recyclerView?.overScrollMode = View.OVER_SCROLL_NEVER
        val hintSpinner = view.findViewById<VKModalSpinner>(R.id.H)
        // Index 0 is a header, and the three options sit at positions 1 to 3, the same indices
        // getPrivacyTitle accepts.
        val spinnerItems = listOf(
            VKModalSpinner.Item.Header(R.string.A),
            VKModalSpinner.Item.Option(R.string.B),
            VKModalSpinner.Item.Option(R.string.D, dimens = R.dimen.j),
            VKModalSpinner.Item.Option(R.string.C, dimens = R.dimen.j)
        )
        hintSpinner.setup(VKModalSpinner.Config(spinnerItems, 1, R.string.E))

        pager.adapter = adapter
        // Disabled until bindAppData has profile data to act on.
        view.findViewById<Button>(R.id.k).isEnabled = false
    }

    private fun showError() {
        adapter.setData(listOf(DialogState.ErrorState))
    }

    private fun showLoading() {
        adapter.setData(listOf(DialogState.LoadingState))
    }

    /**
     * resultSent is set before dismiss() so onDismiss does not follow the given bundle with an
     * empty one.
     */
    private fun setResultAndDismiss(bundle: Bundle = Bundle()) {
        parentFragmentManager.setFragmentResult(ADD_TO_PROFILE_REQUEST_KEY, bundle)
        resultSent = true
        dismiss()
    }

    private fun loadDataFromArguments(view: View) {
        // If arguments or Data are absent, nothing is requested and the pager keeps the adapter's
        // initial loading page.
        arguments?.getParcelable<Data>(ADD_TO_PROFILE_DATA_KEY)
            ?.let { data ->

                disposables.a(
                    GenerateAppButtonProfileRequest(data.webApiApplication.id)
                        .toObservable()
                        .subscribe(
                            { appData -> bindAppData(view, data, appData) },
                            { showError() }
                        )
                )
            }
    }

    /**
     * Both cards use the same profile and differ only in action: actionOwn for the first page,
     * actionSuggested for the second, each paired with its own caption.
     */
    private fun bindAppData(view: View, data: Data, appData: ExecuteGenerateAppButtonProfileResult) {
        val profile = appData.profile
        val profileCard = buildProfileCard(profile, appData.actionOwn)
        val profileSuggesterCard = buildProfileCard(profile, appData.actionSuggested)
        val previewView = view.findViewById<WebAppPreviewView>(R.id.h)
        val pager = view.findViewById<ViewPager2>(R.id.J)
        startAutoSlide(pager)
        previewView.bind(data.webApiApplication)
        adapter.setData(
            listOf(
                DialogState.ResultState(profileCard, R.string.z),
                DialogState.ResultState(profileSuggesterCard, R.string.y),
            )
        )

        val hintSpinner = view.findViewById<VKModalSpinner>(R.id.H)
        val addButton = view.findViewById<Button>(R.id.k)
        addButton.isEnabled = true
        // The spinner is read at click time, so the latest privacy choice is sent; an index
        // outside 1 to 3 throws from getPrivacyTitle.
        addButton.onClick {
            val title = getPrivacyTitle(hintSpinner.selectedIx)

            disposables.a(
                AppsService.get()
                    .addToProfile(data.webApiApplication.appId, listOf(title), data.ttl)
                    .toRequest()
                    .toObservable()
                    .subscribe(
                        { isAdded ->
                            val result = Bundle()
                            // Any answer other than YES still closes the dialog, but with an empty
                            // bundle, so the caller finds no AddToProfileResult.
                            if (isAdded == BaseBoolIntDto.YES) {
                                result.putParcelable(ADD_TO_PROFILE_RESULT_KEY, AddToProfileResult(data.ttl, title))
                            }
                            setResultAndDismiss(result)
                        },
                        {
                            // API error 1262 is handled by opening the profile apps change dialog
                            if (it is VKApiExecutionException && it.g() == 1262) {
                                openChangeProfileApps(data, title, appData.actionOwn)
                            } else {
                                // Any other failure only shows a toast; the dialog stays open with
                                // the add button enabled for another attempt.
                                ToastUtils.showToast(R.string.a)
                            }
                        }
                    )
            )
        }
    }

    /**
     * Hands the flow to the change-apps dialog with the same app, ttl, privacy title and own
     * action; if the activity is gone, nothing happens and this dialog stays open.
     */
    private fun openChangeProfileApps(data: Data, title: String, action: Action) {
        activity?.supportFragmentManager?.let { fm ->
            resultSent = true
            val changeAppsData = VKChangeProfileAppsModalDialog.Data(data.webApiApplication, data.ttl, title, action)
            // Shown through the activity's fragment manager rather than parentFragmentManager;
            // resultSent was set first so dismissing this dialog posts no empty result.
            VKChangeProfileAppsModalDialog.Builder(changeAppsData).build().show(fm, null)
            dismiss()
        }
    }

    // Slides the pager between the two cards every 2 seconds; a touch cancels the running animation
    @SuppressLint("ClickableViewAccessibility")
    private fun startAutoSlide(pager: ViewPager2) {
        val userTouches = d_2.I2<Unit>()
        // Returns false so the touch is not consumed and the pager still handles the user's drag.
        val pagerGesturesListener = View.OnTouchListener { _, _ ->
            userTouches.onNext(Unit)
            false
        }
        // Child 0 is the RecyclerView that actually receives the touches.
        pager.getChildAt(0).setOnTouchListener(pagerGesturesListener)

        // Each incoming value n becomes page (n+1)%2, so 0, 1, 2 give pages 1, 0, 1, and each page
        // change is animated over 300 ms by createPageAnimator.
        disposables.addDisposable(
            RxUtils.subscribe(
                Observable.W0(2, TimeUnit.SECONDS)
                    .U1(Schedulers.a())
                    .h1(AndroidSchedulers.e())
                    .c1 { ((it + 1) % 2).toInt() }
                    .c1 { nextPageIndex -> createPageAnimator(pager, nextPageIndex, 300) }
                    .I0 { dismissHandle ->
                        userTouches.z0().j { dismissHandle.dismiss() }
                    }
                    .z0()
            )

        )
    }

    /**
     * Scrolls the pager to index by replaying an int animation as fake-drag steps and returns a
     * handle whose dismiss cancels it.
     */
    private fun createPageAnimator(pager: ViewPager2, index: Int, duration: Long): Dismissable {
        // Control points of the standard ease-in-out cubic curve.
        val interpolator = PathInterpolator(0.42f, 0f, 0.58f, 1f)
        // Distance in pixels: with width 1080, page 0 to 1 animates 0 to 1080 and page 1 to 0
        // animates 0 to -1080; the same page gives 0 and no movement.
        val animator = ValueAnimator.ofInt(
            0,
            (index - pager.currentItem) * pager.width
        ).apply {
            // Holds the last value so each frame drags only by the change since the previous
            // frame; the deltas add up to the full distance.
            var previousAnimatedValue = 0
            addUpdateListener {
                val newValue = it.animatedValue as Int
                // Negated because in ViewPager2 negative offsets drag toward the next page;
                // fakeDragBy only has effect while a fake drag begun with beginFakeDrag is in
                // progress.
                pager.fakeDragBy(-(newValue - previousAnimatedValue).toFloat())
                previousAnimatedValue = newValue
            }
            addListener(PagerAnimatorListener(pager))
            this.interpolator = interpolator
            this.duration = duration
        }
        animator.start()
        return AnimatorDismissHandle(animator)
    }

    /**
     * Maps the spinner index to a PrivacyRules value and returns its API string; index 0 (the
     * header) or any other value throws IllegalArgumentException.
     */
    private fun getPrivacyTitle(selectedIndex: Int): String {
        val chosenSet = when (selectedIndex) {
            1 -> PrivacyRules.ALL
            2 -> PrivacyRules.FRIENDS
            3 -> PrivacyRules.ONLY_ME
            else -> throw IllegalArgumentException("Incorrect index")
        }
        return chosenSet.toApiValue()
    }

    /**
     * The name is first and last name joined by one space; the work row is null when the profile
     * has no job.
     */
    private fun buildProfileCard(profile: Profile, action: Action) = VKProfileCard.Content(
        name = VKProfileCard.Person(
            name = "${profile.firstName} ${profile.lastName}",
            imageUrl = profile.photo
        ),
        secondPerson = profile.job?.let { job ->
            VKProfileCard.Work(
                message = job.title,
                imageUrl = job.photo
            )
        },
        bigEmoji = profile.emoji,
        description = VKProfileCard.ActionInfo(
            actionMessage = action.message,
            imageUrl = action.photo
        ),
        disclaimer = profile.disclaimer,
        privacy = profile.privacy,
    )

    private class CardsAdapter(
        private val onRetry: () -> Unit
    ) : RecyclerView.Adapter<CardViewHolder>() {

        // Starts with one loading page so the pager shows a placeholder before any request
        // returns.
        private var items = listOf<DialogState>(DialogState.LoadingState)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            CardViewHolder(parent = parent, onRetry = onRetry)

        override fun onBindViewHolder(holder: CardViewHolder, position: Int) =
            holder.bindState(items[position])

        override fun getItemCount() = items.size

        // The whole list is replaced, so the page count moves between 1 (loading or error) and 2
        // (results) and every page is rebound.
        @SuppressLint("NotifyDataSetChanged")
        fun setData(data: List<DialogState>) {
            items = data
            notifyDataSetChanged()
        }
    }

    /**
     * Loading and error each fill a single page; each ResultState is one page with a card and
     * caption.
     */
    private sealed class DialogState {

        object LoadingState : DialogState()

        object ErrorState : DialogState()

        class ResultState(val card: VKProfileCard.Content, @StringRes val textRes: Int) : DialogState()
    }

    private class CardViewHolder(
        parent: ViewGroup,
        private val onRetry: () -> Unit
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.a, parent, false)
    ) {

        private val card = itemView.findViewById<VKProfileCard>(R.id.w)
        private val textView = itemView.findViewById<TextView>(R.id.m)

        init {
            // Every card's error view triggers the adapter's retry callback.
            card.setOnErrorClickListener { onRetry() }
        }

        fun bindState(state: DialogState) {
            when (state) {
                is DialogState.LoadingState -> {
                    // INVISIBLE rather than GONE hides the caption but keeps its layout space.
                    textView.visibility = View.INVISIBLE
                    card.showLoading()
                }
                is DialogState.ErrorState -> {
                    textView.visibility = View.INVISIBLE
                    card.showError()
                }
                is DialogState.ResultState -> {
                    textView.visibility = View.VISIBLE
                    textView.setText(state.textRes)
                    card.showContent(state.card)
                }
            }
        }
    }
}
