/*
 * Checks VkAlertData.Dialog.parse and Sheet.parse on JSON with a title, a message and an actions
 * array. A dialog takes the first three actions, in order, as its positive, negative and neutral
 * buttons and drops the rest; a sheet keeps every action in order. Missing keys give an empty
 * title, null buttons or an empty action list.
 */
package com.vk.superapp.bridges.dto

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A mini app's alert (VKWebAppShowAlert-style JSON) read into the dialog or the sheet it shows.
 */
@RunWith(RobolectricTestRunner::class)
class VkAlertDataTest {

    @Test
    fun dialogTakesTheFirstThreeActionsInOrder() {
        val dialog = VkAlertData.Dialog.Companion.parse(
            JSONObject(
                """{"title": "Delete?", "message": "It can't be undone",
                    "actions": [{"title": "Yes", "handler": {"id": 1}}, {"title": "No"}, {"title": "Later"}, {"title": "Dropped"}]}"""
            )
        )
        assertEquals("Delete?", dialog.title)
        assertEquals("It can't be undone", dialog.message)
        assertEquals("Yes", dialog.positive.title)
        // An action's "handler" object becomes its payload.
        assertEquals(1, (dialog.positive.payload as JSONObject).getInt("id"))
        assertEquals("No", dialog.negative.title)
        // An action without a handler gets an empty JSONObject as its payload, not null.
        assertEquals(0, (dialog.negative.payload as JSONObject).length())
        assertEquals("Later", dialog.neutral.title)
    }

    @Test
    fun dialogWithoutActionsHasNone() {
        val dialog = VkAlertData.Dialog.Companion.parse(JSONObject("""{"message": "Hi"}"""))
        // A missing title parses as an empty string.
        assertEquals("", dialog.title)
        assertNull(dialog.positive)
        assertNull(dialog.negative)
        assertNull(dialog.neutral)
    }

    @Test
    fun sheetKeepsEveryAction() {
        val sheet = VkAlertData.Sheet.Companion.parse(JSONObject("""{"title": "Share", "actions": [{"title": "A"}, {"title": "B"}, {"title": "C"}, {"title": "D"}]}"""))
        assertEquals(listOf("A", "B", "C", "D"), sheet.actions.map { it.title })
        // With no "actions" key, the sheet has an empty action list.
        assertTrue(VkAlertData.Sheet.Companion.parse(JSONObject("{}")).actions.isEmpty())
    }
}
