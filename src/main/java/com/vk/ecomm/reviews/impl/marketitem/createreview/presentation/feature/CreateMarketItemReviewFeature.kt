/*
 * Runs the review screen of a good. The form holds what the viewer wrote, and the reducer applies
 * rating and text edits to it. The feature routes each action, loads the good, submits the review
 * and copies the form into one mutable view-state object. The state's loading, content, error and
 * success parts are exclusive, because show clears the others before setting one. Closing goes out
 * as a CloseWithResult effect, and dialogs go out as dialog commands. Init must come first, since
 * it sets whether photos are allowed and starts the load.
 */
package com.vk.ecomm.reviews.impl.marketitem.createreview.presentation.feature

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.util.AppContextHolder
import com.vk.ecomm.reviews.api.model.CreateMarketItemReviewArguments
import com.vk.ecomm.reviews.impl.marketitem.createreview.presentation.CreateMarketItemReviewEffect
import com.vk.im.R
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import shared.MviFeature
import xsna.Effects
import xsna.MarketReviewsRepository
import xsna.ReviewDialogCommand
import xsna.ReviewsInteractor
import xsna.StateProperty

/** What the viewer has written of a review so far. */
data class CreateMarketItemReviewForm(
    val rating: Int = 0,
    val advantages: String = "",
    val disadvantages: String = "",
    val comment: String = "",
    val images: List<Uri> = emptyList(),
    val submitting: Boolean = false,
) {
    /**
     * Any rating, any non-blank text or any photo counts as edited; text made only of whitespace
     * does not.
     */
    val isEdited: Boolean get() = rating > 0 || advantages.isNotBlank() || disadvantages.isNotBlank() || comment.isNotBlank() || images.isNotEmpty()

    /** A review is sent with a rating and no text over its limit, once at a time. */
    val canSubmit: Boolean
        get() = rating > 0 && !submitting && listOf(advantages, disadvantages, comment).all { it.length <= CreateMarketItemReviewReducer.MAX_LENGTH }
}

/** Applies the viewer's edits to the form of a review. */
class CreateMarketItemReviewReducer {
    /**
     * toInt drops any fraction and the result is held to 0..5, so 4.7 becomes 4 and 7 becomes 5.
     * RemoveClick drops the photo at that index, and an index out of range leaves the list as it
     * was.
     */
    fun reduce(form: CreateMarketItemReviewForm, action: CreateMarketItemReviewAction): CreateMarketItemReviewForm = when (action) {
        is CreateMarketItemReviewAction.RatingChanged -> form.copy(rating = action.rating.toInt().coerceIn(0, 5))
        is CreateMarketItemReviewAction.AdvantagesChanged -> form.copy(advantages = action.text)
        is CreateMarketItemReviewAction.DisadvantagesChanged -> form.copy(disadvantages = action.text)
        is CreateMarketItemReviewAction.CommentChanged -> form.copy(comment = action.text)
        is CreateMarketItemReviewAction.Images.RemoveClick -> form.copy(images = form.images.filterIndexed { i, _ -> i != action.index })
        else -> form
    }

    /** The counter of a text: shown from [COUNTER_FROM] characters on, as "length / limit". */
    fun counter(text: String): CharSequence = "${text.length} / $MAX_LENGTH"

    /**
     * The counter appears at 900 characters: 899 hides it and 900 shows it. Text over 1000 is not
     * cut; it only makes canSubmit false.
     */
    fun isCounterVisible(text: String): Boolean = text.length >= COUNTER_FROM

    companion object {
        const val MAX_LENGTH = 1000
        const val COUNTER_FROM = 900
        const val MAX_IMAGES = 5
        /**
         * ActivityResult accepts only results carrying this request code.
         */
        const val PICK_IMAGES_REQUEST = 1723
    }
}

/**
 * The review of a good: loads the good and its owner (market.getById), takes the rating, the
 * pros, the cons, a comment and, where the toggle allows, photos, and sends it (market.addReview).
 * Leaving a written review asks first; the screen closes with the review it created.
 */
