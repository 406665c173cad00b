/*
 * Shows the second music promo screen, a list offering a special offer, paid subscriptions or
 * staying on the free plan. createView builds one RecyclerView from adapters joined in a fixed
 * order. Clickable rows report back to onClick, while subscription rows start an in-app purchase
 * whose result reaches PurchaseListener. Every action logs through the optional stat object, and
 * most of them end by closing the navigator. The special offer is requested from the API behind a
 * progress indicator, and on success a confirmation snackbar appears shortly after the promo
 * closes. The only saved state is the controlsHidden flag and the stat object, written and read in
 * the same order.
 */
package com.vk.promo.music

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.audio.AudioGetOnboardingOffer
import com.vk.api.base.ApiErrorHandler
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.common.ActivityTracker
import com.vk.core.snackbar.VkSnackbar
import com.vk.core.extensions.wrapProgress
import com.vk.core.serialize.Serializer
import com.vk.core.util.toActivity
import com.vk.extensions.setVisible
import com.vk.im.R
import com.vk.lists.ListAdapters
import com.vk.music.logger.MusicLogger
import com.vk.music.model.impl.SubscriptionsModelImpl
import com.vk.music.ui.common.ClickableLayoutAdapter
import com.vk.music.ui.common.StaticLayoutAdapter
import com.vk.promo.PromoNavigator
import com.vk.promo.PromoViewController
import com.syvitix.android.data.PurchasesManager
import com.syvitix.android.data.Subscription
import com.syvitix.android.fragments.money.music.MusicPurchaseHelper
import io.reactivex.functions.Consumer

