/*
 * A RelativeLayout holding a ViewPager, a page indicator, a next button and a close button for the
 * onboarding pages. bindAdapter must run before use, because it sets the pages, the indicator
 * count and the first label. Page changes, whether from swipes or from goToNextPage, go through
 * onPageSelected to updatePage, which refreshes the button label and the indicator. Leaving the
 * last page or tapping close calls onFinishedListener.
 */
package com.vk.shoppingcenter.fragment.onboarding

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.vk.core.widget.PageIndicator
import com.vk.extensions.inflate
import com.vk.im.R

class OnboardingView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    var onFinishedListener: (() -> Unit)? = null

    private var buttonTextResProvider: ((Int) -> Int)? = null

    private val pageChangeListener = PageChangeListener()

    private val pager: ViewPager
    private val nextButton: Button

    private val pageIndicator: PageIndicator

    private val closeButton: ImageView

    init {
        // Attaches the inner layout to this view, so the findViewById calls below find its
        // children.
        inflate(R.layout.view_onboarding, true)

        pager = findViewById(R.id.pager)
        nextButton = findViewById(R.id.next_button)
        pageIndicator = findViewById(R.id.page_indicator)
        closeButton = findViewById(R.id.close_button)

        nextButton.setOnClickListener(::onNextClick)
        closeButton.setOnClickListener(::onCloseClick)

        pager.addOnPageChangeListener(pageChangeListener)
    }

    /**
     * Moves pager to the next page or ends flow if its a last page
     */
    fun goToNextPage() {
        val currentItemPos = pager.currentItem
        val totalPages = pager.adapter?.count ?: 0

        // An empty or missing adapter counts as invalid, so tapping next just finishes.
        val isValidItemPos = totalPages > 0 && currentItemPos != -1

        // With 4 pages, position 2 moves to page 3, while position 3 fails 3 < 3 and ends the
        // flow.
        if (isValidItemPos && currentItemPos < totalPages - 1) {
            pager.setCurrentItem(currentItemPos + 1, true)
        } else {
            onFinishedListener?.invoke()
        }
    }

    fun bindAdapter(adapter: PagerAdapter, buttonTextResProvider: (Int) -> Int) {
        pager.setAdapter(adapter)
        this.buttonTextResProvider = buttonTextResProvider
        pageIndicator.setCountOfPages(adapter.count)
        // Sets the first page's label and indicator directly instead of waiting for a page
        // selection callback.
        updatePage(0)
    }

    fun updatePage(position: Int) {
        // Without a provider the button keeps its current text, and the indicator is still
        // updated.
        buttonTextResProvider?.run {
            val textRes = this(position)
            nextButton.setText(textRes)
        }
        pageIndicator.selectPage(position, true)
    }

    private fun onNextClick(view: View) {
        goToNextPage()
    }

    private fun onCloseClick(view: View) {
        onFinishedListener?.invoke()
    }

    private inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageScrollStateChanged(position: Int) {
        }

        override fun onPageSelected(position: Int) {
            updatePage(position)
        }
    }

}
