/*
 * Shows a horizontal carousel of account items above a ViewPager2 of matching pages, both fed by
 * one MultiAccountPresenter. onCreate builds and starts the presenter and publishes it through
 * MultiAccountPresenterHolder before any view exists. onViewCreated then sets up the title and
 * image views, the pager, the recycler and CarouselPagerSync, in that order, because each step
 * reads fields the earlier ones assign. Every item list the presenter emits goes to both adapters,
 * with placeholders dropped from the pages. The code treats a carousel position as the page
 * position plus one.
 */
package com.vk.im.ui.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.vk.core.extensions.setOnClickAction
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.Screen
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.im.ui.accounts.CenterLayoutManager

import xsna.AccountActions
import xsna.AccountItem
import xsna.AccountPage
import xsna.AccountPagesAdapter
import xsna.AccountsCarouselAdapter
import xsna.AccountsSource
import xsna.ActivityLaunchers
import xsna.AppContext
import xsna.BackgroundDrawables
import xsna.CarouselConfig
import xsna.CarouselItemDecoration
import xsna.CarouselPagerSync
import xsna.DimenExt
import xsna.DisposableBag
import xsna.DisposableExt
import xsna.FeatureSet
import xsna.Features
import xsna.MultiAccountPresenter
import xsna.MultiAccountPresenterHolder
import xsna.ResourceExt
import xsna.RoundedOutlineProvider
import xsna.Routers
import xsna.UiSchedulers

class ImSettingsMainFragmentMultiaccount : FragmentImpl() {

    private lateinit var presenter: MultiAccountPresenter
    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: CenterLayoutManager
    private lateinit var adapter: AccountsCarouselAdapter
    private lateinit var viewPager: ViewPager2
    private lateinit var pagerAdapter: AccountPagesAdapter
    private lateinit var titleView: TextView
    private lateinit var imageView: ImageView
    private lateinit var carouselHelper: CarouselPagerSync
    /**
     * Lazy because no context exists at construction; yields 0 if read while detached.
     */
    private val horizontalPadding: Int by lazy {
        context?.let { ResourceExt.dimenPx(it, R.dimen.im_accounts_carousel_item_size) } ?: 0
    }
    /**
     * Left offset that centres one item, e.g. (1080 - 200) / 2 = 440 px for a 1080 px screen and
     * 200 px items.
     */
    private val centerOffset by lazy {
        computeCenterOffset()
    }

    /**
     * First read in onCreate by the presenter, so requireContext must succeed by then; the screen
     * width is captured once.
     */
    private val carouselConfig: CarouselConfig by lazy {
        CarouselConfig(
            horizontalPadding,
            centerOffset,
            Screen.width(requireContext())
        )
    }


    /**
     * The same instance goes to the adapter and is added to the recycler.
     */
    private val itemDecoration = CarouselItemDecoration(1)
    /**
     * Holds view-bound subscriptions; cleared in onDestroyView so a recreated view subscribes
     * afresh.
     */
    private val disposable = DisposableBag()

    private fun computeCenterOffset(): Int =
        (Screen.width(context) - horizontalPadding) / 2