class MusicPromoSlide2ViewController(
    private val controlsHidden: Boolean,
    private val stat: MusicPromoStat?
) : PromoViewController, View.OnClickListener {
    /**
     * Runs the subscription purchase flow; purchaseListener receives its outcome.
     */
    private val subscriptions = MusicPurchaseHelper<Subscription>()
    private val purchaseListener = PurchaseListener()
    /**
     * Assigned in createView, so clicks and purchase callbacks that come before that do nothing.
     */
    private var navigator: PromoNavigator? = null

    /**
     * Must read in the order writeToStream writes: the flag first, then the stat object.
     */
    constructor(s: Serializer) : this(
        s.readBoolean(),
        s.readStreamParcelable<MusicPromoStat>(MusicPromoStat::class.java.classLoader)
    )

    override fun createView(inflater: LayoutInflater, container: ViewGroup, promoNavigator: PromoNavigator): View {
        val layout = inflater.inflate(R.layout.music_no_more_bg_slide2, container, false)
        navigator = promoNavigator

        layout.findViewById<View>(R.id.close).apply {
            setOnClickListener(this@MusicPromoSlide2ViewController)
            // controlsHidden hides the close button, the toolbar title and the divider; INVISIBLE
            // keeps the close button's space.
            visibility = if (controlsHidden) View.INVISIBLE else View.VISIBLE
        }

        // Five fixed rows: the first uses the top background, the last uses the bottom one and the
        // rest use the middle one, so the list draws as one grouped block.
        val options = listOf(
            PromoOption(
                R.string.music_promo_no_more_option_1,
                R.drawable.music_promo_bg_top,
                true
            ),
            PromoOption(
                R.string.music_promo_no_more_option_2,
                R.drawable.music_promo_bg_middle,
                true
            ),
            PromoOption(
                R.string.music_promo_no_more_option_3,
                R.drawable.music_promo_bg_middle,
                false
            ),
            PromoOption(
                R.string.music_promo_no_more_option_4,
                R.drawable.music_promo_bg_middle,
                false
            ),
            PromoOption(
                R.string.music_promo_no_more_option_5,
                R.drawable.music_promo_bg_bottom,
                false
            )
        )

        layout.findViewById<View>(R.id.toolbar_title).setVisible(!controlsHidden)
        layout.findViewById<View>(R.id.divider).setVisible(!controlsHidden)
        layout.findViewById<RecyclerView>(R.id.music_no_more_options)
            .apply {
                layoutManager = LinearLayoutManager(context)
                // On screen the rows appear as header, option rows, special offer, subscription
                // offers, then the continue-for-free row. Both clickable layouts send their clicks
                // to this controller's onClick, which matches their button ids.
                adapter = ListAdapters.concat(
                    StaticLayoutAdapter(R.layout.music_promo_options_header),
                    PromoOptionsAdapter(options),
                    ClickableLayoutAdapter(R.layout.music_promo_special_offer, this@MusicPromoSlide2ViewController),
                    SubscriptionOffersAdapter(
                        SubscriptionsModelImpl(),
                        {
                            // Starts the in-app purchase of the chosen subscription
                            val activity = context?.toActivity()
                            // If the list's context gives no activity, nothing happens, and no
                            // stat event is sent either.
                            if (activity != null) {
                                stat?.logInappClick()
                                // The promo closes before the purchase flow opens, so the purchase
                                // result comes in through purchaseListener after this slide is
                                // gone.
                                promoNavigator.close()
                                subscriptions.purchase(activity, it, purchaseListener)
                            }
                        }
                    ),
                    ClickableLayoutAdapter(
                        R.layout.music_promo_continue_using_free_plan,
                        this@MusicPromoSlide2ViewController
                    )
                )
                // The list does not take part in nested scrolling, so its scroll events are not
                // handed to an enclosing scrolling parent.
                isNestedScrollingEnabled = false
                addItemDecoration(MusicPromoItemDecoration())
                setHasFixedSize(true)
            }

        container.addView(layout)
        return layout
    }

    override fun onViewDestroyed() {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
    }

    override fun onClick(v: View?) {
        if (v == null) return
        when(v.id) {
            R.id.continue_using_free_plan_btn -> {
                stat?.logContinueFree()
                navigator?.close()
            }
            R.id.close -> {
                stat?.logSkipSecondScreen()
                navigator?.close()
            }
            R.id.special_offer_btn -> {
                stat?.logGetOffer()
                // wrapProgress shows a non-cancelable progress indicator during the call. On
                // error, doOnError runs ApiErrorConsumer first, and then ErrorLogConsumer receives
                // the same error in subscribe.
                AudioGetOnboardingOffer().toObservable()
                    .wrapProgress(v.context, cancelable = false)
                    .doOnError(ApiErrorConsumer(v))
                    .subscribe(Consumer {
                        navigator?.close()
                        // The snackbar is posted on the view 800 ms later, after the promo has
                        // closed, and shows on whichever activity is current at that moment.
                        v.postDelayed(ShowSnackbarRunnable, 800)
                        MusicLogger.info("AudioGetOnboardingOffer", it)
                    }, ErrorLogConsumer)
            }
        }
    }

    override fun writeToStream(s: Serializer) {
        s.writeBoolean(controlsHidden)
        s.writeStreamParcelable(stat)
    }

    private object ShowSnackbarRunnable: Runnable {
        override fun run() {
            // If no activity is current when this runs, no snackbar is shown; otherwise the
            // snackbar stays for 3000 ms.
            ActivityTracker.currentActivity()?.let { activity ->
                VkSnackbar.Builder(activity)
                    .setDuration(3000L)
                    .setMessage(R.string.music_promo_snackbar_text)
                    .setIcon(R.drawable.ic_snackbar_done_24)
                    .show()
            }
        }
    }

    private object ErrorLogConsumer: Consumer<Throwable> {
        override fun accept(error: Throwable?) {
            MusicLogger.error(error)
        }
    }

    private class ApiErrorConsumer(private val view: View) : Consumer<Throwable> {
        override fun accept(error: Throwable?) {
            // Only API execution errors go to the shared handler with the view's context; other
            // errors are left to ErrorLogConsumer.
            if (error is VKApiExecutionException) {
                ApiErrorHandler.handle(error, view.context)
            }
        }
    }

    // Closes the promo once a subscription has been bought.
    private inner class PurchaseListener: PurchasesManager.Callback<Subscription> {
        /**
         * Marks the subscription as bought when one is passed in, and closes the promo.
         */
        override fun onPurchased(subscription: Subscription?) {
            subscription?.purchased = true
            navigator?.close()
        }

        override fun onPurchaseFailed(subscription: Subscription?) {
        }
    }

    companion object {
        // Restores the controller from its serialized state.
        @JvmField
        val CREATOR = object : Serializer.Creator<MusicPromoSlide2ViewController> {
            override fun createFromSerializer(s: Serializer) = MusicPromoSlide2ViewController(s)

            override fun newArray(size: Int) = kotlin.arrayOfNulls<MusicPromoSlide2ViewController>(size)
        }
    }
}