class CreateMarketItemReviewFeature(
    arguments: Bundle?,
    private val interactor: ReviewsInteractor,
    private val repository: MarketReviewsRepository,
    private val reducer: CreateMarketItemReviewReducer,
) : MviFeature<CreateMarketItemReviewViewState, CreateMarketItemReviewAction> {

    /**
     * The arguments must be stored under the class's qualified name; without them, construction
     * throws IllegalArgumentException.
     */
    private val args: CreateMarketItemReviewArguments =
        arguments?.getParcelable(CreateMarketItemReviewArguments::class.qualifiedName)
            ?: throw IllegalArgumentException("the review screen needs the good's arguments")

    /**
     * One state object is mutated in place, and viewStates emits this same object once.
     */
    private val state = CreateMarketItemReviewViewState()
    private val disposables = CompositeDisposable()
    private val effects = Effects<CreateMarketItemReviewEffect>()
    private val dialogEvents = Effects<ReviewDialogCommand>()
    private var form = CreateMarketItemReviewForm()
    /**
     * False until Init arrives, so AddClick is ignored before it.
     */
    private var imagesEnabled = false

    fun effects(): Effects<CreateMarketItemReviewEffect> = effects

    fun dialogEvents(): Effects<ReviewDialogCommand> = dialogEvents

    override fun viewStates(): Observable<CreateMarketItemReviewViewState> = Observable.just(state)

    override fun accept(action: CreateMarketItemReviewAction) {
        when (action) {
            is CreateMarketItemReviewAction.Init -> {
                imagesEnabled = action.imagesEnabled
                load()
            }
            CreateMarketItemReviewAction.Submit -> submit()
            // The success part is set only after a review was created, so only then does the
            // result carry its id and publish flag.
            CreateMarketItemReviewAction.SuccessActionClick -> closeWith(state.success().get() != null)
            // Asks to confirm only when something is written and no review was created yet;
            // otherwise it closes with no review.
            CreateMarketItemReviewAction.Close ->
                if (form.isEdited && state.success().get() == null) dialogEvents.emit(ReviewDialogCommand.ConfirmDiscard) else closeWith(false)
            is CreateMarketItemReviewAction.ModalDialogResult -> if (action.result.isDiscardConfirmed) closeWith(false)
            // Ignored when photos are off or 5 are already attached.
            CreateMarketItemReviewAction.Images.AddClick ->
                if (imagesEnabled && form.images.size < CreateMarketItemReviewReducer.MAX_IMAGES) {
                    dialogEvents.emit(ReviewDialogCommand.PickImages(CreateMarketItemReviewReducer.PICK_IMAGES_REQUEST))
                }
            is CreateMarketItemReviewAction.Images.ImageClick -> form.images.getOrNull(action.index)?.let { dialogEvents.emit(ReviewDialogCommand.ViewImage(it)) }
            is CreateMarketItemReviewAction.Images.ActivityResult -> {
                val uri = action.data?.data
                // A picked image is added only with the picker's request code, RESULT_OK and a
                // non-null uri. take keeps the first 5, so a pick beyond the cap is dropped.
                if (action.requestCode == CreateMarketItemReviewReducer.PICK_IMAGES_REQUEST && action.resultCode == Activity.RESULT_OK && uri != null) {
                    update(form.copy(images = (form.images + uri).take(CreateMarketItemReviewReducer.MAX_IMAGES)))
                }
            }
            is CreateMarketItemReviewAction.KeyboardHiddenChanged -> Unit
            else -> update(reducer.reduce(form, action))
        }
    }

    private fun load() {
        // Content is set before render runs, because render does nothing until the content part
        // exists.
        show(state.loading(), Unit)
        disposables.add(
            repository.loadProduct(args.ownerId, args.itemId).subscribe(
                {
                    show(state.content(), CreateMarketItemReviewViewState.Content(it.name, it.image, it.ownerName))
                    render()
                },
                { show(state.error(), Unit) },
            )
        )
    }

    private fun submit() {
        // canSubmit is false while submitting, so a second Submit during a request returns here.
        if (!form.canSubmit) return
        update(form.copy(submitting = true))
        disposables.add(
            interactor.createReview(args.ownerId, args.itemId, form).subscribe(
                { created ->
                    update(form.copy(submitting = false))
                    // Kept for closeWith, which sends them back only when the success part is
                    // showing.
                    reviewId = created.reviewId
                    published = created.isPublished
                    val context = AppContextHolder.context
                    // The success part replaces the content part. Its text depends on whether the
                    // review went live or waits for moderation.
                    show(
                        state.success(),
                        CreateMarketItemReviewViewState.Success(
                            context.getString(R.string.market_item_review_success_title),
                            context.getString(if (created.isPublished) R.string.market_item_review_success_published else R.string.market_item_review_success_moderation),
                        ),
                    )
                },
                { error ->
                    update(form.copy(submitting = false))
                    // Only a VKApiExecutionException gives an API message; any other error sends
                    // null.
                    dialogEvents.emit(ReviewDialogCommand.ShowError((error as? VKApiExecutionException)?.errorMsg))
                },
            )
        )
    }

    private var reviewId: Long? = null
    private var published = false

    private fun closeWith(created: Boolean) {
        // Without a created review, both the id and the publish flag are cleared. The form's
        // rating is always sent.
        effects.emit(CreateMarketItemReviewEffect.CloseWithResult(if (created) reviewId else null, form.rating, created && published))
    }

    private fun update(newForm: CreateMarketItemReviewForm) {
        form = newForm
        render()
    }

    private fun render() {
        // Before the good loads, or once success or error has replaced the content part, nothing
        // is rendered.
        val content = state.content().get() ?: return
        content.rating().set(form.rating.toFloat())
        content.images().set(form.images)
        content.imagesCount().set(form.images.size)
        content.advantagesCounter().set(reducer.counter(form.advantages))
        content.disadvantagesCounter().set(reducer.counter(form.disadvantages))
        content.commentCounter().set(reducer.counter(form.comment))
        content.advantagesCounterVisible().set(reducer.isCounterVisible(form.advantages))
        content.disadvantagesCounterVisible().set(reducer.isCounterVisible(form.disadvantages))
        content.commentCounterVisible().set(reducer.isCounterVisible(form.comment))
        content.submitLoading().set(form.submitting)
        content.submitEnabled().set(form.canSubmit)
        // The rest of the form shows once a rating above 0 is chosen.
        content.formVisible().set(form.rating > 0)
    }

    private fun <T : Any> show(part: StateProperty<T>, value: T) {
        // The comparison is by identity, so every part except the chosen one is set to null.
        listOf(state.loading(), state.content(), state.error(), state.success()).filter { it !== part }.forEach { it.set(null) }
        part.set(value)
    }

    override fun release() {
        // Disposes both the load and the submit requests, so their callbacks no longer touch the
        // state.
        disposables.dispose()
    }
}
