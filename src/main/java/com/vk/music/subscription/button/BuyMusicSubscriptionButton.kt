/*
 * Provides a clickable button that shows a subscription price, a progress spinner or an
 * unavailability message, driven by SubscriptionButtonModel callbacks. A model is built by
 * modelFactory each time the view attaches to a window, and it is detached and dropped when the
 * view detaches. A factory assigned after construction only takes effect on the next attach.
 * Unless the style's first boolean attribute is false, init installs a
 * DefaultSubscriptionButtonModel factory. Clicks pass the model's current subscription to
 * onBuySubscriptionClickedListener and do nothing while no subscription is loaded.
 */
package com.vk.music.subscription.button

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.vk.extensions.setVisible
import com.vk.im.R
import com.syvitix.android.data.Subscription

class BuyMusicSubscriptionButton @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyle: Int = R.attr.BuyMusicSubscriptionButtonStyle
                                                          ) : ConstraintLayout(context, attrs, defStyle), SubscriptionButtonModel.Listener {

    /**
     * With this default, no model is created and the button never receives callbacks.
     */
    var modelFactory: () -> SubscriptionButtonModel? = { null }

    var onBuySubscriptionClickedListener: (Subscription) -> Unit = {}
    /**
     * By default this puts the price in the title and shows the subtitle only when the
     * subscription has one. Replacing it changes both texts.
     */
    var onPriceResolvedListener: (TextView, TextView, Subscription) -> Unit =
            { titleView, subtitleView, subscription ->

                titleView.text = context.getString(R.string.musc_bmsb_title_buy, subscription.price)
                if (subscription.hasSubtitle()) {
                    subtitleView.text = context.getString(R.string.music_bmsb_subtitle)
                    subtitleView.setVisible(true)
                } else {
                    subtitleView.setVisible(false)
                }
            }
    var onPriceFailedListener: () -> Unit = {}

    private var model: SubscriptionButtonModel? = null

    val subscription: Subscription?
        get() = model?.getSubscription()

    private val progressBar: ProgressBar
    private val titleView: TextView
    private val subtitleView: TextView
    private val errorView: TextView

    init {

        LayoutInflater.from(context).inflate(R.layout.music_buy_subscription_layout, this)

        progressBar = findViewById<ProgressBar>(R.id.bmsb_progress).also {
            // Tints the spinner white to match the button.
            it.indeterminateDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        }

        titleView = findViewById(R.id.bmsb_title)
        subtitleView = findViewById(R.id.bmsb_subtitle)
        errorView = findViewById(R.id.bmsb_error)

        setOnClickListener {
            model?.getSubscription()?.let {
                onBuySubscriptionClickedListener(it)
            }
        }

        // Indices 0 and 1 follow the attribute order of the BuyMusicSubscriptionButton styleable.
        // Recycling in finally releases the typed array even if a read throws.
        context.theme.obtainStyledAttributes(attrs, R.styleable.BuyMusicSubscriptionButton,
                defStyle, 0).apply {
            try {
                if (getBoolean(0, true)) {
                    modelFactory = { DefaultSubscriptionButtonModel() }
                }
                errorView.setTextColor(getColor(1, Color.WHITE))
            } finally {
                this.recycle()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // A fresh model is created on every attach, because detach discards the previous one.
        model = modelFactory()
        attachModel()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Detaching first stops the old model from calling back into this view once it is off
        // screen.
        model?.detach()
        model = null
    }


    fun attachModel() {
        // Has no effect when there is no model.
        model?.attach(this)
    }

    override fun bindSubscription(subscription: Subscription) {
        this.isEnabled = true

        // Shows the title and hides every other child, then makes the subtitle visible as well.
        // The listener may hide the subtitle again.
        showOnly(titleView, true)
        showOnly(subtitleView, false)
        onPriceResolvedListener.invoke(titleView, subtitleView, subscription)

        // Lays the view out again because the new texts can change its size.
        requestLayout()
    }

    override fun showProgress() {
        this.isEnabled = false
        showOnly(progressBar, true)
    }

    override fun showUnavailable(cause: Int) {
        this.isEnabled = false
        showOnly(errorView, true)

        // Cause 1 maps to the device message and 2 to the region message. Any other value falls
        // back to the unknown message.
        errorView.setText(when (cause) {
            1 ->
                R.string.music_subscription_unavailable_device
            2 ->
                R.string.music_subscription_unavailable_region
            else ->
                R.string.music_subscription_unavailable_unknown
        })

        onPriceFailedListener.invoke()
    }

    /**
     * The given view is always made visible. Other children are hidden only when hideOthers is
     * true, otherwise they keep their current visibility.
     */
    private fun showOnly(view: View, hideOthers: Boolean) {
        val childCount = childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child == view) {
                child.visibility = View.VISIBLE
            } else if (hideOthers) {
                child.visibility = View.GONE
            }
        }
    }
}