    private fun setUpRecycler(root: View) {
        recyclerView = root.findViewById(R.id.accounts_carousel)
        adapter = AccountsCarouselAdapter(
            ::scrollToProfile,
            ::onLoadedProfileClick,
            ::scrollToOtherAccount,
            ::scrollToAddAccount,
            carouselConfig,
            itemDecoration,
            listOf(
                titleView,
                imageView
            )
        ).apply {
            // With PREVENT, saved scroll state is never restored; onItemsChanged positions the
            // carousel itself on first load.
            setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT)
        }
        recyclerView.adapter = adapter
        layoutManager = CenterLayoutManager(
            requireContext(),
            RecyclerView.HORIZONTAL,
            false
        )
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(itemDecoration)
        // Makes flings settle on a single item.
        PagerSnapHelper().attachToRecyclerView(recyclerView)
        // Items are observed on the main thread because the handler touches adapters and views.
        DisposableExt.addTo(
            presenter.observeItems()
                .observeOn(UiSchedulers.main())
                .subscribe(::onItemsChanged),
            disposable
        )
    }

    private fun setUpPager(root: View) {
        pagerAdapter = AccountPagesAdapter(this).apply {
            setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT)
        }
        viewPager = root.findViewById(R.id.accounts_pager)
        viewPager.adapter = pagerAdapter
    }

    /**
     * Placeholders produce no page, e.g. [Placeholder, Profile, OtherAccount(a), AddAccount] maps
     * to [Profile, OtherAccount(a), AddAccount].
     */
    private fun mapItems(items: List<AccountItem>): List<AccountPage> = buildList {
        items.mapNotNull { item ->
            when (item) {
                AccountItem.AddAccount ->
                    AccountPage.AddAccount

                is AccountItem.OtherAccount ->
                    AccountPage.OtherAccount(item.userId)

                is AccountItem.Profile ->
                    AccountPage.Profile

                is AccountItem.Placeholder ->
                    null
            }
        }.forEach(::add)
    }

    private fun applyRoundedStyle(view: View) {
        with(view) {
            clipToOutline = true
            // clipToOutline makes the 8 dp rounded outline clip the view's content.
            outlineProvider = RoundedOutlineProvider(DimenExt.dp(8))
            background = BackgroundDrawables.create(0)
        }
    }

    /**
     * A click on the profile item acts on the page only when page 0 is current; otherwise it first
     * scrolls to the profile page.
     */
    private fun onLoadedProfileClick() =
        if (viewPager.currentItem == 0) {
            pagerAdapter.onCurrentProfileClick()
        } else {
            scrollToProfile()
        }

    private fun scrollToAddAccount() {
        // If no AddAccount page exists, nothing scrolls; otherwise the carousel target is the page
        // index plus one.
        var position = pagerAdapter.getItems().indexOfFirst { it is AccountPage.AddAccount }
        if (position != -1) {
            selectPage(position)
            recyclerView.smoothScrollToPosition(position + 1)
        }
    }

    private fun scrollToOtherAccount(id: UserId) {
        // Both the page type and the user id must match.
        var position = pagerAdapter.getItems().indexOfFirst {
            it is AccountPage.OtherAccount && it.userId == id
        }
        if (position != -1) {
            selectPage(position)
            recyclerView.smoothScrollToPosition(position + 1)
        }
    }

    private fun scrollToProfile() {
        var position = pagerAdapter.getItems().indexOfFirst { it is AccountPage.Profile }
        if (position != -1) {
            selectPage(position)
            recyclerView.smoothScrollToPosition(position + 1)
        }
    }

    private fun onItemsChanged(items: List<AccountItem>) {
        // Stays true until the carousel has held at least one item, so an empty first emission
        // does not use up the initial positioning.
        val firstLoad = adapter.getItems().isEmpty()
        adapter.setItems(items)
        pagerAdapter.setItems(mapItems(items))
        if (firstLoad) {
            // This index comes from the carousel list, so the page is one less, e.g. Profile at
            // carousel 1 selects page 0.
            val position = adapter.getItems().indexOfFirst { it is AccountItem.Profile }
            if (position != -1) {
                recyclerView.layoutManager?.smoothScrollToPosition(recyclerView, null, position)
                selectPage(position - 1)
            }
        }
    }

    private fun selectPage(position: Int) {
        // Moves the carousel highlight and the pager together so they stay in step.
        carouselHelper.select(position)
        viewPager.setCurrentItem(position, true)
    }

    private fun setUpCarousel() {
        carouselHelper = CarouselPagerSync(
            recyclerView,
            horizontalPadding,
            layoutManager,
            viewPager,
            Screen.width(requireContext())
        )
        // Registers two listeners, so paging moves the carousel and scrolling the carousel moves
        // the pager.
        viewPager.registerOnPageChangeCallback(carouselHelper.pagerCallback())
        recyclerView.addOnScrollListener(carouselHelper.carouselListener())
    }

    /**
     * Passes each result on to every child fragment that is currently resumed; other children
     * never see it.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        childFragmentManager.fragments.forEach { f ->
            if (f.isResumed) {
                f.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * The presenter is created and started before super.onCreate, and its first carouselConfig
     * read fixes the carousel geometry.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val actions = AccountActions(
            ActivityLaunchers.get(),
            Routers.get()
        )
        presenter = MultiAccountPresenter(
            Routers.get(),
            actions,
            AccountsSource(
                AppContext.get(),
                FeatureSet(
                    listOf(
                        Features.accountCallback(),
                        Features.cacheCallback()
                    )
                )
            ),
            carouselConfig
        ).apply {
            start()
        }
        // Published for other code to reach; cleared in onDestroy, matching this lifetime.
        MultiAccountPresenterHolder.set(
            MultiAccountPresenterHolder.Entry(
                presenter,
                actions
            )
        )

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.im_settings_multiaccount, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Presenter and holder live until onDestroy, while view subscriptions end earlier in
        // onDestroyView.
        presenter.destroy()
        MultiAccountPresenterHolder.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposable.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These views must exist before setUpRecycler, which passes them to the carousel adapter.
        titleView = view.findViewById<TextView>(R.id.accounts_title).apply {
            applyRoundedStyle(this)
            setOnClickAction { pagerAdapter.onTitleClick() }
        }
        imageView = view.findViewById<ImageView>(R.id.accounts_image).apply {
            applyRoundedStyle(this)
            setOnClickAction { pagerAdapter.onImageClick() }
        }
        setUpPager(view)
        setUpRecycler(view)
        setUpCarousel()
    }
}
