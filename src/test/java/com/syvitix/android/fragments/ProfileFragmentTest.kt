/*
 * Drives ProfileFragment opened through ProfileRouter as signed-in user 1, with the ApiServer
 * store seeded from SEED. openProfile captures the intent the router starts and hands it to the
 * rule, and most tests then poll with rule.settle until the page shows what they check. The More
 * popup and the avatar's dialogs are driven through Robolectric shadows. Each action's effect is
 * checked on both sides: in the rows the server stored and in the toast, menu titles or views
 * shown afterwards.
 */
package com.syvitix.android.fragments

import android.app.Activity
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.syvitix.android.fragments.friends.FriendsFragment
import com.syvitix.android.fragments.gifts.GiftsCatalogFragment
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.current
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.dto.common.id.UserId
import com.vk.dto.newsfeed.entries.Post
import com.vk.lists.RecyclerPaginatedView
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.newsfeed.impl.fragments.PostViewFragment
import com.vk.stories.StoryViewDialog
import com.vk.voip.VoipCallActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import repository.ExtendedProfilesRepository
import repository.Repository
import router.ProfileRouteOptions
import router.ProfileRouter
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * A user's page opened where the app opens profiles (ProfileRouter): the header that users.get
 * gives, the owner's wall from wall.get and stories from stories.get, on the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    /** A profile kept by an earlier test would be shown first and replaced by the server's answer at any time. */
    @Before
    fun forgetKeptProfiles() {
        // kept is private, so it is reached by reflection; if the field is renamed,
        // getDeclaredField throws NoSuchFieldException and every test fails in this step.
        val kept = ExtendedProfilesRepository::class.java.getDeclaredField("kept").apply { isAccessible = true }
        (kept.get(Repository.extendedProfiles) as MutableMap<*, *>).clear()
    }

    private fun openProfile(id: Long): ProfileFragment {
        val app = RuntimeEnvironment.getApplication()
        // The router starts an activity on the application. nextStartedActivity takes that
        // recorded intent, whose data is the page link for the id with the friends referrer as its
        // ref parameter.
        ProfileRouter.get().openProfile(app, UserId(id), ProfileRouteOptions.Options().setReferrer("friends"))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("https://vk.com/id$id?ref=friends", intent.dataString)
        // rule.open is given the captured intent and returns the ProfileFragment it shows.
        return rule.open<ProfileFragment>(intent)
    }

    private fun texts(fragment: ProfileFragment): List<String> = shownTexts(layOut(fragment.requireView()))

    @Test
    fun showsTheUsersHeaderAndWall() {
        val fragment = openProfile(2)
        // The wait covers one text from the header and one from the wall, so both have been drawn
        // before anything is read.
        rule.settle { texts(fragment).containsAll(listOf("On holiday", "First post")) }

        val texts = texts(fragment)
        assertTrue(texts.contains("Boris Orlov"))
        assertTrue(texts.contains("On holiday"))
        // User 2 has friends [3], followers [4], photos 1 and 2 and posts 1 and 2, giving counts
        // 1, 1, 2 and 2; the singular words go with the counts of 1.
        assertEquals("1 friend · 1 follower · 2 photos · 2 posts", texts.first { it.contains("friend") })
        // Post 2 (the later date) is listed before post 1, and post 3, which is on user 3's wall,
        // is absent.
        assertEquals(listOf("Second post", "First post"), texts.filter { it.endsWith(" post") })
        assertFalse(texts.contains("Not on this wall"))

        val list = layOut(fragment.requireView()).findViewById<RecyclerPaginatedView>(com.syvitix.android.R.id.list).recyclerView
        (0 until list.childCount).map { list.getChildAt(it) }.single { (it as? TextView)?.text == "First post" }.performClick()
        rule.settle { rule.activity.current() is PostViewFragment }
        // The opened PostViewFragment gets the clicked Post as a Parcelable under ENTRY.
        assertEquals("First post", (rule.activity.current()!!.requireArguments().getParcelable<Post>(PostViewFragment.ENTRY))!!.text)
    }

    private fun icon(fragment: ProfileFragment, title: String): android.view.View? {
        // Returns null while the action row is absent and matches only a shown button, so settle
        // can poll it until the icon appears.
        val row = layOut(fragment.requireView()).findViewById<android.view.ViewGroup>(com.syvitix.android.R.id.profile_action_buttons) ?: return null
        return (0 until row.childCount).map { row.getChildAt(it) }.firstOrNull { it.contentDescription == title && it.isShown }
    }

    @Test
    fun theCallIconOfAFriendsPageOffersAudioAndVideoAndStartsTheChosenCall() {
        // Users 1 and 3 list each other as friends, so user 3's page is a friend's page.
        val fragment = openProfile(3)
        rule.settle { icon(fragment, "Call") != null }

        icon(fragment, "Call")!!.performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        assertEquals(listOf("Audio call", "Video call"), (0 until popup.menu.size()).map { popup.menu.getItem(it).title.toString() })
        // The listener is called directly through the shadow with item 1, Video call.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(1))

        val call = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(VoipCallActivity::class.java.name, call.component!!.className)
        // The peer id is the page owner's id, and the video flag follows the chosen item.
        assertEquals(3, call.getIntExtra(VoipCallActivity.EXTRA_PEER_ID, 0))
        assertTrue(call.getBooleanExtra(VoipCallActivity.EXTRA_VIDEO, false))
    }

    private fun openMore(fragment: ProfileFragment): PopupMenu {
        // The wait also needs a loaded profile, so the menu is opened only after getProfile()
        // returns non-null.
        rule.settle { icon(fragment, "More") != null && fragment.presenter?.getProfile() != null }
        icon(fragment, "More")!!.performClick()
        return ShadowPopupMenu.getLatestPopupMenu()
    }

    private fun titles(menu: PopupMenu) = (0 until menu.menu.size()).map { menu.menu.getItem(it).title.toString() }

    private fun tap(menu: PopupMenu, title: String) {
        // single fails if the title is missing or appears twice, so any change to the menu's
        // titles shows up here.
        val item = (0 until menu.menu.size()).map { menu.menu.getItem(it) }.single { it.title == title }
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(item)
    }

    @Test
    fun theMoreMenuCopiesThePagesLinkAndOpensTheGiftsCatalogForTheOwner() {
        val fragment = openProfile(2)
        val menu = openMore(fragment)
        assertEquals(listOf("Notify of new posts", "Show first in the feed", "Share with a QR code", "Copy link", "Send a gift"), titles(menu))

        tap(menu, "Copy link")
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java)
        // The copied link has no ref parameter, unlike the intent that opened the page.
        assertEquals("https://vk.com/id2", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("Link copied", ShadowToast.getTextOfLatestToast())

        // The first popup was used up, so a freshly opened menu serves the second item.
        tap(openMore(fragment), "Send a gift")
        val activity = fragment.requireActivity() as ImNavigationDelegateActivity
        rule.settle { activity.current() is GiftsCatalogFragment }
        // The catalog gets the page owner as its only recipient.
        assertEquals(listOf(UserId(2)), (activity.current() as GiftsCatalogFragment).userIds)
    }

    @Test
    fun theNotificationsToggleSubscribesToTheOwnersPostsAndTheMenuThenOffersToStop() {
        val fragment = openProfile(2)
        tap(openMore(fragment), "Notify of new posts")
        rule.settle { ShadowToast.getTextOfLatestToast() != null }

        // single also proves exactly one subscription row was written: by user 1, for owner 2, of
        // type posts.
        val subscription = rule.server.store().all("owner_subscriptions").single()
        assertEquals(1L, subscription.getLong("user_id"))
        assertEquals(2L, subscription.getLong("owner_id"))
        assertEquals("posts", subscription.getString("type"))
        assertEquals("You will be notified of new posts", ShadowToast.getTextOfLatestToast())
        // After subscribing, the menu's first item switches to the opposite action.
        assertEquals("Stop notifying of new posts", titles(openMore(fragment)).first())
    }

    @Test
    fun theMoreMenuPutsTheOwnerFirstInTheFeedAndSharesThePageAsAQrCode() {
        val fragment = openProfile(2)
        tap(openMore(fragment), "Show first in the feed")
        rule.settle { ShadowToast.getTextOfLatestToast() != null }

        // priority_sources gets exactly one row, for user 1 and owner 2.
        val source = rule.server.store().all("priority_sources").single()
        assertEquals(1L, source.getLong("user_id"))
        assertEquals(2L, source.getLong("owner_id"))
        // The toast names the owner by first name only.
        assertEquals("Boris's posts come first in your feed now", ShadowToast.getTextOfLatestToast())
        assertTrue("Stop showing first in the feed" in titles(openMore(fragment)))

        tap(openMore(fragment), "Share with a QR code")
        // The QR code is shown in an AlertDialog whose message text is the page link.
        rule.settle { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("https://vk.com/id2", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun aPageThatBlockedTheViewerOffersNoNotificationsAndARestrictionHidesTheSecondaryOnes() {
        val fragment = openProfile(4)
        // User 4 has blacklisted 1 and a notification_restriction. Compared with user 2's menu,
        // only the notifications item is gone, in neither its start nor its stop form.
        assertEquals(listOf("Show first in the feed", "Share with a QR code", "Copy link", "Send a gift"), titles(openMore(fragment)))
    }

    @Test
    fun anUnknownUserShowsTheLoadError() {
        // No user 99 exists in SEED, so the load fails and a toast reports it; the returned
        // fragment is not needed.
        openProfile(99)
        rule.settle { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("The profile could not be loaded", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun makingTheOwnClosedProfilePublicOpensIt() {
        val fragment = openProfile(1)
        val presenter = fragment.presenter!!
        rule.settle { presenter.getProfile() != null }
        // The user row has is_closed false, yet after this call the wait expects isClosed true, so
        // the closed state comes from this load, with the seed's closed_profile setting enabled.
        presenter.loadClosedProfileState()
        rule.settle { presenter.getProfile()?.isClosed == true }

        presenter.makeProfilePublic()
        rule.settle { presenter.isProfileOpened() }

        // single shows the seeded privacy row was changed in place: there is still one row, now
        // disabled.
        val setting = rule.server.store().all("privacy").single()
        assertEquals("closed_profile", setting.getString("key"))
        assertFalse(setting.getBoolean("is_enabled"))
        assertFalse(presenter.getProfile()!!.isClosed)
        assertEquals("Your profile is open to everyone now", ShadowToast.getTextOfLatestToast())
    }

    private fun photo(fragment: ProfileFragment): android.view.View? = layOut(fragment.requireView()).findViewById(com.syvitix.android.R.id.profile_photo)

    @Test
    fun aPickedImageBecomesTheOwnersPhotoDrawnOnThePageAndACancelledPickChangesNothingAndDeletePhotoRemovesIt() {
        val fragment = openProfile(1)
        rule.settle { fragment.presenter.getProfile() != null && photo(fragment) != null }
        val activity = shadowOf(fragment.requireActivity())
        photo(fragment)!!.performClick()
        // The first click's picker is answered with RESULT_CANCELED and no data, and no upload row
        // may follow.
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertTrue(rule.server.store().all("owner_photo_uploads").isEmpty())

        photo(fragment)!!.performClick()
        val pick = activity.nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // A real 7 by 5 PNG is written to a temp file so the drawn bitmap's size can be traced
        // back to it.
        val image = File.createTempFile("face", ".png").apply { ImageIO.write(BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", this) }
        activity.receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        // The wait needs both the new tag and a BitmapDrawable, so the checks below see the
        // finished image and not only its URL.
        rule.settle { photo(fragment)?.tag?.toString()?.contains("/photo/owner/") == true && (photo(fragment) as ImageView).drawable is BitmapDrawable }
        // One upload id ties three things together: the owner_photo_uploads row, the user's
        // photo_100 and the view's tag all end with the same path.
        val upload = rule.server.store().all("owner_photo_uploads").single().getLong("id")
        assertTrue(rule.server.store().byId("users", 1).getString("photo_100").endsWith("/photo/owner/$upload"))
        assertTrue(photo(fragment)!!.tag.toString().endsWith("/photo/owner/$upload"))
        val drawn = ((photo(fragment) as ImageView).drawable as BitmapDrawable).bitmap
        // The drawn bitmap is 7 by 5, the size of the picked file.
        assertEquals(listOf(7, 5), listOf(drawn.width, drawn.height))

        // The avatar's Delete photo asks first: Cancel keeps the photo, the confirmation removes it from the page.
        rule.settle { fragment.presenter.getProfile()?.hasPhoto == true }
        // Cancel runs first. photo_100 must still be present at the top of the next pass, which is
        // what proves Cancel kept the photo.
        for (button in listOf(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE)) {
            assertTrue(rule.server.store().byId("users", 1).has("photo_100"))
            // Each pass opens the avatar dialog, picks item 2 (Delete photo) and answers the
            // confirmation with this pass's button.
            photo(fragment)!!.performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
            // For Cancel the condition is already true, so settle returns at once; for the
            // confirmation it waits until the tag is cleared.
            rule.settle { button == DialogInterface.BUTTON_NEGATIVE || photo(fragment)?.tag == null }
        }
        assertEquals(null, photo(fragment)!!.tag)
        // After the confirmation the view has no tag and the user row has lost photo_100.
        assertFalse(rule.server.store().byId("users", 1).has("photo_100"))
    }

    @Test
    fun theAvatarOfAPageWithStoriesOpensTheViewerOnThem() {
        val fragment = openProfile(2)
        // User 2 has stories 301 and 302; story 303 belongs to user 3.
        rule.settle { fragment.presenter.getProfile()?.hasStories() == true && photo(fragment) != null }
        photo(fragment)!!.performClick()
        val menu = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Open stories", menu.listView.adapter.getItem(0))
        // Item 0 of the avatar's dialog is picked directly on its list.
        menu.listView.performItemClick(null, 0, 0)

        rule.settle { ShadowDialog.getLatestDialog() is StoryViewDialog }
        // Only the owner's two stories reach the viewer, the earlier date first.
        assertEquals(listOf(301, 302), (ShadowDialog.getLatestDialog() as StoryViewDialog).stories.map { it.id })
    }

    @Test
    fun tappingAFriendInTheFriendsListOpensThatFriendsPage() {
        // FriendsFragment is opened for the signed-in user, whose friends list holds only user 3,
        // hence one row.
        val friends = rule.open<FriendsFragment>(FriendsFragment.Builder().createIntent(RuntimeEnvironment.getApplication()))
        val list = friends.listView
        rule.settle { list.adapter?.itemCount == 1 }
        // Tapping that row opens user 3's page, and the wait checks the current fragment until its
        // texts include the name.
        layOut(list).getChildAt(0).performClick()

        rule.settle { (rule.activity.current() as? ProfileFragment)?.let { "Vera Sokolova" in texts(it) } == true }
        assertTrue("Vera Sokolova" in texts(rule.activity.current() as ProfileFragment))
    }

    companion object {
        /**
         * User 1, the signed-in user, is the only row with login and password; the ids in friends,
         * followers and owner_id point at these rows.
         */
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass", "is_closed": false, "friends": [3]},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov", "status": "On holiday", "friends": [3], "followers": [4]},
                {"id": 3, "first_name": "Vera", "last_name": "Sokolova", "friends": [1]},
                {"id": 4, "first_name": "Gleb", "last_name": "Frolov", "blacklisted": 1, "can_subscribe_secondary": 1, "notification_restriction": "blacklist"}
            ],
            "photos": [{"id": 1, "owner_id": 2, "album_id": 0, "date": 1}, {"id": 2, "owner_id": 2, "album_id": 0, "date": 2}, {"id": 3, "owner_id": 3, "album_id": 0, "date": 3}],
            "privacy": [
                {"id": 1, "user_id": 1, "key": "closed_profile", "is_enabled": true}
            ],
            "stories": [
                {"id": 301, "owner_id": 2, "type": "photo", "date": 1700000000},
                {"id": 302, "owner_id": 2, "type": "photo", "date": 1700000100},
                {"id": 303, "owner_id": 3, "type": "photo", "date": 1700000200}
            ],
            "posts": [
                {"id": 1, "owner_id": 2, "from_id": 2, "date": 1700000000, "text": "First post"},
                {"id": 2, "owner_id": 2, "from_id": 2, "date": 1700000500, "text": "Second post"},
                {"id": 3, "owner_id": 3, "from_id": 3, "date": 1700000900, "text": "Not on this wall"}
            ]
        }"""
    }
}
