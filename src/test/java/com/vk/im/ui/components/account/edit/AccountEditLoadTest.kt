/*
 * Loads the signed-in account through AccountsSource from a local ApiServer seeded with user 7,
 * copies it into an AccountEditModel and checks when observeSaveEnabled offers saving. setUp also
 * sets the loaded names as the edited ones, so each test starts from no change. The subscription
 * comes last in setUp, so the last recorded value is the latest one handed on.
 */
package com.vk.im.ui.components.account.edit

import com.vk.api.base.ApiRequest
import com.vk.im.engine.models.Image
import com.vk.im.engine.models.ImageList
import com.vk.im.engine.models.account.AccountInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.ApiServer
import xsna.AccountsSource
import xsna.FeatureSet

/**
 * Editing the signed-in account's names: the account comes from users.get on the API stand-in,
 * and saving is offered only for a real change with both names filled.
 */
@RunWith(RobolectricTestRunner::class)
class AccountEditLoadTest {
    private lateinit var server: ApiServer
    private lateinit var model: AccountEditModel
    /**
     * Tests read only the last entry.
     */
    private val saveEnabled = ArrayList<Boolean>()

    @Before
    fun setUp() {
        server = ApiServer.start("""{"users":[{"id":7,"first_name":"Anna","last_name":"Smirnova","screen_name":"anna"}]}""")
        ApiRequest.host = server.url()
        ApiRequest.accessToken = server.store().tokenFor(7)
        // blockingFirst waits for the first account the source emits; the FeatureSet is built from
        // an empty list.
        val account = AccountsSource(RuntimeEnvironment.getApplication(), FeatureSet(emptyList())).load().blockingFirst()
        model = AccountEditModel()
        // Copies the current account's id value, names and screen name into the model's loaded
        // content.
        model.setContentInfo(AccountInfo(account.current.userId.value, account.current.firstName, account.current.lastName, account.current.screenName))
        model.setInitLoadState(AccountEditModel.InitLoadState.SUCCESS)
        // The edited names start equal to the loaded ones, so the first value handed on is false.
        model.setExternalFirstName(model.getContentInfo().firstName)
        model.setExternalLastName(model.getContentInfo().lastName)
        model.observeSaveEnabled().subscribe { saveEnabled.add(it) }
    }

    @After
    fun tearDown() {
        server.close()
        ApiRequest.accessToken = null
    }

    @Test
    fun saveIsOfferedOnlyForARealChangeWithBothNamesFilled() {
        assertEquals("Anna", model.getContentInfo().firstName)
        assertEquals(false, saveEnabled.last())

        // Spaces around an unchanged name are no change.
        model.setExternalFirstName("  Anna ")
        assertEquals(false, saveEnabled.last())

        // A different first name with both names filled is a change.
        model.setExternalFirstName("Annie")
        assertEquals(true, saveEnabled.last())

        // A blank last name refuses saving even though the first name differs.
        model.setExternalLastName("   ")
        assertEquals(false, saveEnabled.last())

        // Both names set back to the loaded ones return to no change.
        model.setExternalLastName("Smirnova")
        model.setExternalFirstName("Anna")
        assertEquals(false, saveEnabled.last())
    }

    @Test
    fun aNewAvatarIsAChange() {
        // A one-image avatar differs from the loaded account's, so saving is offered on names
        // alone unchanged.
        model.setExternalAvatar(ImageList(Image(100, 100, "https://example.org/a.jpg")))
        assertEquals(true, saveEnabled.last())

        // An empty ImageList counts as no new avatar again.
        model.setExternalAvatar(ImageList())
        assertEquals(false, saveEnabled.last())
    }
}
