/*
 * A screen for writing a review of a market item, built on an MVI base: user input becomes
 * CreateMarketItemReviewAction values sent to the feature, and each view state is drawn by showing
 * or hiding the content, form, success, progress and submit layouts. onCreate sends Init, then
 * registers the modal result listener and the theme listener. bindViewState looks up the views,
 * wires the inputs and then binds the success, loading, error and content branches. Most user
 * actions first hide the keyboard and reach the feature 150 ms later. A CloseWithResult effect
 * finishes the screen with RESULT_OK and a parcelable result.
 */
package com.vk.ecomm.reviews.impl.marketitem.createreview.presentation

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.transition.Fade
import android.transition.TransitionManager
import android.view.View
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.ui.themes.ThemeHelper
import com.vk.core.ui.themes.VKTheme
import com.vk.core.util.Screen
import com.vk.core.view.ColorProgressBar
import com.vk.core.view.ProgressButton
import com.vk.ecomm.common.communities.views.DynamicRatingView
import com.vk.ecomm.common.communities.views.RatingLevelPaintingProvider
import com.vk.ecomm.reviews.api.model.CreateMarketItemReviewArguments
import com.vk.ecomm.reviews.impl.dialogs.MarketItemReviewsModalDialogResult
import com.vk.ecomm.reviews.impl.marketitem.createreview.presentation.feature.CreateMarketItemReviewAction
import com.vk.ecomm.reviews.impl.marketitem.createreview.presentation.feature.CreateMarketItemReviewFeature
import com.vk.ecomm.reviews.impl.marketitem.createreview.presentation.feature.CreateMarketItemReviewReducer
import com.vk.ecomm.reviews.impl.marketitem.createreview.presentation.feature.CreateMarketItemReviewViewState
import xsna.ViewExtensions
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load
import com.vk.mvi.androidx.MviImplFragment
import com.vk.navigation.NavigationFragmentBuilder
import toggles.FeatureToggles
import com.vk.toggle.Features
import xsna.AlphaUtils
import xsna.ApiProvider
import xsna.ColorExt
import xsna.ContextResources
import xsna.Dependencies
import xsna.DependencyOwners
import xsna.Dimens
import xsna.EditTextColors
import xsna.FeatureParams
import xsna.FragmentLayout
import xsna.FragmentScreen
import xsna.KeyboardController
import xsna.KeyboardUtils
import xsna.MarketReviewsComponent
import com.vk.im.R
import xsna.ReviewDialogPresenter
import xsna.ReviewImagesAdapter
import xsna.ReviewsDataSource
import xsna.ReviewsInteractor
import xsna.SpaceItemDecoration
import xsna.TextChanges
import xsna.TextViewExt
import xsna.ToolbarExt

