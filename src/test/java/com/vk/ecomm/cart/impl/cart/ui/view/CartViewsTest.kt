/*
 * Binds each cart view on its own, with no fragment, and reads its child views back. It checks the
 * amount picker's value and button states, the property rows' text and visibility across rebinds,
 * and the error view's fallback title, subtitle visibility and icon. Rebinding the same view
 * several times checks that hidden parts come back once the data returns.
 */
package com.vk.ecomm.cart.impl.cart.ui.view

import android.view.View
import com.vk.ecomm.cart.impl.cart.ui.view.error.CartErrorView
import com.vk.ecomm.cart.impl.cart.ui.view.picker.CartProductAmountPickerView
import com.vk.ecomm.cart.impl.cart.ui.view.properties.CartProductPropertiesView
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import xsna.AmountPickerState
import xsna.CartProductProperty

@RunWith(RobolectricTestRunner::class)
class CartViewsTest {
    /**
     * A fresh application context on each read; the views are built from a context with null
     * attributes.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun amountPickerShowsTheAmountAndItsLimits() {
        val picker = CartProductAmountPickerView(context, null)

        // The amount is shown as text, and each limit flag sets the enabled state of the matching
        // button.
        picker.bindAmount(AmountPickerState(3, canIncrement = false, canDecrement = true))

        assertEquals("3", picker.valueView.text.toString())
        assertFalse(picker.incrementButton.isEnabled)
        assertTrue(picker.decrementButton.isEnabled)
    }

    @Test
    fun propertiesShowAtMostTwoRowsAndHideMissingOnes() {
        val view = CartProductPropertiesView(context, null)

        // Three properties fill two rows, Size in the first and Colour in the second; Fit gets no
        // row.
        view.bindProperties(listOf(CartProductProperty("Size", "M"), CartProductProperty("Colour", "Red"), CartProductProperty("Fit", "Slim")))
        assertEquals("Colour", view.secondTitle.text.toString())
        assertEquals(View.VISIBLE, view.secondRow.visibility)

        view.bindProperties(listOf(CartProductProperty("Size", "L")))
        assertEquals("L", view.firstValue.text.toString())
        // A single property hides the second row instead of leaving Colour from the earlier bind
        // on screen.
        assertEquals(View.GONE, view.secondRow.visibility)

        view.bindProperties(emptyList())
        assertEquals(View.GONE, view.firstRow.visibility)

        view.bindProperties(listOf(CartProductProperty("Size", "S")))
        // Binding after an empty list must make the first row visible again.
        assertEquals(View.VISIBLE, view.firstRow.visibility)
    }

    @Test
    fun errorWithoutTitleFallsBackToTheDefaultAndHidesAnEmptySubtitle() {
        val view = CartErrorView(context, null)

        view.showError(null, null, R.drawable.ic_warning)

        assertEquals(context.getString(R.string.cart_error_default_title), view.titleView.text.toString())
        assertEquals(View.GONE, view.subtitleView.visibility)
        // createdFromResId tells which drawable resource the icon was loaded from.
        assertEquals(R.drawable.ic_warning, shadowOf(view.iconView.drawable).createdFromResId)

        view.showError("Cart is unavailable", "Check the connection", R.drawable.ic_clock)
        assertEquals("Cart is unavailable", view.titleView.text.toString())
        // A non-null subtitle shows the subtitle again after the earlier call hid it.
        assertEquals(View.VISIBLE, view.subtitleView.visibility)
    }
}
