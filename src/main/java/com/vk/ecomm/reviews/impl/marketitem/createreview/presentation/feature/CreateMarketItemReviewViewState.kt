/*
 * Holds what the review-writing screen shows and the actions it sends to its feature. The outer
 * state has four parts (content, loading, error, success), each in its own StateProperty. Content
 * keeps each field of the form in a separate property, so one field can change without rebuilding
 * the others. Success carries the text shown after sending. Actions flow from the screen: edits to
 * the rating and texts, keyboard visibility, submit, close, dialog results, and photo actions that
 * include the raw activity result.
 */
package com.vk.ecomm.reviews.impl.marketitem.createreview.presentation.feature

import android.content.Intent
import android.net.Uri
import com.vk.dto.common.Image
import com.vk.ecomm.reviews.impl.dialogs.MarketItemReviewsModalDialogResult
import xsna.StateProperty

/**
 * What the review screen of a good shows, given once: one part at a time (the form, the load of
 * the good, its error, the thanks once the review is sent).
 */
class CreateMarketItemReviewViewState {
    /**
     * Each part is created here with no starting value given. The class itself does not stop more
     * than one part from being set at once.
     */
    private val content = StateProperty<Content>()
    private val loading = StateProperty<Unit>()
    private val error = StateProperty<Unit>()
    private val success = StateProperty<Success>()

    fun content(): StateProperty<Content> = content

    fun loading(): StateProperty<Unit> = loading

    fun error(): StateProperty<Unit> = error

    fun success(): StateProperty<Success> = success

    /** The form: the good, its owner and what the viewer has written so far. */
    class Content(productName: String, productImage: Image?, ownerName: String) {
        private val productName = StateProperty(productName)
        /**
         * productImage may be null, and it is passed straight in as the starting value.
         */
        private val productImage = StateProperty<Image>(productImage)
        private val ownerName = StateProperty(ownerName)
        /**
         * The rating starts at 0.
         */
        private val rating = StateProperty(0f)
        private val images = StateProperty<List<Uri>>(emptyList())
        /**
         * Starts at 0, matching the empty images list above. Code that changes images needs to
         * change this count too, or the two will disagree.
         */
        private val imagesCount = StateProperty(0)
        /**
         * The counter texts start empty. Whether each counter is shown is held separately in the
         * three Visible flags below.
         */
        private val advantagesCounter = StateProperty<CharSequence>("")
        private val disadvantagesCounter = StateProperty<CharSequence>("")
        private val commentCounter = StateProperty<CharSequence>("")
        private val advantagesCounterVisible = StateProperty(false)
        private val disadvantagesCounterVisible = StateProperty(false)
        private val commentCounterVisible = StateProperty(false)
        /**
         * The form starts hidden, with submit disabled and not loading.
         */
        private val submitLoading = StateProperty(false)
        private val submitEnabled = StateProperty(false)
        private val formVisible = StateProperty(false)

        fun productName(): StateProperty<String> = productName

        fun productImage(): StateProperty<Image> = productImage

        fun ownerName(): StateProperty<String> = ownerName

        fun rating(): StateProperty<Float> = rating

        fun images(): StateProperty<List<Uri>> = images

        fun imagesCount(): StateProperty<Int> = imagesCount

        fun advantagesCounter(): StateProperty<CharSequence> = advantagesCounter

        fun disadvantagesCounter(): StateProperty<CharSequence> = disadvantagesCounter

        fun commentCounter(): StateProperty<CharSequence> = commentCounter

        fun advantagesCounterVisible(): StateProperty<Boolean> = advantagesCounterVisible

        fun disadvantagesCounterVisible(): StateProperty<Boolean> = disadvantagesCounterVisible

        fun commentCounterVisible(): StateProperty<Boolean> = commentCounterVisible

        fun submitLoading(): StateProperty<Boolean> = submitLoading

        fun submitEnabled(): StateProperty<Boolean> = submitEnabled

        fun formVisible(): StateProperty<Boolean> = formVisible
    }

    /**
     * The thank-you part, whose title and description are fixed when it is built.
     */
    class Success(title: String, description: String) {
        private val title = StateProperty(title)
        private val description = StateProperty(description)

        fun title(): StateProperty<String> = title

        fun description(): StateProperty<String> = description
    }
}

/** What the review screen of a good asks of its feature. */
sealed class CreateMarketItemReviewAction {
    /** The screen is created (or retries its load); whether a review may carry photos. */
    class Init(val imagesEnabled: Boolean) : CreateMarketItemReviewAction()

    /**
     * The rating arrives as a Float, the same type as Content's rating property.
     */
    class RatingChanged(val rating: Float) : CreateMarketItemReviewAction()

    class AdvantagesChanged(val text: String) : CreateMarketItemReviewAction()

    class DisadvantagesChanged(val text: String) : CreateMarketItemReviewAction()

    class CommentChanged(val text: String) : CreateMarketItemReviewAction()

    /**
     * Reports whether the keyboard is now hidden.
     */
    class KeyboardHiddenChanged(val isHidden: Boolean) : CreateMarketItemReviewAction()

    object Submit : CreateMarketItemReviewAction()

    object SuccessActionClick : CreateMarketItemReviewAction()

    object Close : CreateMarketItemReviewAction()

    /**
     * Passes back the result of a modal dialog the screen showed.
     */
    class ModalDialogResult(val result: MarketItemReviewsModalDialogResult) : CreateMarketItemReviewAction()

    sealed class Images : CreateMarketItemReviewAction() {
        object AddClick : Images()

        /**
         * Index of the photo to remove, within Content's images list.
         */
        class RemoveClick(val index: Int) : Images()

        /**
         * Index of the tapped photo, within the same images list.
         */
        class ImageClick(val index: Int) : Images()

        /**
         * The activity result is passed on unchanged. requestCode tells which request it answers,
         * and data may be null.
         */
        class ActivityResult(val requestCode: Int, val resultCode: Int, val data: Intent?) : Images()
    }
}
