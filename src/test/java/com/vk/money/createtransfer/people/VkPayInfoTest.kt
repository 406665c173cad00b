/*
 * Checks the wallet info shown when creating a transfer. Its description starts with the wallet
 * title and ends with the balance, and only the balance carries a colour span taken from the
 * current theme. Its companion maps a transfer method's status to a wallet state, and two infos
 * with the same fields are equal.
 */
package com.vk.money.createtransfer.people

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.vk.core.ui.themes.ThemeUtils
import com.vk.dto.money.VkPayTransferMethod
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VkPayInfoTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun walletDescriptionShowsTheBalanceInTheDescriptionColour() {
        // The span colour is read from the current theme, so the theme is set before building and
        // reset to 0 in the finally block so later tests do not inherit it.
        ThemeUtils.setCurrentTheme(R.style.VkIm_Theme)
        val text = try {
            VkPayInfo(150, "RUB", VkPayInfo.VkPayState.Permissible).buildDescription(app)
        } finally {
            ThemeUtils.setCurrentTheme(0)
        }

        val title = app.getString(R.string.vk_pay_title)
        assertTrue(text.toString(), text.toString().startsWith(title))
        assertTrue(text.toString(), text.toString().endsWith("150 \u20BD"))
        val spans = (text as Spanned).getSpans(0, text.length, ForegroundColorSpan::class.java)
        assertEquals(1, spans.size)
        // The single span begins exactly where the title ends, so the title keeps its default
        // colour and only the balance that follows is coloured.
        assertEquals(title.length, text.getSpanStart(spans[0]))
        assertEquals(0xFF818C99.toInt(), spans[0].foregroundColor)
    }

    @Test
    fun walletStateFollowsTheMethodStatus() {
        val companion = VkPayInfo.Companion()
        assertEquals(VkPayInfo.VkPayState.Disabled, companion.resolveState(VkPayTransferMethod(null, 0, null)))
        assertEquals(VkPayInfo.VkPayState.Anonymous, companion.resolveState(VkPayTransferMethod("ANONYMOUS", 0, null)))
        // A null status gives Disabled and "ANONYMOUS" gives Anonymous, while this empty status
        // with a limit of 10 gives Permissible.
        assertEquals(VkPayInfo.VkPayState.Permissible, companion.resolveState(VkPayTransferMethod("", 10, "VK Pay")))
    }

    @Test
    fun sameWalletInfoIsEqual() {
        assertEquals(VkPayInfo(5, "USD", VkPayInfo.VkPayState.Anonymous), VkPayInfo(5, "USD", VkPayInfo.VkPayState.Anonymous))
        // Only the currency differs here, and that alone is enough to make the two unequal.
        assertTrue(VkPayInfo(5, "USD", VkPayInfo.VkPayState.Anonymous) != VkPayInfo(5, "EUR", VkPayInfo.VkPayState.Anonymous))
    }
}
