package com.vk.catalog2.core.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.catalog2.core.holders.BaseHolder
import com.vk.core.fragments.FragmentImpl
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.navigation.Navigator
import xsna.BackPressListener

/**
 * A catalog screen: its view is its root view holder's, made anew with each view of the screen.
 * [rootVhClass] is the class every holder that [createRootVh] makes must be of.
 */
abstract class BaseCatalogFragment<T : BaseHolder>(private val rootVhClass: Class<T>) : FragmentImpl() {

    private var rootVh: T? = null
    private var toolbarEnabled = true

    constructor(rootVhClass: Class<T>, toolbarEnabled: Boolean) : this(rootVhClass) {
        this.toolbarEnabled = toolbarEnabled
    }

    /** Makes the holder of a new view; by default the one [createCatalogHolder] makes from the arguments. */
    open fun createRootVh(savedInstanceState: Bundle?): T = createCatalogHolder(requireArguments())

    /** The holder made from the screen's [arguments], for a screen that overrides no [createRootVh]. */
    open fun createCatalogHolder(arguments: Bundle): T =
        throw UnsupportedOperationException("${javaClass.simpleName} makes its holder in createRootVh")

    /** The holder of the screen's current view, or null when the screen has none. */
    fun getCatalogHolder(): T? = rootVh

    /** The holder of the screen's current view; there is none before onCreateView or after onDestroyView. */
    fun getRootVh(): T = rootVh ?: throw IllegalStateException("${javaClass.simpleName} has no view")

    /** The holder of the screen's current view, or null when the screen has none. */
    fun rootVh(): T? = rootVh

    /** Whether the screen shows its own title bar; a screen inside another's search shows none. */
    fun setToolbarEnabled(enabled: Boolean) {
        toolbarEnabled = enabled
    }

    fun isToolbarEnabled(): Boolean = toolbarEnabled

    /** Whether the screen's videos start playing by themselves. */
    open fun isAutoPlay(): Boolean = false

    /** The index of the screen among its host's tabs. */
    open fun getTabIndex(): Int = 0

    /** The columns of the screen's list. */
    open fun getSpanCount(): Int = 1

    /** Adds what this screen shows to the screen the UI tracking reports. */
    open fun fillTrackingScreen(screen: UiTrackingScreen) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val vh = rootVhClass.cast(createRootVh(savedInstanceState))!!
        rootVh = vh
        return vh.createView(inflater, container, savedInstanceState)
    }

    /** A screen that handles the back press itself ([BackPressListener]) is asked first. */
    override fun onBackPressed(): Boolean = (this as? BackPressListener)?.handleBack() == true || super.onBackPressed()

    override fun onDestroyView() {
        rootVh?.onDestroyView()
        rootVh = null
        super.onDestroyView()
    }

    open class Builder(fragmentClass: Class<out BaseCatalogFragment<*>>) : Navigator(fragmentClass)
}
