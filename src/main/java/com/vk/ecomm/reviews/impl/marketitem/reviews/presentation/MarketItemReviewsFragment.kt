/*
 * Shows a market item's reviews on an MVI base: createFeature builds the feature, and most user
 * gestures (list taps, swipe refresh, pagination, the action button and retry) become
 * MarketItemReviewsAction values passed to dispatch. The feature answers on three channels. State
 * sections (loading, content, error) are drawn in bindView, commands go to the presenter, and
 * one-off events become a toast or a clipboard copy. bindView assigns the placeholder views that
 * updateThemeIcon later reads, so the theme listener is registered there and removed in
 * onDestroyView. A positive result from the create-review screen triggers a refresh.
 */
package com.vk.ecomm.reviews.impl.marketitem.reviews.presentation

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.vk.core.ui.themes.ThemeHelper
import com.vk.core.ui.themes.VKTheme
import com.vk.core.util.Screen
import com.vk.core.view.ColorProgressBar
import com.vk.dto.common.id.UserId
import com.vk.ecomm.reviews.api.model.MarketItemReviewsArguments
import com.vk.ecomm.reviews.impl.marketitem.createreview.presentation.CreateMarketItemReviewResult
import com.vk.ecomm.reviews.impl.marketitem.reviews.domain.interactor.MarketItemReviewsInteractor
import com.vk.ecomm.reviews.impl.marketitem.reviews.presentation.adapter.MarketItemReviewsAdapter
import com.vk.ecomm.reviews.impl.marketitem.reviews.presentation.feature.MarketItemReviewsAction
import com.vk.ecomm.reviews.impl.marketitem.reviews.presentation.feature.MarketItemReviewsEvent
import com.vk.ecomm.reviews.impl.marketitem.reviews.presentation.feature.MarketItemReviewsFeature
import com.vk.ecomm.reviews.impl.marketitem.reviews.presentation.feature.MarketItemReviewsFeatureRepository
import com.vk.ecomm.reviews.impl.marketitem.reviews.presentation.feature.MarketItemReviewsState
import com.vk.extensions.onClick
import com.vk.extensions.runOnLayout
import com.vk.extensions.setClickListener
import com.vk.extensions.setVisible
import com.vk.imageloader.view.VKCircleImageView
import com.vk.mvi.androidx.MviImplFragment
import com.vk.navigation.Navigator
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features
import xsna.ApiProvider
import com.vk.im.R.id as CommonIds
import shared.ComponentHolders as ComponentOwners
import shared.Components
import com.vk.im.R.attr as CoreAttrs
import com.vk.im.R.drawable as CoreDrawables
import xsna.FeatureInput
import com.vk.navigation.marker.FragmentMarker
import xsna.FragmentUtils
import xsna.MarketItemReviewsAnalytics
import xsna.MarketItemReviewsRepository
import xsna.MarketReviewsComponent
import xsna.PaginationHelper
import xsna.PaginationScrollListener
import xsna.ReviewItemListener
import com.vk.im.R.drawable as ReviewsDrawables
import com.vk.im.R.id as ReviewsIds
import com.vk.im.R.layout as ReviewsLayouts
import xsna.ToastUtils
import xsna.ViewLayout
import xsna.lazyValue

