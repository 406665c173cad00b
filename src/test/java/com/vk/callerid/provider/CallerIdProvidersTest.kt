/*
 * Tests both content providers directly through the application's ContentResolver. The
 * organizations table of CallerIdContentProvider is filled with bulkInsert and insert, then read
 * in full, by a phone number appended to the URI, or by a selection, and finally deleted by phone.
 * names queries only the name column and collects every row in cursor order.
 * MultiProcessPreferencesProvider is reached through its reader and editor, whose typed getters
 * return the given default when the key is missing.
 */
package com.vk.callerid.provider

import android.content.ContentValues
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CallerIdProvidersTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The authority is the package name plus a fixed suffix. It must match the authority the
     * provider is created under in each test.
     */
    private val authority = "${app.packageName}.com.vk.callerid.provider"
    private val organizations = Uri.parse("content://$authority/organizations")

    /**
     * Every row gets category id 3 and good type "GOOD"; only name, phone and category name vary.
     */
    private fun organization(name: String, phone: String, category: String) = ContentValues().apply {
        put("name", name)
        put("phone", phone)
        put("category_id", 3)
        put("category_name", category)
        put("good_type", "GOOD")
    }

    /**
     * use closes the cursor. The !! fails the test if the resolver returns null instead of a
     * cursor.
     */
    private fun names(uri: Uri, selection: String? = null, args: Array<String>? = null): List<String> =
        app.contentResolver.query(uri, arrayOf("name"), selection, args, null)!!.use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }

    @Test
    fun organizationsAreStoredAndLookedUpByPhone() {
        Robolectric.buildContentProvider(CallerIdContentProvider::class.java).create(authority)
        val resolver = app.contentResolver
        // bulkInsert returns the number of rows stored, here 2.
        assertEquals(2, resolver.bulkInsert(organizations, arrayOf(organization("Bank", "+7900", "Banks"), organization("Cafe", "+7911", "Food"))))
        // A row for a phone already stored replaces the earlier one.
        resolver.insert(organizations, organization("Bank 2", "+7900", "Banks"))

        // Two rows remain after the insert, and the replacing row comes first.
        assertEquals(listOf("Bank 2", "Cafe"), names(organizations))
        assertEquals(listOf("Cafe"), names(Uri.withAppendedPath(organizations, "+7911")))
        // A path segment holding quote and comment characters returns no rows, rather than
        // widening the query to every row.
        assertEquals(emptyList<String>(), names(Uri.withAppendedPath(organizations, "' OR 1=1 --")))
        // A selection with a bound argument filters the whole table.
        assertEquals(listOf("Cafe"), names(organizations, "category_name = ?", arrayOf("Food")))

        // Deleting by phone reports one row removed, and the next read confirms it is gone.
        assertEquals(1, resolver.delete(Uri.withAppendedPath(organizations, "+7900"), null, null))
        assertEquals(listOf("Cafe"), names(organizations))
        // A URI for a single row has the item MIME type, built from the authority and the table
        // name.
        assertEquals("vnd.android.cursor.item/vnd.$authority.organizations", resolver.getType(Uri.withAppendedPath(organizations, "1")))
    }

    /**
     * The single-row URI rejects inserts with IllegalStateException.
     */
    @Test(expected = IllegalStateException::class)
    fun singleOrganizationUriTakesNoInsert() {
        Robolectric.buildContentProvider(CallerIdContentProvider::class.java).create(authority)
        app.contentResolver.insert(Uri.withAppendedPath(organizations, "+7900"), organization("X", "+7900", "Y"))
    }

    @Test
    fun preferencesGoThroughTheProvider() {
        Robolectric.buildContentProvider(MultiProcessPreferencesProvider::class.java)
            .create("${app.packageName}.com.vk.callerid.multi.process.preferences.provider")
        val reader = MultiProcessPreferencesProvider.newReader(app)
        // Before anything is written, each getter returns the default it was given.
        assertFalse(reader.getBoolean2("enabled", false))
        assertNull(reader.getString2("name", null))

        // One editor chains all four typed puts, and apply2 writes them before the reads below.
        reader.newEditor().putBoolean("enabled", true).putInt("count", 4).putLong("time", 9L).putString("name", "n").apply2()
        assertTrue(reader.getBoolean2("enabled", false))
        assertEquals(4, reader.getInt2("count", 0))
        assertEquals(9L, reader.getLong2("time", 0L))
        assertEquals("n", reader.getString2("name", null))

        // A null value removes the key, so the default comes back.
        reader.newEditor().putString("name", null).apply2()
        assertEquals("default", reader.getString2("name", "default"))
    }
}
