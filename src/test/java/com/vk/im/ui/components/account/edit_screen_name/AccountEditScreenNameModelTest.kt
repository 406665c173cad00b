/*
 * Checks when AccountEditScreenNameModel allows submit and which ScreenNameStatus values count as
 * errors or as available. The first test subscribes before any change and reads the last value
 * handed on after each step.
 */
package com.vk.im.ui.components.account.edit_screen_name

import com.vk.im.engine.models.account.AccountInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AccountEditScreenNameModelTest {

    @Test
    fun submitNeedsTheLoadedAccountAndANewScreenName() {
        val model = AccountEditScreenNameModel()
        val canSubmit = ArrayList<Boolean>()
        model.observeCanSubmit().subscribe { canSubmit.add(it) }

        // Before content is loaded and marked SUCCESS, even a new screen name cannot be submitted.
        model.setExternalScreenName("anna.new")
        assertEquals(false, canSubmit.last())

        model.setContentInfo(AccountInfo(1, "Anna", "Smirnova", "anna"))
        model.setInitLoadState(AccountEditScreenNameModel.InitLoadState.SUCCESS)
        // Loaded content plus a name unlike the loaded one allows submit.
        assertEquals(true, canSubmit.last())

        // The same as the loaded screen name, so no submit.
        model.setExternalScreenName("anna")
        assertEquals(false, canSubmit.last())

        // Reset refuses submit and clears the typed screen name.
        model.reset()
        assertEquals(false, canSubmit.last())
        assertEquals("", model.externalScreenName)
    }

    @Test
    fun onlyRefusedNamesAreErrors() {
        // Of the statuses tried, only TOO_SHORT and ILLEGAL are errors; EQUAL_TO_OLD is neither an
        // error nor available.
        assertTrue(ScreenNameStatus.TOO_SHORT.isError())
        assertTrue(ScreenNameStatus.ILLEGAL.isError())
        assertFalse(ScreenNameStatus.CHECKING.isError())
        assertFalse(ScreenNameStatus.EQUAL_TO_OLD.isError())
        assertFalse(ScreenNameStatus.EQUAL_TO_OLD.isAvailable())
        assertTrue(ScreenNameStatus.AVAILABLE.isAvailable())
    }
}