class MarketItemReviewsFragment :
    MviImplFragment<MarketItemReviewsFeature, MarketItemReviewsState, MarketItemReviewsAction>(),
    FragmentMarker {

    /**
     * Stores the arguments in the navigator's args under the fully qualified name of
     * MarketItemReviewsArguments; createFeature later hands the fragment's arguments bundle to the
     * feature as is.
     */
    class Builder(arguments: MarketItemReviewsArguments) :
        Navigator(MarketItemReviewsFragment::class.java) {
        init {
            args.putParcelable(MarketItemReviewsArguments::class.qualifiedName, arguments)
        }
    }

    /**
     * The lateinit placeholder views are assigned in bindView. updateThemeIcon reads stateIcon and
     * retryButton, so calling it before bindView throws UninitializedPropertyAccessException.
     */
    private lateinit var placeholderView: View

    private lateinit var emptyTitleView: TextView

    private lateinit var stateIcon: ImageView

    private lateinit var retryButton: TextView

    /**
     * Registered in bindView after the placeholder views exist and removed in onDestroyView, so a
     * theme change only touches views that are still attached.
     */
    private val themeListener = object : ThemeHelper.ThemeListener {
        override fun onThemeChanged(themeController: VKTheme) {
            updateThemeIcon()
        }
    }

    /**
     * Created on first access in bindView. Each listener callback only converts the tap into an
     * action; for example, a review tap carries the author id, the rating and the review id.
     */
    private val reviewsAdapter by lazy {
        MarketItemReviewsAdapter(
            object : ReviewItemListener {
                override fun onUserClick(userId: UserId) {
                    dispatch(MarketItemReviewsAction.ReviewItem.UserClick(userId))
                }

                override fun onReviewClick(userId: UserId, rating: Int, reviewId: String) {
                    dispatch(MarketItemReviewsAction.ReviewItem.ReviewClick(userId, rating, reviewId))
                }

                override fun onRatingClick(rating: Int) {
                    dispatch(MarketItemReviewsAction.RatingClick(rating))
                }

                override fun onReviewNumberClick(rating: Int, reviewNumber: Int) {
                    dispatch(MarketItemReviewsAction.ReviewItem.ReviewNumberClick(rating, reviewNumber))
                }
            }
        )
    }

    /**
     * The callback asks the feature for the next page; it is wired to the list through
     * PaginationScrollListener in bindView.
     */
    private val reloadAction = PaginationHelper {
        dispatch(MarketItemReviewsAction.LoadMore)
    }

    /**
     * Receives commands from bindFeature and can send actions back through the same dispatch
     * lambda.
     */
    private val reviewsPresenter by lazyValue {
        MarketItemReviewsPresenter(
            this,
            { action -> dispatch(action) }
        )
    }

    /**
     * The repository talks to the API via ApiProvider. The auth interactor comes from the
     * MarketReviewsComponent resolved for this fragment's component holders. The analytics object
     * is wrapped in the feature repository.
     */
    override fun createFeature(savedInstanceState: Bundle?, input: FeatureInput): MarketItemReviewsFeature {
        val marketReviewsArguments = arguments

        val reviewsFeatureRepository = MarketItemReviewsFeatureRepository(
            MarketItemReviewsAnalytics(),
        )

        val reviewsInteractor = MarketItemReviewsInteractor(
            MarketItemReviewsRepository(ApiProvider.get()),
        )

        return MarketItemReviewsFeature(
            marketReviewsArguments,
            reviewsInteractor,
            (Components
                .get<MarketReviewsComponent>(ComponentOwners.from(this), MarketReviewsComponent::class))
                .authInteractor(),
            reviewsFeatureRepository,
        )
    }

    override fun provideLayout(): ViewLayout = ViewLayout.Resource(ReviewsLayouts.market_item_reviews_fragment)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reload the list once the create-review screen reports a new review
        if (resultCode == Activity.RESULT_OK && requestCode == 111722) {
            data?.also { intent ->
                val bundle = intent.getBundleExtra("create_market_item_result")

                if (bundle != null) {
                    val key = CreateMarketItemReviewResult::class.qualifiedName
                    // API 33 and higher use the typed overload. Older versions use the untyped
                    // call plus a cast, which throws ClassCastException if the key holds another
                    // Parcelable type.
                    val result = if (Build.VERSION.SDK_INT >= 33) {
                        bundle.getParcelable(key, CreateMarketItemReviewResult::class.java)
                    } else {
                        bundle.getParcelable<Parcelable>(key) as CreateMarketItemReviewResult?
                    }

                    // A result that says no review was created leaves the list unchanged.
                    if (result != null && result.isReviewCreated) {
                        dispatch(MarketItemReviewsAction.Refresh)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag is read once per onCreate, including recreation from saved state, and travels
        // to the feature inside Init.
        val imagesInReviewsEnabled = FeatureManager.isEnabled(Features.Type.FEATURE_GOOD_REVIEWS_IMAGES)

        dispatch(MarketItemReviewsAction.Init(imagesInReviewsEnabled))
    }

    override fun onDestroyView() {
        ThemeHelper.removeThemeListener(themeListener)
        super.onDestroyView()
    }

    override fun bindFeature(viewModel: MarketItemReviewsFeature) {
        // Commands go to the presenter; events are one-shot UI effects, handled below with a toast
        // or a clipboard write.
        viewModel.commands.observe(this) { event ->
            reviewsPresenter.handle(event)
        }

        viewModel.events.observe(this) { event ->
            when (event) {
                is MarketItemReviewsEvent.CopyToClipboard -> copyToClipboard(event.text)
                is MarketItemReviewsEvent.ShowMessage -> ToastUtils.showToast(event.message.resolve(requireContext()))
            }
        }
    }

    /**
     * Views are looked up fresh from root. The placeholder ones are also kept in fields for
     * updateThemeIcon and the theme listener.
     */
    override fun bindView(state: MarketItemReviewsState, root: View) {
        val toolbar = root.findViewById<Toolbar>(ReviewsIds.toolbar)

        val progressBar = root.findViewById<ColorProgressBar>(ReviewsIds.progress_bar)

        val swipeRefreshLayout = root.findViewById<SwipeRefreshLayout>(ReviewsIds.swipe_refresh_layout)

        val reviewsView = root.findViewById<RecyclerView>(CommonIds.recycler_view)

        val productImageIv = root.findViewById<VKCircleImageView>(ReviewsIds.product_image)

        val actionButton = root.findViewById<TextView>(ReviewsIds.action_button)

        val productNameTv = root.findViewById<TextView>(ReviewsIds.product_name)

        placeholderView = root.findViewById(ReviewsIds.placeholder)

        stateIcon = root.findViewById(ReviewsIds.placeholder_icon)

        emptyTitleView = root.findViewById(ReviewsIds.placeholder_title)

        retryButton = root.findViewById(ReviewsIds.placeholder_button)

        toolbar.setNavigationOnClickListener { FragmentUtils.close(this) }
        // Tablets get no back icon; phones get the back arrow tinted with header_icon_color.
        toolbar.setNavigationIcon(
            if (Screen.isTablet(requireContext())) {
                null
            } else {
                ThemeHelper.getTintedDrawable(CoreDrawables.navigation_back, CoreAttrs.header_icon_color)
            }
        )

        swipeRefreshLayout.setOnRefreshListener { dispatch(MarketItemReviewsAction.Refresh) }

        reviewsView.setAdapter(reviewsAdapter)
        reviewsView.addOnScrollListener(PaginationScrollListener(reloadAction))

        // Draws a hairline border of 0.5 dp, converted to pixels, in the theme's image border
        // color.
        productImageIv.setBorder(Screen.dp(0.5f), ThemeHelper.resolveColor(CoreAttrs.image_border_color))

        actionButton.onClick {
            dispatch(MarketItemReviewsAction.ActionButtonClick)
        }

        // Runs after stateIcon and retryButton are assigned above, which its lateinit reads
        // require.
        updateThemeIcon()

        ThemeHelper.addThemeListener(themeListener)

        // A pull-to-refresh load (isRefreshing true) shows only the swipe spinner and hides the
        // progress bar. A first load does the reverse. In both cases the placeholder and the
        // action button are hidden.
        renderState(state.loading) { action ->
            renderValue(action.isRefreshing) { isRefreshing ->
                progressBar.setVisible(!isRefreshing)
                swipeRefreshLayout.setRefreshing(isRefreshing)
                placeholderView.setVisible(false)
            }

            actionButton.setVisible(false)
        }

        renderState(state.content) { action ->
            renderValue(action.reviews) { reviews ->
                reviewsAdapter.setItems(reviews)
            }

            renderValue(action.productImage) { avatar ->
                productImageIv.runOnLayout { val view = this
                    val url = avatar?.getImageByWidth(view.width)?.url
                    productImageIv.load(url)
                }
            }

            renderValue(action.productName) { actionTitle ->
                productNameTv.setText(actionTitle)
            }

            renderValue(action.isActionButtonVisible) { showCreateReview ->
                actionButton.setVisible(showCreateReview)
            }

            // Whatever content arrives, every loading indicator and the error placeholder are
            // cleared here.
            progressBar.setVisible(false)

            swipeRefreshLayout.setRefreshing(false)

            placeholderView.setVisible(false)
        }

        // Error shows the placeholder, whose retry button dispatches Refresh via the listener set
        // in updateThemeIcon.
        renderState(state.error) {
            progressBar.setVisible(false)
            swipeRefreshLayout.setRefreshing(false)
            placeholderView.setVisible(true)
            actionButton.setVisible(false)
        }
    }

    private fun updateThemeIcon() {
        // The light or dark placeholder drawable follows the current theme; it is re-evaluated on
        // each theme change via themeListener.
        val icon = if (ThemeHelper.isDarkTheme()) ReviewsDrawables.placeholder_dark else ReviewsDrawables.placeholder_light

        stateIcon.setImageResource(icon)

        // The click listener is re-assigned on each call, replacing the previous one, so retry
        // always dispatches a single Refresh.
        retryButton.setClickListener {
            dispatch(MarketItemReviewsAction.Refresh)
        }
    }

    private fun copyToClipboard(text: CharSequence) {
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The same text is used as both the clip label and its content.
        val clipData = ClipData.newPlainText(text, text)

        clipboard.setPrimaryClip(clipData)
    }
}