class CreateMarketItemReviewFragment :
    MviImplFragment<CreateMarketItemReviewFeature, CreateMarketItemReviewViewState, CreateMarketItemReviewAction>(),
    FragmentScreen {

    /**
     * Read once, when the fragment is constructed. The same value hides or shows the photo counter
     * and photo list, and it goes to the feature in each Init action.
     */
    private val hasGoodReviewsImages: Boolean =
        FeatureToggles.isEnabled(Features.Type.FEATURE_GOOD_REVIEWS_IMAGES)

    /**
     * The adapter takes three callbacks: add a photo, remove the photo at an index and open the
     * photo at an index. Each one clears the current focus and then sends its action through
     * hideKeyboardThen, so the action arrives about 150 ms after the tap. The adapter is created
     * when bindViewState first touches it.
     */
    private val featureStore by lazy {
        ReviewImagesAdapter(
            {
                (requireActivity().currentFocus)?.clearFocus()
                hideKeyboardThen {
                    sendAction(CreateMarketItemReviewAction.Images.AddClick)
                }
            },
            { index ->
                (requireActivity().currentFocus)?.clearFocus()
                hideKeyboardThen {
                    sendAction(CreateMarketItemReviewAction.Images.RemoveClick(index))
                }
            },
            { index ->
                (requireActivity().currentFocus)?.clearFocus()
                hideKeyboardThen {
                    sendAction(CreateMarketItemReviewAction.Images.ImageClick(index))
                }
            },
        )
    }

    /**
     * Assigned in bindViewState. Code that reads these fields is only valid after that method has
     * run.
     */
    private lateinit var ratingView: DynamicRatingView
    private lateinit var reviewLayout: ConstraintLayout
    private lateinit var successLayout: LinearLayout
    private lateinit var contentLayout: ConstraintLayout
    private lateinit var formLayout: LinearLayout
    private lateinit var advantagesInput: EditText
    private lateinit var disadvantagesInput: EditText
    private lateinit var commentInput: EditText
    private lateinit var submitLayout: LinearLayout
    private lateinit var progressBar: ColorProgressBar
    private lateinit var submitButton: ProgressButton
    private lateinit var counterTextView: TextView
    private lateinit var reviewsRecyclerView: RecyclerView

    /**
     * Shows the dialog commands that bindFeature receives from the feature.
     */
    private val presenter by lazy {
        ReviewDialogPresenter(this)
    }

    /**
     * The colours below come from theme attributes that were resolved once. On a theme change they
     * are resolved again and set again, using the same 35% alpha for empty stars as
     * setupRatingView.
     */
    private val themeListener = object : ThemeHelper.ThemeListener {
        override fun onThemeChanged(theme: VKTheme) {
            ratingView.setInactiveColor(
                ColorExt.withAlpha(
                    ThemeHelper.resolveColor(R.attr.ecomm_rating_empty_star),
                    AlphaUtils.toAlphaInt(0.35F)
                )
            )
            submitButton.setTextColor(
                ColorStateList.valueOf(ThemeHelper.resolveColor(R.attr.ecomm_market_item_store_reviews_submit_button_text))
            )
            EditTextColors.setTextColorAttr(advantagesInput, R.attr.vk_dark_text)
            EditTextColors.setTextColorAttr(disadvantagesInput, R.attr.vk_dark_text)
            EditTextColors.setTextColorAttr(commentInput, R.attr.vk_dark_text)
            EditTextColors.setHintColorAttr(advantagesInput, R.attr.ecomm_market_item_store_reviews_input_hint)
            EditTextColors.setHintColorAttr(disadvantagesInput, R.attr.ecomm_market_item_store_reviews_input_hint)
            EditTextColors.setHintColorAttr(commentInput, R.attr.ecomm_market_item_store_reviews_input_hint)
        }
    }

    /**
     * Sends KeyboardHiddenChanged(true) when the keyboard hides and KeyboardHiddenChanged(false)
     * when it shows. It is registered in onStart and removed in onStop, so it reports only while
     * the fragment is started.
     */
    private val keyboardListener = object : KeyboardController.Listener {
        override fun onKeyboardHidden() {
            super.onKeyboardHidden()
            sendAction(CreateMarketItemReviewAction.KeyboardHiddenChanged(true))
        }

        override fun onKeyboardShown(height: Int) {
            super.onKeyboardShown(height)
            sendAction(CreateMarketItemReviewAction.KeyboardHiddenChanged(false))
        }
    }

    /**
     * Only the CloseWithResult effect is handled here. Its review id, rating and published flag
     * are packed into a CreateMarketItemReviewResult, stored under the class's qualified name
     * inside a Bundle. That Bundle is put in the intent under "create_market_item_result".
     */
    override fun bindFeature(feature: CreateMarketItemReviewFeature) {
        feature.effects().observe(this) { effect ->
            if (effect is CreateMarketItemReviewEffect.CloseWithResult) {
                val intent = Intent().apply {
                    val result = Bundle().apply {
                        putParcelable(
                            CreateMarketItemReviewResult::class.qualifiedName,
                            CreateMarketItemReviewResult(effect.reviewId(), effect.rating(), effect.isPublished())
                        )
                    }
                    putExtra("create_market_item_result", result)
                }
                finishWithResult(Activity.RESULT_OK, intent)
            }
        }

        feature.dialogEvents().observe(this) { command ->
            presenter.present(command)
        }
    }

    /**
     * The view fields are assigned here before any helper that reads them runs. For that reason
     * setupTextInputs and setupRatingView must stay below the lookups.
     */
    override fun bindViewState(state: CreateMarketItemReviewViewState, view: View) {
        val successTitleTv = view.findViewById<TextView>(R.id.market_item_reviews_success_title_tv)
        val successDescriptionTv = view.findViewById<TextView>(R.id.market_item_reviews_success_description_tv)
        val successActionTv = view.findViewById<TextView>(R.id.market_item_reviews_success_action_tv)

        successLayout = view.findViewById(R.id.market_item_reviews_success_layout)
        contentLayout = view.findViewById(R.id.market_item_reviews_content_layout)
        formLayout = view.findViewById(R.id.market_item_reviews_form_layout)
        submitLayout = view.findViewById(R.id.market_item_reviews_submit_layout)
        progressBar = view.findViewById(R.id.market_item_reviews_progress_bar)

        reviewLayout = view.findViewById(R.id.market_item_reviews_review_layout)
        submitButton = view.findViewById(R.id.market_item_reviews_review_submit_button)
        ratingView = view.findViewById(R.id.market_item_reviews_review_activated_rating_view)
        advantagesInput = view.findViewById(R.id.market_item_reviews_advantages_input)
        disadvantagesInput = view.findViewById(R.id.market_item_reviews_disadvantages_input)
        commentInput = view.findViewById(R.id.market_item_reviews_comment_input)
        counterTextView = view.findViewById(R.id.market_item_reviews_review_width_photos_tv)
        reviewsRecyclerView = view.findViewById(R.id.market_item_reviews_images_rv)
        // Photos are spaced 8 dp apart through the item decoration.
        reviewsRecyclerView.adapter = featureStore
        reviewsRecyclerView.addItemDecoration(
            SpaceItemDecoration(Dimens.dpToPx(8))
        )
        ViewExtensions.setVisible(counterTextView, hasGoodReviewsImages)
        ViewExtensions.setVisible(reviewsRecyclerView, hasGoodReviewsImages)

        setupTextInputs()
        setupRatingView()
        setupDisclaimer(view)
        setupToolbar(view)
        setupTopActions(view)
        // The content branch is bound first. The success, loading and error branches below then
        // set their own layout visibility.
        bindReviewContent(state, view)

        // In the success branch, content and form are hidden and the success layout is shown, with
        // the title and description from the state. The submit layout and the progress bar are not
        // touched here.
        bindState(state.success()) {
            ViewExtensions.setVisible(contentLayout, false)
            ViewExtensions.setVisible(formLayout, false)
            ViewExtensions.setVisible(successLayout, true)

            bindProperty(it.title()) { title -> successTitleTv.text = title }
            bindProperty(it.description()) { description -> successDescriptionTv.text = description }
        }

        bindState(state.loading()) {
            ViewExtensions.setVisible(contentLayout, false)
            ViewExtensions.setVisible(formLayout, false)
            ViewExtensions.setVisible(submitLayout, false)
            ViewExtensions.setVisible(progressBar, true)
        }

        // In the error branch the submit layout is shown. Its cancel action, wired in
        // setupTopActions, sends Init again.
        bindState(state.error()) {
            ViewExtensions.setVisible(contentLayout, false)
            ViewExtensions.setVisible(formLayout, false)
            ViewExtensions.setVisible(progressBar, false)
            ViewExtensions.setVisible(submitLayout, true)
        }

        // On submit the keyboard is hidden directly and the Submit action is sent at once, with no
        // delay.
        ViewExtensions.clicks(submitButton) {
            KeyboardUtils.hideActivityKeyboard(requireActivity())
            sendAction(CreateMarketItemReviewAction.Submit)
        }

        ViewExtensions.clicks(successActionTv) {
            sendAction(CreateMarketItemReviewAction.SuccessActionClick)
        }
    }

    override fun provideLayout(): FragmentLayout =
        FragmentLayout.Resource(R.layout.market_item_create_review_fragment)

    /**
     * Returning true consumes the back press. Closing is left to the feature, which gets Close
     * after the keyboard delay.
     */
    override fun onBackPressed(): Boolean {
        hideKeyboardThen { sendAction(CreateMarketItemReviewAction.Close) }
        return true
    }

    /**
     * Request code, result code and intent are passed to the feature unchanged as an image action,
     * and the feature interprets them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        sendAction(CreateMarketItemReviewAction.Images.ActivityResult(requestCode, resultCode, data))
    }

    /**
     * Init goes out before any view exists. The modal result listener is tied to this fragment's
     * lifecycle, and the theme listener stays registered until onDestroyView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sendAction(CreateMarketItemReviewAction.Init(hasGoodReviewsImages))
        registerResultListener()
        ThemeHelper.addThemeListener(themeListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ThemeHelper.removeThemeListener(themeListener)
    }

    override fun onStart() {
        super.onStart()
        KeyboardController.addListener(keyboardListener)
    }

    override fun onStop() {
        super.onStop()
        KeyboardController.removeListener(keyboardListener)
    }

    /**
     * The bundle and params passed in are not used. The feature gets the fragment's own arguments,
     * which FragmentBuilder fills. The review repository comes from the MarketReviewsComponent
     * found for this fragment. The cast throws ClassCastException if another type is registered.
     */
    override fun createFeature(bundle: Bundle, params: FeatureParams): CreateMarketItemReviewFeature {
        val args = arguments
        val reducer = CreateMarketItemReviewReducer()
        val reviewRouter = ReviewsInteractor(ReviewsDataSource(ApiProvider.get()))
        val productApi = (
            Dependencies.get(
                DependencyOwners.of(this),
                MarketReviewsComponent::class
            ) as MarketReviewsComponent
            ).marketReviewsRepository()
        return CreateMarketItemReviewFeature(args, reviewRouter, productApi, reducer)
    }

    // Hides the keyboard and runs the action once it has had time to close.
    private fun hideKeyboardThen(action: () -> Unit) {
        // If nothing has focus, the hide call gets null. If the view has already been destroyed,
        // the safe call skips posting, so the action is dropped.
        KeyboardUtils.hideKeyboard(requireActivity().currentFocus)
        view?.postDelayed({ action() }, 150L)
    }

    /**
     * Each of the three counters has a visibility flag and a text model in the content state, and
     * each is bound separately. This lets one counter appear or change without touching the
     * others.
     */
    private fun bindCounters(
        state: CreateMarketItemReviewViewState.Content,
        advantagesCounter: TextView,
        disadvantagesCounter: TextView,
        commentCounter: TextView
    ) {
        bindProperty(state.advantagesCounterVisible()) { isVisible ->
            ViewExtensions.setVisible(advantagesCounter, isVisible)
        }
        bindProperty(state.disadvantagesCounterVisible()) { isVisible ->
            ViewExtensions.setVisible(disadvantagesCounter, isVisible)
        }
        bindProperty(state.commentCounterVisible()) { isVisible ->
            ViewExtensions.setVisible(commentCounter, isVisible)
        }
        bindProperty(state.disadvantagesCounter()) {
            TextViewExt.setTextModel(disadvantagesCounter, it)
        }
        bindProperty(state.advantagesCounter()) {
            TextViewExt.setTextModel(advantagesCounter, it)
        }
        bindProperty(state.commentCounter()) {
            TextViewExt.setTextModel(commentCounter, it)
        }
    }

    /**
     * The length watchers are added before the change listeners. Each edit sends the full current
     * text of its field as a String, not only the changed part.
     */
    private fun setupTextInputs() {
        advantagesInput.addLengthWatcher()
        disadvantagesInput.addLengthWatcher()
        commentInput.addLengthWatcher()
        TextChanges.listen(advantagesInput) { sendAction(CreateMarketItemReviewAction.AdvantagesChanged(it.toString())) }
        TextChanges.listen(disadvantagesInput) { sendAction(CreateMarketItemReviewAction.DisadvantagesChanged(it.toString())) }
        TextChanges.listen(commentInput) { sendAction(CreateMarketItemReviewAction.CommentChanged(it.toString())) }
    }

    private fun EditText.shakeInput() {
        // The check reads the view's current animation. A new shake starts only if there is no
        // animation or the last one has ended, so repeated keystrokes at the limit do not restart
        // it midway.
        if (animation?.hasEnded() != false) {
            // Moves the field up to 5 px to the right. CycleInterpolator(3) makes three
            // back-and-forth swings within the 500 ms.
            val animation = TranslateAnimation(0F, 5F, 0F, 0F).apply {
                duration = 500
                interpolator = CycleInterpolator(3F)
            }
            startAnimation(animation)
        }
    }

    // Shakes the input when the change would bring the text to 1050 characters or more.
    private fun EditText.addLengthWatcher() {
        addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                    // Example: at 1049 characters, typing one character gives count 0 and after 1,
                    // so 1049 + 1 = 1050 and the field shakes. Pasting 20 characters over 10 at
                    // length 1045 gives 1055. Deleting always lowers the sum. The text itself is
                    // never blocked or cut.
                    if (this@addLengthWatcher.length() + (after - count) >= 1050) this@addLengthWatcher.shakeInput()
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable) {
                }
            }
        )
    }

    /**
     * fromUser is not checked, so every rating callback the view makes hides the keyboard and
     * sends RatingChanged with the new value.
     */
    private fun setupRatingView() {
        ratingView.setLevelPaintingProvider(RatingLevelPaintingProvider())
        ratingView.setInactiveColor(
            ColorExt.withAlpha(
                ThemeHelper.resolveColor(R.attr.ecomm_rating_empty_star),
                AlphaUtils.toAlphaInt(0.35F)
            )
        )
        ratingView.setOnRatingChangedListener(
            object : DynamicRatingView.RatingChangedListener {
                override fun onRatingChanged(oldRating: Float, newRating: Float, fromUser: Boolean) {
                    KeyboardUtils.hideKeyboard(requireActivity().currentFocus)
                    sendAction(CreateMarketItemReviewAction.RatingChanged(newRating))
                }
            }
        )
    }

    private fun setupToolbar(view: View) {
        val toolbar = view.findViewById<Toolbar>(R.id.market_item_reviews_create_toolbar)

        // On tablets the toolbar has no close button. On other devices the close button hides the
        // keyboard and sends Close after the delay.
        if (Screen.isTablet(requireContext())) {
            toolbar.navigationIcon = null
        } else {
            ToolbarExt.setNavigationButton(toolbar, R.drawable.market_item_review_close) {
                hideKeyboardThen { sendAction(CreateMarketItemReviewAction.Close) }
            }
        }
    }

    private fun setupDisclaimer(view: View) {
        val disclaimerTv = view.findViewById<TextView>(R.id.market_item_reviews_review_disclaimer_tv)
        val disclaimerText = getString(R.string.market_item_review_disclaimer)
        // The accent colour covers the span from lastIndex - 1 to length, which is the last two
        // characters. For a 10-character string that is indices 8 and 9. The string needs at least
        // two characters, or the start index is negative and setSpan throws.
        val spannedText = SpannableString(disclaimerText).apply {
            setSpan(
                ForegroundColorSpan(
                    ThemeHelper.resolveColor(R.attr.ecomm_disclaimer_accent)
                ),
                lastIndex - 1,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        disclaimerTv.text = spannedText
    }

    /**
     * The icon and text are fixed error resources. Tapping cancel sends Init again with the same
     * photo flag, so the feature starts over.
     */
    private fun setupTopActions(view: View) {
        val topIcon = view.findViewById<ImageView>(R.id.market_item_reviews_create_top_actions_iv)
        val topTextView = view.findViewById<TextView>(R.id.market_item_reviews_create_top_actions_description_tv)
        val cancelTextView = view.findViewById<TextView>(R.id.market_item_reviews_create_top_actions_cancel_tv)
        topIcon.setImageResource(R.drawable.market_item_reviews_error_icon)
        topTextView.setText(R.string.market_item_reviews_error_text)
        cancelTextView.setOnClickListener {
            sendAction(CreateMarketItemReviewAction.Init(hasGoodReviewsImages))
        }
    }

    /**
     * The listener is on the activity's fragment manager under the given request key, and it lives
     * as long as this fragment's lifecycle.
     */
    private fun registerResultListener() {
        requireActivity().supportFragmentManager.setFragmentResultListener(
            "MARKET_ITEM_REVIEWS_REVIEWS_MODAL_BOTTOM_SHEET",
            this
        ) { _, bundle ->
            val key = MarketItemReviewsModalDialogResult::class.qualifiedName
            // From API 33 the class-typed getParcelable is used, and the untyped call is used
            // below that. A bundle without the result returns early, and nothing is sent.
            val result = (
                if (Build.VERSION.SDK_INT >= 33) {
                    bundle.getParcelable(key, MarketItemReviewsModalDialogResult::class.java)
                } else {
                    bundle.getParcelable<MarketItemReviewsModalDialogResult>(key)
                }
                ) ?: return@setFragmentResultListener
            // Sent 150 ms later, matching the keyboard delay. If the view is gone by then, the
            // safe call drops it.
            view?.postDelayed(
                {
                    sendAction(CreateMarketItemReviewAction.ModalDialogResult(result))
                },
                150L
            )
        }
    }

    private fun bindReviewContent(state: CreateMarketItemReviewViewState, view: View) {
        val eduCategoryTv = view.findViewById<TextView>(R.id.market_item_reviews_review_educategory_tv)
        val authorAvatarIv = view.findViewById<VKImageView>(R.id.market_item_reviews_review_author_avatar_iv)
        val authorNameIv = view.findViewById<TextView>(R.id.market_item_reviews_review_author_name_iv)
        val advantagesCounter = view.findViewById<TextView>(R.id.market_item_reviews_advantages_counter_tv)
        val disadvantagesCounter = view.findViewById<TextView>(R.id.market_item_reviews_disadvantages_counter_tv)
        val commentCounter = view.findViewById<TextView>(R.id.market_item_reviews_comment_counter_tv)

        // The content branch shows the content layout and hides success, submit and progress. The
        // form layout is not set here and follows formVisible below.
        bindState(state.content()) { reviewState ->
            ViewExtensions.setVisible(contentLayout, true)
            ViewExtensions.setVisible(successLayout, false)
            ViewExtensions.setVisible(submitLayout, false)
            ViewExtensions.setVisible(progressBar, false)
            bindProperty(reviewState.rating()) {
                ratingView.setRating(it)
            }
            bindProperty(reviewState.images()) {
                featureStore.setItems(it)
            }
            // With zero photos, the add-photos prompt is shown. With any other count, the plural
            // string for that count is used, for example 3 gives the plural form for three.
            bindProperty(reviewState.imagesCount()) { length ->
                counterTextView.text = when {
                    length != 0 -> ContextResources.getQuantityString(requireContext(), R.plurals.market_item_review_photos, length)
                    else -> getString(R.string.market_item_review_add_photos)
                }
            }
            bindCounters(
                state = reviewState,
                advantagesCounter = advantagesCounter,
                disadvantagesCounter = disadvantagesCounter,
                commentCounter = commentCounter
            )
            // The image is loaded after layout so the view's width is known, and the image variant
            // is picked by that width. A null image loads a null url.
            bindProperty(reviewState.productImage()) { authorImage ->
                ViewExtensions.runOnLayout(authorAvatarIv) { view ->
                    authorAvatarIv.load(authorImage?.getImageByWidth(view.width)?.url)
                }
            }
            bindProperty(reviewState.submitLoading()) {
                submitButton.setLoading(it)
            }
            bindProperty(reviewState.ownerName()) {
                authorNameIv.text = getString(R.string.market_item_review_owner_name, it)
            }
            bindProperty(reviewState.productName()) {
                eduCategoryTv.text = it
            }
            bindProperty(reviewState.submitEnabled()) {
                submitButton.isEnabled = it
            }
            // A 150 ms fade on reviewLayout animates the form as it appears or disappears.
            bindProperty(reviewState.formVisible()) {
                TransitionManager.beginDelayedTransition(reviewLayout, Fade().apply { duration = 150 })
                ViewExtensions.setVisible(formLayout, it)
            }
        }
    }

    /**
     * Builds this fragment's navigation entry. It stores the arguments as a parcelable under
     * CreateMarketItemReviewArguments' qualified name, and createFeature later hands that
     * arguments bundle to the feature.
     */
    class FragmentBuilder(arguments: CreateMarketItemReviewArguments) :
        NavigationFragmentBuilder(CreateMarketItemReviewFragment::class.java) {

        init {
            args.putParcelable(CreateMarketItemReviewArguments::class.qualifiedName, arguments)
        }
    }

    companion object
}
