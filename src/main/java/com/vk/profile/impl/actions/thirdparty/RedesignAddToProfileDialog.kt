/*
 * Shows a full-screen dialog for adding a mini app to the user's profile with a chosen privacy
 * rule. On view creation it fetches a two-page card (an image and a caption per page) and caches
 * it in cardModel. It shows the dark or light images in a ViewPager2 to match the current theme,
 * and a theme change reloads them from that cache. The first successful card image load starts an
 * auto-scroll that moves the pager up to four times and stops early on a touch. The add button
 * sends the request with the selected privacy and reports the outcome through a fragment result,
 * or hands over to another dialog for one API error code. All subscriptions live in one
 * CompositeDisposable, which is cleared on dismiss and on theme change.
 */
package com.vk.profile.impl.actions.thirdparty

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.vk.api.execute.Action
import com.vk.api.generated.apps.dto.AppsGetAddToProfileModalCardResponseDto
import com.vk.api.generated.base.dto.BaseBoolIntDto
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.extensions.addSubscription
import com.vk.core.ui.VKModalSpinnerBottomSheet
import com.vk.core.ui.themes.VKTheme
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load
import com.vk.profile.impl.dialog.FullScreenDialog
import com.vk.profile.impl.dialog.profile.VKChangeProfileAppsModalDialog
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.api.dto.app.WebImage
import com.vk.superapp.api.dto.app.WebImageSize
import com.vk.superapp.api.dto.app.WebPhoto
import com.syvitix.android.data.PrivacyRules
import java.util.concurrent.TimeUnit
import com.vk.core.ui.themes.ThemeHelper as AppTheme
import xsna.AppsApi
import io.reactivex.schedulers.Schedulers as BackgroundSchedulers
import com.vk.core.util.Dismissable
import io.reactivex.disposables.CompositeDisposable as DisposableHolder
import profile.R.drawable as Drawables
import xsna.FragmentNavigator
import profile.R.id as Ids
import xsna.ImageLoadCallback
import profile.R.layout as Layouts
import io.reactivex.Observable as RxObservable
import io.reactivex.subjects.PublishSubject as RxPublishSubject
import io.reactivex.android.schedulers.AndroidSchedulers as RxSchedulers
import io.reactivex.Single as RxSingle
import profile.R.string as Strings
import profile.R.style as Styles
import xsna.Toasts
import com.vk.extensions.findView
import viewext.setOnClick
import xsna.subscribeWithLog
import xsna.toApiCall
import xsna.toRequest

internal class RedesignAddToProfileDialog : FullScreenDialog() {

    companion object {
        /**
         * Index 0 is a heading, so the selectable choices sit at indices 1 to 3. privacyIndex, the
         * bottom sheet item indices and privacySetName all rely on these positions.
         */
        val privacyItems = listOf(
            PrivacyItem.TextItem(Strings.add_to_profile_privacy_title),
            PrivacyItem.ChoiceItem(Strings.privacy_all),
            PrivacyItem.ChoiceItem(Strings.privacy_friends, Drawables.ic_privacy_lock),
            PrivacyItem.ChoiceItem(Strings.privacy_only_me, Drawables.ic_privacy_lock),
        )
    }

