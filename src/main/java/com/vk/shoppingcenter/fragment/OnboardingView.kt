/*
 * A vertical onboarding view that pairs a ViewPager with a page indicator and a single button,
 * which advances through the pages and, past the last one, reports completion through
 * onFinishedListener. setAdapter must be called after construction, since it installs the pages
 * and the per-page button label. Every page change, by swipe or by button, goes through showPage,
 * which keeps the label and the indicator in step.
 */
package com.vk.shoppingcenter.fragment

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.vk.core.widget.PageIndicator
import com.vk.extensions.inflate
import com.vk.im.R

class OnboardingView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var pager: ViewPager
    private lateinit var nextButton: Button
    private lateinit var pageIndicator: PageIndicator
    /**
     * Maps a page index to a string resource id for the button, and stays null until setAdapter is
     * called.
     */
    private var buttonTextProvider: ((Int) -> Int)? = null

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            showPage(position)
        }
    }
    
    var onFinishedListener: (() -> Unit)? = null

    init {
        inflate(R.layout.layout_onboarding_view, true)
        orientation = VERTICAL
        pager = findViewById(R.id.pager)
        nextButton = findViewById(R.id.next_button)
        pageIndicator = findViewById(R.id.page_indicator)
        nextButton.setOnClickListener { onNextClicked() }
        pager.addOnPageChangeListener(pageChangeListener)
    }

    fun setAdapter(adapter: PagerAdapter, buttonTextResProvider: (Int) -> Int) {
        pager.adapter = adapter
        buttonTextProvider = buttonTextResProvider
        pageIndicator.setCountOfPages(adapter.count)
        // Applies the first page's label and indicator state directly instead of waiting for a
        // page-change callback.
        showPage(0)
    }

    private fun showPage(pageIndex: Int) {
        buttonTextProvider?.let {
            nextButton.setText(it.invoke(pageIndex))
        }
        pageIndicator.selectPage(pageIndex, true)
    }

    fun onNextClicked() {
        val currentItem = pager.currentItem
        val count = pager.adapter?.count ?: 0
        // With 3 pages, item 1 moves to item 2, while item 2 (the last page) or an empty adapter
        // fires the finish listener.
        if (count > 0 && currentItem != -1 && currentItem < count - 1) {
            pager.setCurrentItem(currentItem + 1, true)
        } else {
            onFinishedListener?.invoke()
        }
    }
}