    /**
     * Fields are written and read in the same order, application then ttl. A null application on
     * read throws.
     */
    data class Data(val webApiApplication: WebApiApplication, val ttl: Int) : Parcelable {
        constructor(parcel: Parcel) : this(
            webApiApplication = parcel.readParcelable(WebApiApplication::class.java.classLoader)!!,
            ttl = parcel.readInt(),
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(webApiApplication, flags)
            dest.writeInt(ttl)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                return Data(parcel)
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Sent back under RESULT_EXTRA only when the server answers YES. privacy holds the server key
     * of the chosen rule.
     */
    class AddToProfileResult(val ttl: Int, val privacy: String) : Parcelable {
        constructor(parcel: Parcel) : this(
            ttl = parcel.readInt(),
            privacy = parcel.readString()!!,
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(ttl)
            dest.writeString(privacy)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<AddToProfileResult> {
            override fun createFromParcel(parcel: Parcel): AddToProfileResult {
                return AddToProfileResult(parcel)
            }

            override fun newArray(size: Int): Array<AddToProfileResult?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * loadCardData and sendAddRequest read this ARG_DATA entry and return early when it is absent.
     */
    class ArgsBuilder(data: Data) : FragmentNavigator(RedesignAddToProfileDialog::class.java) {
        init {
            args.putParcelable(ARG_DATA, data)
        }
    }

    sealed class PrivacyItem(
        val titleRes: Int,
    ) {
        class TextItem(titleRes: Int) : PrivacyItem(titleRes)
        class ChoiceItem(titleRes: Int, val iconRes: Int = -1) : PrivacyItem(titleRes)
    }

    /**
     * Each viewType must match a case in CardAdapter.onCreateViewHolder, which throws for any
     * other value.
     */
    sealed class CardItem(
        val viewType: Int,
    ) {
        class ImageTextItem(val imageUrl: String, val titleRes: Int) : CardItem(23)
        object LoadingItem : CardItem(21)
        object FooterItem : CardItem(22)
    }

    /**
     * Holds a single list of CardItem that is always replaced whole: one LoadingItem while
     * fetching, one FooterItem on error, or the two image pages. onRetry goes to the footer
     * button, onFooter to an image load failure, and onPager to an image load success.
     */
    private class CardAdapter(
        val onRetry: () -> Unit,
        val onFooter: () -> Unit,
        val onPager: () -> Unit,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Starts with the loading item so the pager shows the loading layout before the first
         * fetch result arrives.
         */
        private var items = listOf<CardItem>(CardItem.LoadingItem)

        @SuppressLint("NotifyDataSetChanged")
        fun updateItems(items: List<CardItem>) {
            this.items = items
            notifyDataSetChanged()
        }

        override fun getItemViewType(position: Int): Int {
            return items[position].viewType
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * LoadingItem needs no binding. The as? casts skip binding, rather than throw, when the
         * holder type does not match.
         */
        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
        ) {
            val item = items[position]
            if (item == CardItem.FooterItem) {
                (holder as? ActionViewHolder)?.bind()
            } else if (item is CardItem.ImageTextItem) {
                (holder as? ImageViewHolder)?.bind(item)
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return when (viewType) {
                21 -> LoadingViewHolder(parent)
                22 -> ActionViewHolder(parent, onRetry)
                23 -> ImageViewHolder(parent, onFooter, onPager)
                else -> throw IllegalStateException("Invalid view type!")
            }
        }
    }

    private class LoadingViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(AppTheme.themedContext()).inflate(Layouts.item_add_to_profile_loading, parent, false)
    )

    /**
     * Error page. divider is the retry_button view, and its click runs onRetry, which reloads the
     * card; bind picks the error image for the current theme.
     */
    private class ActionViewHolder(parent: ViewGroup, val onClick: () -> Unit) : RecyclerView.ViewHolder(
        LayoutInflater.from(AppTheme.themedContext()).inflate(Layouts.item_add_to_profile_error, parent, false)
    ) {
        private val icon = itemView.findView<ImageView>(Ids.error_image)
        val divider = itemView.findView<View>(Ids.retry_button)

        init {
            divider.setOnClick { onClick() }
        }

        fun bind() {
            icon.setImageResource(if (AppTheme.isDark()) Drawables.img_error_dark else Drawables.img_error_light)
        }
    }

    /**
     * The image load callback is set once per holder, so every later load into this view reports
     * to the same onLoadError and onLoaded.
     */
    private class ImageViewHolder(
        parent: ViewGroup,
        val onLoadError: () -> Unit,
        val onLoaded: () -> Unit,
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(AppTheme.themedContext()).inflate(Layouts.item_add_to_profile_card, parent, false)
    ) {
        private val image = itemView.findView<VKImageView>(Ids.card_image).apply {
            setOnLoadCallback(object : ImageLoadCallback {
                override fun onError(url: String?, throwable: Throwable?) {
                    onLoadError()
                }

                override fun onSuccess(url: String?, width: Int, height: Int) {
                    onLoaded()
                }
            })
        }
        private val label = itemView.findView<TextView>(Ids.card_caption)

        fun bind(item: CardItem.ImageTextItem) {
            label.setText(item.titleRes)
            image.load(item.imageUrl)
        }
    }

    /**
     * primaryItems carry the dark image URLs and secondaryItems the light ones, in page order.
     * info supplies the Action built when the add call fails with code 1262.
     */
    class CardModel(
        val primaryItems: List<CardItem.ImageTextItem>,
        val secondaryItems: List<CardItem.ImageTextItem>,
        val info: CardInfo,
    )

    class CardInfo(
        val title: String,
        val subtitle: String,
        val photo: WebPhoto,
    )

    private val disposables = DisposableHolder()

    /**
     * Filled after the first successful fetch. From then on loadCardModel returns it without a
     * network call, for theme changes and retries alike.
     */
    private var cardModel: CardModel? = null
    /**
     * Index into privacyItems. It starts at 1, the first choice, because 0 is the heading.
     */
    private var privacyIndex = 1
    private var icon: ImageView? = null
    private var titleView: TextView? = null
    private var pager: ViewPager2? = null
    private var confirmButton: Button? = null

    /**
     * Set by the first image load success, so the auto-scroll is set up only once for this dialog
     * instance.
     */
    private var pagerBusy = false
    private var adapter: CardAdapter? = null

    private var resultSent = false

    /**
     * Clearing first stops any running auto-scroll and pending fetch. The reload then swaps
     * between dark and light pages, reusing cardModel when it is cached.
     */
    override fun onThemeChanged(theme: VKTheme) {
        super.onThemeChanged(theme)

        disposables.clear()
        loadCardData()
    }

    /**
     * Built on first access because it needs requireContext. That first access happens when the
     * privacy label is tapped, after the view exists.
     */
    private val bottomSheet by lazy {
        VKModalSpinnerBottomSheet().build(requireContext(), ::handleItemClick)
    }

    /**
     * item.index is the privacyItems position set in buildPrivacyItems, so it can be stored
     * directly as privacyIndex.
     */
    private fun handleItemClick(item: VKModalSpinnerBottomSheet.ModalSpinnerItem.SpinnerBottomSheetUiItem) {
        privacyIndex = item.index
        bottomSheet.hide()
        updatePrivacyLabel()
    }

    /**
     * Returns the cached model when present. Otherwise it fetches, takes the first emission (an
     * empty stream becomes an error), converts it and caches it only on success, so a failed fetch
     * leaves cardModel null.
     */
    private fun loadCardModel(appId: Long): RxSingle<CardModel> {
        return cardModel?.let {
            RxSingle.just(it)
        } ?: AppsApi.service().getAddToProfileModalCard(appId.toInt()).toRequest().toUiObservable().firstOrError()
            .map { toCardModel(it) }.doOnSuccess {
                cardModel = it
            }
    }

    /**
     * Keeps each entry's privacyItems index on its row and marks only the ChoiceItem at
     * privacyIndex as selected; the heading becomes a title row.
     */
    private fun buildPrivacyItems(): List<VKModalSpinnerBottomSheet.ModalSpinnerItem> {
        return privacyItems.mapIndexed { index, item ->
            when (item) {
                is PrivacyItem.ChoiceItem -> VKModalSpinnerBottomSheet.ModalSpinnerItem.SpinnerBottomSheetUiItem(
                    item.titleRes,
                    index == privacyIndex,
                    index
                )
                is PrivacyItem.TextItem -> VKModalSpinnerBottomSheet.ModalSpinnerItem.TitleItem(item.titleRes)
            }
        }
    }

    /**
     * Choices that carry an icon (friends, only me) get the limited icon and the rest get the
     * public one. An index outside the list changes nothing.
     */
    private fun updatePrivacyLabel() {
        privacyItems.getOrNull(privacyIndex)?.let { privacyItem ->
            titleView?.setText(privacyItem.titleRes)
            val iconRes = if (privacyItem is PrivacyItem.ChoiceItem && privacyItem.iconRes != -1) {
                Drawables.ic_privacy_limited
            } else Drawables.ic_privacy_public
            icon?.setImageResource(iconRes)
        }
    }

    /**
     * setupViews must run first, because loadCardData pushes items into the adapter and toggles
     * the buttons it creates.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
        loadCardData()
    }

    /**
     * Clearing after dismissal stops in-flight requests and the auto-scroll from touching the
     * dialog's views.
     */
    override fun dismiss() {
        super.dismiss()
        disposables.clear()
    }

    private fun setupViews(view: View) {
        view.findView<View>(Ids.close_button).setOnClick {
            sendResult()
            disposables.clear()
        }
        val confirmButton = view.findView<Button>(Ids.add_button)
        confirmButton.setOnClick { sendAddRequest() }
        this.confirmButton = confirmButton
        // Retry reloads the card, an image error switches to the footer page, and the first image
        // success starts the auto-scroll.
        val adapter = CardAdapter({
            loadCardData()
        }, {
            handleFooter()
        }, {
            if (pagerBusy == false) {
                pagerBusy = true
                pager?.let { setupPagerTouch(it) }
            }
        })
        this.adapter = adapter
        val pager = view.findView<ViewPager2>(Ids.pager)
        (pager.getChildAt(0) as? RecyclerView)?.overScrollMode = View.OVER_SCROLL_NEVER
        pager.adapter = adapter
        // With a limit of 2 both pages are laid out ahead, so the second image also loads early
        // and can report success or error before any swipe.
        pager.offscreenPageLimit = 2
        this.pager = pager
        this.icon = view.findView(Ids.privacy_icon)
        val titleView = view.findView<TextView>(Ids.privacy_text)
        this.titleView = titleView
        // Rows are rebuilt on every open so the sheet marks the current privacyIndex as selected.
        titleView.setOnClick {
            bottomSheet.setData(buildPrivacyItems())
            bottomSheet.show(BOTTOM_SHEET_KEY)
        }
        updatePrivacyLabel()
    }

    private fun setButtonsEnabled(isEnabled: Boolean) {
        confirmButton?.isEnabled = isEnabled
        titleView?.isEnabled = isEnabled
    }

    /**
     * Shows the loading page and disables the add and privacy controls until a result arrives.
     * Without ARG_DATA it returns and the dialog stays in this state.
     */
    private fun loadCardData() {
        setButtonsEnabled(false)
        adapter?.updateItems(listOf(CardItem.LoadingItem))

        val data = arguments?.getParcelable<Data>(ARG_DATA) ?: return

        // Success shows the theme's pages and re-enables the controls; any error shows the retry
        // footer.
        disposables.addSubscription(
            loadCardModel(data.webApiApplication.id).subscribe(
                { model ->
                    onCardLoaded(model)
                }) { _ ->
                onCardLoadError()
            }
        )
    }

    private fun onCardLoaded(model: CardModel) {
        // primaryItems hold the dark URLs (see toCardModel), so a dark theme uses them and a light
        // theme uses secondaryItems.
        val items = if (AppTheme.isDark()) model.primaryItems else model.secondaryItems
        adapter?.updateItems(items)
        setButtonsEnabled(true)
    }

    private fun onCardLoadError() {
        handleFooter()
    }

    /**
     * Uses appId, the selected privacy key and ttl. Controls stay disabled until onAddResult or
     * onAddError runs.
     */
    private fun sendAddRequest() {
        val data = arguments?.getParcelable<Data>(ARG_DATA) ?: return

        // privacySetName throws outside 1 to 3. handleItemClick only stores indices of choice
        // rows, and those are 1 to 3.
        val privacy = privacySetName(privacyIndex)

        setButtonsEnabled(false)

        disposables.addSubscription(
            AppsApi.service().addToProfile(data.webApiApplication.appId, listOf(privacy), data.ttl)
                .toApiCall()
                .toUiObservable()
                .subscribe({ status ->
                    onAddResult(data, privacy, status)
                }) { e ->
                    onAddError(e)
                }
        )
    }

    /**
     * For a VKApiExecutionException with code 1262 and a cached card, it opens
     * VKChangeProfileAppsModalDialog with the same app, ttl and privacy and an Action made from
     * the card title and photo. Without a cached card, nothing is shown. Any other error shows a
     * generic toast, and the controls are re-enabled in every case.
     */
    private fun onAddError(e: Throwable) {
        if (e is VKApiExecutionException && e.code == 1262) {
            arguments?.getParcelable<Data>(ARG_DATA)?.let { data ->
                val card = cardModel
                if (card != null) {
                    val privacy = privacySetName(privacyIndex)
                    val action = Action(card.info.title, card.info.photo)
                    openAppsDialog(data, privacy, action)
                }
            }
        } else {
            Toasts.show(Strings.error_common)
        }
        setButtonsEnabled(true)
    }

    /**
     * A status other than YES still closes the dialog, but with an empty bundle, so the listener
     * finds no RESULT_EXTRA.
     */
    private fun onAddResult(
        data: Data,
        privacy: String,
        status: BaseBoolIntDto
    ) {
        val bundle = Bundle()
        if (status == BaseBoolIntDto.YES) {
            bundle.putParcelable(RESULT_EXTRA, AddToProfileResult(data.ttl, privacy))
        }
        setButtonsEnabled(true)
        sendResult(bundle)
    }

    /**
     * Keeps the add and privacy controls disabled while only the retry page is shown.
     */
    private fun handleFooter() {
        adapter?.updateItems(listOf(CardItem.FooterItem))
        setButtonsEnabled(false)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupPagerTouch(pager: ViewPager2) {
        val resetEvents = RxPublishSubject.create<Unit>()
        pager.getChildAt(0).setOnTouchListener { _, _ ->
            resetEvents.onNext(Unit)
            false
        }
        // Kept in disposables, so dismiss or a theme change also ends the auto-scroll.
        disposables.addSubscription(
            RxObservable.interval(3L, TimeUnit.SECONDS)
                .subscribeOn(BackgroundSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .map { i -> ((i + 1) % 2).toInt() }
                .map { index -> animatePager(pager, index, PAGER_ANIMATION_DURATION_MS) }
                .take(4L)
                .flatMapMaybe {
                    resetEvents.firstElement().doOnSuccess { _ -> it.dismiss() }
                }
                .firstElement()
                .subscribeWithLog()
        )
    }

    /**
     * Example: a pager 1080 px wide moving from page 0 to page 1 gives a distance of 1080, and the
     * animator runs 0 to 1080 over the duration. Moving back from 1 to 0 gives -1080 and drags the
     * other way. The returned handle cancels the animator.
     */
    private fun animatePager(
        pager: ViewPager2,
        toPosition: Int,
        duration: Long
    ): Dismissable {
        val fastInSlowOut = PathInterpolator(0.42f, 0f, 0.58f, 1f)
        val distance = (toPosition - pager.currentItem) * pager.width
        val animation = ValueAnimator.ofInt(0, distance)
        var prevAnimValue = 0
        animation.addUpdateListener { anim ->
            val value = anim.animatedValue as Int
            // fakeDragBy takes an offset relative to the last call, so only the step since the
            // previous frame is applied. It is negated so that a positive distance moves toward
            // the higher page.
            pager.fakeDragBy(-(value - prevAnimValue).toFloat())
            prevAnimValue = value
        }
        // fakeDragBy only takes effect between beginFakeDrag and endFakeDrag, which this listener
        // calls on start and end.
        animation.addListener(PagerAnimatorListener(pager))
        animation.interpolator = fastInSlowOut
        animation.duration = duration
        animation.start()
        return DismissableAnimation(animation)
    }

    /**
     * Posts the bundle under RESULT_KEY to the parent fragment manager, then dismisses, which also
     * clears subscriptions. The default empty bundle means nothing was added.
     */
    private fun sendResult(data: Bundle = Bundle()) {
        parentFragmentManager.setFragmentResult(RESULT_KEY, data)
        resultSent = true
        dismiss()
    }

    override fun getStyleResId(): Int {
        return Styles.full_screen_dialog
    }

    override fun getLayoutResId(): Int {
        return Layouts.dialog_add_to_profile
    }

    /**
     * Both lists use the same captions in page order, with dark URLs first and light URLs second.
     * A null app image list becomes an empty size list.
     */
    private fun toCardModel(dto: AppsGetAddToProfileModalCardResponseDto): CardModel {
        val primary = listOf(
            CardItem.ImageTextItem(dto.firstPageDarkUrl, Strings.add_to_profile_first_page_caption),
            CardItem.ImageTextItem(dto.secondPageDarkUrl, Strings.add_to_profile_second_page_caption)
        )
        val secondary = listOf(
            CardItem.ImageTextItem(dto.firstPageLightUrl, Strings.add_to_profile_first_page_caption),
            CardItem.ImageTextItem(dto.secondPageLightUrl, Strings.add_to_profile_second_page_caption)
        )
        return CardModel(
            primary,
            secondary,
            CardInfo(
                dto.app.title,
                dto.app.subtitle,
                WebPhoto(
                    WebImage(
                        dto.app.images?.map {
                            WebImageSize(
                                it.url,
                                it.height,
                                it.width
                            )
                        } ?: listOf()
                    )
                )
            )
        )
    }

    /**
     * Maps a privacyItems index to the rule's server key: 1 is all, 2 friends, 3 only me. Index 0
     * (the heading) or any other value throws IllegalArgumentException.
     */
    private fun privacySetName(index: Int): String {
        return when (index) {
            1 -> PrivacyRules.ALL
            2 -> PrivacyRules.FRIENDS
            3 -> PrivacyRules.ONLY_ME
            else -> throw IllegalArgumentException("Incorrect index")
        }.serverKey
    }

    /**
     * Does nothing when there is no activity. Otherwise it marks resultSent, shows the other
     * dialog on the activity's fragment manager and dismisses this one without posting a fragment
     * result.
     */
    private fun openAppsDialog(
        data: Data,
        privacy: String,
        action: Action,
    ) {
        activity?.supportFragmentManager?.let {
            resultSent = true
            VKChangeProfileAppsModalDialog.Builder(
                VKChangeProfileAppsModalDialog.Data(
                    data.webApiApplication,
                    data.ttl,
                    privacy,
                    action,
                    false,
                )
            )
                .build()
                .show(it, null)
            dismiss()
        }
    }
}

/**
 * RESULT_KEY and RESULT_EXTRA are what a result listener reads, and ARG_DATA is shared by
 * ArgsBuilder and every argument read.
 */
private const val RESULT_KEY = "add_to_profile_request_key"
private const val RESULT_EXTRA = "add_to_profile_result"
private const val ARG_DATA = "add_to_profile_data_extra"
private const val PAGER_ANIMATION_DURATION_MS = 300L
private const val BOTTOM_SHEET_KEY = "privacy_bottom_sheet"
