/*
 * Drives the messenger from its launcher activity under Robolectric, against a local ApiServer
 * seeded from SEED, and checks what a user sees and what the server stores. Each test launches
 * ImNavigationDelegateActivity through launch, which records the controller so tearDown can stop
 * it before the server closes. Tests either sign in through the on-screen form with signIn, or
 * call signedInApp before launching so the activity starts already authorized. Asynchronous work
 * (engine commands, HTTP calls, long poll) is waited for with settle, which polls a condition.
 * Screen content is read back as the text of every shown TextView through shownTexts.
 */
package com.vk.navigation

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.vk.api.base.ApiRequest
import com.vk.core.fragments.BaseFragment
import com.vk.httpexecutor.core.EventsStorage
import com.vk.im.R
import com.syvitix.android.fragments.friends.FriendsFragment
import com.vk.auth.api.models.AuthResult
import com.vk.bridges.AuthBridgeProvider
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthFragment
import com.vk.im.auth.ImAuthListeners
import com.vk.im.engine.ImEngine
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.internal.longpoll.LongPollLoop
import com.vk.im.engine.events.OnCacheInvalidateEvent
import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.messages.NestedMsg
import com.vk.im.ui.DialogsScreenFragment
import com.vk.im.ui.components.DialogRelatedFragment
import com.vk.im.ui.fragments.ChatFragment
import com.vk.im.ui.fragments.ChatFragmentBuilder
import com.vk.im.ui.settings.ImSettingsMainFragmentMultiaccount
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import shared.NetStatReporter
import stubs.ApiServer
import xsna.ImEngineCmd
import xsna.ImEnvironment
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The messenger as a user starts it: the launcher activity, against the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ImStartTest {
    /**
     * Started anew for each test in setUp and closed in tearDown, so no test sees another's stored
     * messages.
     */
    private lateinit var server: ApiServer
    /**
     * Every controller a test creates, including several in one test, so tearDown can take each
     * activity down.
     */
    private val controllers = ArrayList<ActivityController<ImNavigationDelegateActivity>>()

    @Before
    fun setUp() {
        // The server and the API host must be set before any activity is built, because the first
        // screen may already issue requests.
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        // Cleared so the test starts with no token set on ApiRequest; the sign-in flow or
        // signedInApp sets the user's token.
        ApiRequest.accessToken = null
    }

    @After
    fun tearDown() {
        // Activities are paused, stopped and destroyed before the server closes, so their pending
        // requests still reach a running server.
        controllers.forEach { it.pause().stop().destroy() }
        server.close()
    }

    /**
     * A null intent gives the plain launcher start; tests that pass a builder intent open that
     * screen directly.
     */
    private fun launch(intent: Intent? = null): ImNavigationDelegateActivity {
        val controller = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java, intent)
        controllers.add(controller)
        // setup runs the activity through create, start and resume; settle with a condition that
        // is already true simply idles the main looper once.
        return controller.setup().get().also { settle { true } }
    }

    /** Signs the seed's first user in, as a finished sign-in does, and gives the app. */
    private fun signedInApp(): Application {
        // The sign-in runs on the Robolectric application, so it has to happen before launch for
        // the activity to start signed in.
        val app = RuntimeEnvironment.getApplication()
        // Token for user id 1, taken from the server's store so the server accepts it.
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        // Listeners are told as well as ImAuth, matching what a finished sign-in through the form
        // does.
        ImAuthListeners.notifySucceeded(result)
        return app
    }

    private fun ImNavigationDelegateActivity.current(): BaseFragment? = navigationDelegate.getCurrentFragment()

    /**
     * Polls for up to 30 seconds, idling the main looper each round so posted UI work runs. On
     * timeout it returns silently without failing, so every settle is followed by an assertion
     * that makes the failure visible.
     */
    private fun settle(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // The sleep gives background threads such as the engine and the server time to
            // progress between rounds.
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
    }

    /**
     * Collects the text of every TextView reachable from view through shown views only, in child
     * order. EditText is a TextView, so typed input counts as well.
     */
    private fun shownTexts(view: View): List<String> = when {
        // A hidden view prunes its whole subtree, so text on hidden screens or rows is never
        // collected.
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    /**
     * Reads only the activity's own window; dialogs live in separate windows, so tests that check
     * a dialog read its decorView directly.
     */
    private fun ImNavigationDelegateActivity.texts() = shownTexts(window.decorView)

    /**
     * Fills the sign-in form and presses its button; the !! calls throw if the auth form is not on
     * screen.
     */
    private fun ImNavigationDelegateActivity.signIn(login: String, password: String) {
        findViewById<EditText>(R.id.im_auth_login)!!.setText(login)
        findViewById<EditText>(R.id.im_auth_password)!!.setText(password)
        findViewById<View>(R.id.im_auth_sign_in)!!.performClick()
    }

    @Test
    fun signedOutStartShowsSignInAndAWrongPasswordKeepsTheUserOut() {
        // A signed-out launch must land on the sign-in screen.
        val activity = launch()
        assertTrue(activity.current() is ImAuthFragment)

        activity.signIn("anna@example.org", "wrong")
        val error = activity.findViewById<TextView>(R.id.im_auth_error)!!
        // The error view is waited for rather than asserted at once, because the login check is an
        // HTTP round trip.
        settle { error.isShown }

        assertTrue(error.isShown)
        // The error text is the assertion message, so a failure shows what the screen said
        // instead.
        assertTrue(error.text.toString(), error.text.contains("invalid login or password"))
        assertFalse(Navigator.isAuthorized())
        assertTrue(activity.current() is ImAuthFragment)
    }

    /**
     * Signs in and waits until the dialogs screen lists user 2's name, which shows the dialog list
     * has loaded and not just the empty screen.
     */
    private fun ImNavigationDelegateActivity.signedInAs(login: String, password: String) {
        signIn(login, password)
        settle { current() is DialogsScreenFragment && "Boris Orlov" in texts() }
    }

    @Test
    fun signingInShowsTheUsersDialogs() {
        val activity = launch()
        activity.signIn("anna@example.org", "anna-pass")
        settle { activity.current() is DialogsScreenFragment && "Boris Orlov" in activity.texts() }

        assertTrue(Navigator.isAuthorized())
        assertTrue(activity.current() is DialogsScreenFragment)
        val texts = activity.texts()
        // In the seed, user 1 has messages with user 2 (messages 1 and 2), with user 3 (message 4)
        // and in chat 1, so these three rows appear.
        assertTrue(texts.toString(), listOf("Boris Orlov", "Vera Sokolova", "Weekend hike").all { it in texts })
        // Message 5 is between user 4 and user 2, so user 4 never shows up in user 1's list.
        assertFalse(texts.toString(), "Cara Fox" in texts)
    }

    @Test
    fun theApiCallsGoThroughTheAppsExecutorWithTheTokenAndPasswordKeptOutOfTheLogAndTheirTimingsReported() {
        // A copy-on-write list, because reports may arrive from threads other than the test
        // thread.
        val labels = CopyOnWriteArrayList<String>()
        val listener: (NetStatReporter.Report) -> Unit = { labels.add(it.label) }
        NetStatReporter.addListener(listener)
        // The try and finally remove the listener even if sign-in fails, so it cannot leak into
        // later tests.
        try {
            launch().signedInAs("anna@example.org", "anna-pass")
        } finally {
            NetStatReporter.removeListener(listener)
        }

        // Timing reports are identified by a label ending in the method path, so the host part of
        // the URL does not matter.
        assertTrue(labels.toString(), labels.any { it.endsWith("/method/messages.getConversations") })
        val log = EventsStorage.lines()
        assertTrue(log.any { "/method/messages.getConversations" in it })
        // Fails on any line with access_token= followed by a lowercase letter or digit, or on the
        // literal password. A value after access_token= that starts with any other character does
        // not match.
        assertFalse(log.any { Regex("access_token=[a-z0-9]|anna-pass").containsMatchIn(it) })
    }

    @Test
    fun theTabsSwitchBetweenTheRootScreens() {
        val activity = launch()
        activity.signedInAs("anna@example.org", "anna-pass")

        // The settings tab is reachable only after sign-in, which signedInAs has waited for.
        activity.findViewById<View>(R.id.tab_settings).performClick()
        settle { activity.current() is ImSettingsMainFragmentMultiaccount }
        assertTrue(activity.current() is ImSettingsMainFragmentMultiaccount)

        activity.findViewById<View>(R.id.tab_dialogs).performClick()
        settle { activity.current() is DialogsScreenFragment }
        assertTrue(activity.current() is DialogsScreenFragment)
        // Besides the screen switch, the dialogs tab must show as selected again.
        assertTrue(activity.findViewById<View>(R.id.tab_dialogs).isSelected)
    }

    @Test
    fun aScreensBuilderIntentOpensThatScreenAndBackGoesToTheDialogs() {
        val app = signedInApp()

        // FriendsFragment's builder intent starts the activity on that screen instead of the
        // dialog list; user 1's friends in the seed are users 2 and 3.
        val activity = launch(FriendsFragment.Builder().createIntent(app))
        settle { activity.current() is FriendsFragment && "Boris Orlov" in activity.texts() }
        assertTrue(activity.current() is FriendsFragment)

        // Back from a directly opened screen must fall through to the dialog list instead of
        // finishing the activity, as the isFinishing check confirms.
        activity.onBackPressed()
        settle { activity.current() is DialogsScreenFragment }
        assertTrue(activity.current() is DialogsScreenFragment)
        assertFalse(activity.isFinishing)
    }

    /**
     * Taps the row holding text. The search starts at root, which defaults to the activity window;
     * a dialog's decorView can be passed instead.
     */
    private fun ImNavigationDelegateActivity.clickRowWith(text: String, root: View = window.decorView) {
        // The exact-text match is usually a label inside a row, so the walk below climbs to the
        // nearest ancestor that has a click listener.
        var view: View? = findShown(root, text)
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        // Throws if the text is not shown or no ancestor is clickable.
        view!!.performClick()
    }

    /**
     * Depth-first over shown views only. The lazy sequence stops at the first match in child
     * order, so with duplicate texts the earlier child wins.
     */
    private fun findShown(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findShown(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** The chat intents the screens started are delivered to the activity, as the system does. */
    private fun deliverStartedIntents(activity: ImNavigationDelegateActivity) {
        // Robolectric records startActivity calls without delivering them; this loop takes each
        // recorded intent in order until none is left.
        val shadow = shadowOf(activity)
        while (true) {
            val intent = shadow.nextStartedActivity ?: break
            // Each intent goes to onNewIntent of this activity's own controller; first throws if
            // the activity was not created through launch.
            controllers.first { it.get() === activity }.newIntent(intent)
        }
    }

    /**
     * Types into the chat input and presses send; the !! calls throw if no chat is on screen.
     */
    private fun ImNavigationDelegateActivity.send(text: String) {
        findViewById<EditText>(R.id.vkim_input_text)!!.setText(text)
        findViewById<View>(R.id.vkim_input_send)!!.performClick()
    }

    /**
     * Reads straight from the server's messages table, so it reports what was stored, independent
     * of what the UI shows.
     */
    private fun sentBy(userId: Long, peerId: Long) = server.store().all("messages")
        .filter { it.optLong("from_id") == userId && it.optLong("peer_id") == peerId }.map { it.optString("text") }

    @Test
    fun aChatOpensFromTheListShowsItsHistorySendsAMessageAndItsUpButtonReturnsToTheList() {
        val activity = launch()
        activity.signedInAs("anna@example.org", "anna-pass")

        // The dialog row opens the chat by starting an intent, which only takes effect once
        // deliverStartedIntents hands it back to the activity.
        activity.clickRowWith("Boris Orlov")
        deliverStartedIntents(activity)
        // Message 2 (user 1 to peer 2) is in this dialog's history, so its text shows that the
        // history has loaded.
        settle { activity.current() is ChatFragment && "Yes, I'll bring the tent." in activity.texts() }
        assertTrue(activity.current() is ChatFragment)
        var texts = activity.texts()
        assertTrue(texts.toString(), "Boris Orlov" in texts)
        // Message 5 also has peer 2, but it is sent from user 4, so it belongs to user 4's dialog
        // and must not leak into this one.
        assertFalse(texts.toString(), "Not Anna's dialog." in texts)

        activity.send("See you at the station")
        settle { "See you at the station" in sentBy(1, 2) }
        // Exactly one stored copy, so one tap must not send the message twice.
        assertEquals(1, sentBy(1, 2).count { it == "See you at the station" })
        settle { "See you at the station" in activity.texts() }
        texts = activity.texts()
        assertTrue(texts.toString(), "See you at the station" in texts)
        assertFalse(texts.toString(), "Not sent" in texts)
        // The input must be cleared after a successful send; since shownTexts reads EditText too,
        // this check keeps the earlier text assertion from being satisfied by the input alone.
        assertEquals("", activity.findViewById<EditText>(R.id.vkim_input_text)!!.text.toString())

        // The header's up button must return to the list without finishing the activity.
        activity.findViewById<View>(R.id.vkim_header_up)!!.performClick()
        settle { activity.current() is DialogsScreenFragment }
        assertTrue(activity.current() is DialogsScreenFragment)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aMessageTheServerRefusesStaysInTheChatMarkedNotSent() {
        val app = signedInApp()

        // A raw ACTION_CHAT intent carrying only the extras dialog_id and title; dialog 99 has no
        // counterpart in the seed.
        val chat = Intent(ImIntentRouter.ACTION_CHAT).setPackage(app.packageName)
            .putExtra("dialog_id", 99).putExtra("title", "Nobody")
        val activity = launch(chat)
        settle { activity.current() is ChatFragment }
        assertTrue(activity.current() is ChatFragment)

        activity.send("Is anyone there?")
        // The waited-for label is the failed-send marker, shown next to the message text in the
        // chat.
        settle { "Not sent" in activity.texts() }
        val texts = activity.texts()
        assertTrue(texts.toString(), "Is anyone there?" in texts && "Not sent" in texts)
        // Nothing was stored for peer 99, so the marker reflects a refused send, not a delayed
        // one.
        assertTrue(sentBy(1, 99).isEmpty())
    }

    @Test
    fun aChatIntentWhileAChatIsShownSwitchesThatChatInPlace() {
        val app = signedInApp()
        // The activity starts straight on the chat with peer 2, built by ChatFragmentBuilder.
        val activity = launch(ChatFragmentBuilder().setDialogId(2).setTitle("Boris Orlov").createIntent(app))
        settle { activity.current() is ChatFragment && "Yes, I'll bring the tent." in activity.texts() }
        val chat = activity.current()

        // A second chat intent without new-task goes to onNewIntent while a chat is current.
        controllers.single().newIntent(ChatFragmentBuilder().setDialogId(3).setTitle("Vera Sokolova").createIntent(app))
        settle { "Did you get the photos?" in activity.texts() }
        // The same fragment instance stays current, so the switch happens inside it and pushes no
        // new screen.
        assertSame(chat, activity.current())
        val texts = activity.texts()
        // Message 4 belongs to peer 3 and message 2 to peer 2, so this checks that the old history
        // was replaced and not merged.
        assertTrue(texts.toString(), "Did you get the photos?" in texts && "Yes, I'll bring the tent." !in texts)
        val title = activity.findViewById<TextView>(R.id.vkim_header_title)!!
        // The header title is updated on its own schedule, so it is waited for separately.
        settle { title.text.toString() == "Vera Sokolova" }
        assertEquals("Vera Sokolova", title.text.toString())

        // With no chat pushed on top, back goes to the dialog list.
        activity.onBackPressed()
        settle { activity.current() is DialogsScreenFragment }
        assertTrue(activity.current() is DialogsScreenFragment)
    }

    @Test
    fun aNewTaskChatIntentOpensThatChatAnewOverTheShownOne() {
        val app = signedInApp()
        val activity = launch(ChatFragmentBuilder().setDialogId(2).setTitle("Boris Orlov").createIntent(app))
        settle { activity.current() is ChatFragment && "Yes, I'll bring the tent." in activity.texts() }
        val chat = activity.current()

        // setNewTask(true) is the only difference from the previous test, and it turns the
        // in-place switch into a new screen.
        controllers.single().newIntent(ChatFragmentBuilder().setDialogId(3).setTitle("Vera Sokolova").setNewTask(true).createIntent(app))
        settle { activity.current() !== chat && "Did you get the photos?" in activity.texts() }
        assertTrue(activity.current() is ChatFragment)
        assertNotSame(chat, activity.current())

        // Back pops the new chat and brings back the earlier ChatFragment instance itself.
        activity.onBackPressed()
        settle { activity.current() === chat }
        assertSame(chat, activity.current())
    }

    @Test
    fun aChannelsChatOpensWithItsHeaderMenuDisabled() {
        val app = signedInApp()
        // The test passes this dialog id and title and expects the header menu to end up disabled.
        val activity = launch(ChatFragmentBuilder().setDialogId(2000000002).setTitle("Trail news").createIntent(app))
        settle { activity.current() is ChatFragment }
        val menu = activity.findViewById<View>(R.id.vkim_header_menu)!!
        // The menu may be enabled at first and disabled once the dialog loads, so the final state
        // is waited for.
        settle { !menu.isEnabled }
        assertFalse(menu.isEnabled)
    }

    @Test
    fun aNestedMsgOutsideTheHistoryOpensAsAReplyView() {
        val app = signedInApp()
        val activity = launch(ChatFragmentBuilder().setDialogId(3).setTitle("Vera Sokolova").createIntent(app))
        // The chat with peer 3 is opened and its history loaded before the click, so the nested
        // message is looked for against that history.
        settle { activity.current() is ChatFragment && "Did you get the photos?" in activity.texts() }

        (activity.current() as ChatFragment).onNestedMsgClick(NestedMsg(vkId = 5, body = "Not Anna's dialog."), ProfilesInfo())
        // The message with vkId 5 is not in this history, so the reply must come up as a shown
        // dialog whose message view holds the body.
        val replyShown = { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text?.toString() == "Not Anna's dialog." } }
        settle(replyShown)
        assertTrue(replyShown())
    }

    @Test
    fun aCacheInvalidatedBySpaceClosesTheScreenOfAMigratedDialog() {
        val app = signedInApp()
        val activity = launch()
        settle { activity.current() is DialogsScreenFragment }
        // Navigator builds an intent for the test's own OneDialogFragment with dialog_id in its
        // arguments; it is delivered like any other new intent.
        controllers.single().newIntent(Navigator(OneDialogFragment::class.java, Bundle().apply { putInt("dialog_id", 1_900_000_005) }).createIntent(app))
        settle { activity.current() is OneDialogFragment }
        assertTrue(activity.current() is OneDialogFragment)

        // submitBlocking waits until the migration is stored, so it is in place before the
        // invalidate event is handled.
        ImEngine.getInstance().submitBlocking("test", KeepMigrationCmd(1_900_000_005, 4))
        // The SPACE reason together with the stored migration must close the screen related to the
        // old dialog id, leaving the dialog list.
        ImEngine.getInstance().publishEvent(OnCacheInvalidateEvent(null, OnCacheInvalidateEvent.Reason.SPACE))
        settle { activity.current() is DialogsScreenFragment }
        assertTrue(activity.current() is DialogsScreenFragment)
    }

    /** Sends a message as another seeded user, through the API. */
    private fun sendAs(userId: Long, peerId: Long, text: String) =
        URL("${server.url()}/method/messages.send?access_token=${server.store().tokenFor(userId)}&peer_id=$peerId&message=${URLEncoder.encode(text, "UTF-8")}").readText()

    /** The pts the engine's long poll keeps, once it listens. */
    private fun storedPts() = ImEngine.getInstance().submitBlocking(null, object : BaseImEngineCmd<String?>() {
        // Reads LongPollLoop.KEY_PTS from engine storage inside an engine command; it stays null
        // until the long poll has stored one.
        override fun onExecute(env: ImEnvironment) = env.storage().getValue(LongPollLoop.KEY_PTS)
    })

    @Test
    fun aMessageSentWhileTheListOrAChatIsOpenShowsThere() {
        val activity = launch()
        activity.signedInAs("anna@example.org", "anna-pass")
        // Waiting for a stored pts means the long poll is running, so the next message has to
        // arrive through it and not through the initial load.
        settle { storedPts() != null }

        // User 2 writes to peer 1, which is user 1, so the message belongs in user 1's dialog with
        // user 2.
        sendAs(2, 1, "Running late")
        settle { "Running late" in activity.texts() }
        assertTrue(activity.texts().toString(), "Running late" in activity.texts())

        activity.clickRowWith("Boris Orlov")
        deliverStartedIntents(activity)
        settle { activity.current() is ChatFragment && "Yes, I'll bring the tent." in activity.texts() }
        // The same sender while the chat is open, so this checks delivery into an open chat as
        // well as into the list.
        sendAs(2, 1, "At the station")
        settle { "At the station" in activity.texts() }
        assertTrue(activity.texts().toString(), "At the station" in activity.texts())
    }

    @Test
    fun signingOutStopsTheEngineAndAnotherUserSeesOnlyTheirDialogs() {
        launch().signedInAs("anna@example.org", "anna-pass")
        settle { storedPts() != null }

        // Logs out, then checks that the engine stopped and that its stored pts was dropped.
        AuthBridgeProvider.get().logout("test", true)
        assertFalse(ImEngine.getInstance().isReady())
        assertNull(storedPts())

        // A fresh activity for the second user; the first one stays in controllers until tearDown.
        val activity = launch()
        activity.signIn("boris@example.org", "boris-pass")
        settle { activity.current() is DialogsScreenFragment && "Cara Fox" in activity.texts() }
        val texts = activity.texts()
        // User 2's dialogs come from messages 1 and 2 (with user 1) and message 5 (with user 4).
        assertTrue(texts.toString(), "Anna Lebedeva" in texts && "Cara Fox" in texts)
        // Message 4 is between user 3 and user 1, so it must not appear for user 2.
        assertFalse(texts.toString(), "Vera Sokolova" in texts)
    }

    @Test
    fun anAddedAccountSeesOnlyItsDialogsAndSwitchingBackOnlyTheFirstUsers() {
        val activity = launch()
        activity.signedInAs("anna@example.org", "anna-pass")
        // The path to adding an account goes through the settings tab, then the Add account row,
        // then the account_add button.
        activity.findViewById<View>(R.id.tab_settings).performClick()
        settle { "Add account" in activity.texts() }
        activity.clickRowWith("Add account")
        settle { activity.findViewById<View>(R.id.account_add)?.isShown == true }
        activity.findViewById<View>(R.id.account_add)!!.performClick()
        // The add flow brings up the same sign-in form used at start.
        settle { activity.current() is ImAuthFragment }
        activity.signIn("boris@example.org", "boris-pass")
        settle { activity.current() is DialogsScreenFragment && "Cara Fox" in activity.texts() }
        var texts = activity.texts()
        // The added account's list includes user 4's dialog and excludes user 3, so only user 2's
        // data is shown.
        assertTrue(texts.toString(), "Cara Fox" in texts && "Vera Sokolova" !in texts)

        activity.findViewById<View>(R.id.tab_settings).performClick()
        settle { activity.current() is ImSettingsMainFragmentMultiaccount }
        // The accounts image opens a dialog; its rows are in a separate window, so the dialog's
        // decorView is searched.
        activity.findViewById<View>(R.id.accounts_image).performClick()
        // Takes the most recently shown dialog, read again on each call so it picks up the
        // switcher once it appears.
        val switcher = { ShadowDialog.getLatestDialog()?.window?.decorView }
        settle { switcher()?.let { "Anna Lebedeva" in shownTexts(it) } == true }
        activity.clickRowWith("Anna Lebedeva", switcher()!!)
        settle { activity.current() is DialogsScreenFragment && "Vera Sokolova" in activity.texts() }
        texts = activity.texts()
        // After switching back, user 1's list returns and user 4's dialog is gone.
        assertTrue(texts.toString(), "Vera Sokolova" in texts && "Cara Fox" !in texts)
    }

    @Test
    fun theUnreadTabListsADialogWithAnUnreadMessageAndNotARead() {
        val activity = launch()
        activity.signedInAs("anna@example.org", "anna-pass")

        // The Unread filter is a row found by its text, like the dialog rows.
        activity.clickRowWith("Unread")
        // Under read_marks, user 1 has read peer 2 up to message 2, so that dialog counts as read;
        // message 4 from user 3 carries no read mark, so only that dialog stays unread.
        settle { "Vera Sokolova" in activity.texts() && "Boris Orlov" !in activity.texts() }
        val texts = activity.texts()
        assertTrue(texts.toString(), "Vera Sokolova" in texts)
        assertFalse(texts.toString(), "Boris Orlov" in texts)
    }

    /** A screen of one dialog, as the navigation knows such screens. */
    class OneDialogFragment : BaseFragment(), DialogRelatedFragment {
        /**
         * With no arguments the comparison is against null, so the screen is related to no dialog
         * id.
         */
        override fun isRelatedTo(dialogId: Int) = dialogId == arguments?.getInt("dialog_id")

        /**
         * Returns a copy of the arguments with dialog_id replaced by newPeerId, leaving the
         * current arguments unchanged.
         */
        override fun replaceDialogArgs(oldPeerId: Int, newPeerId: Int) = Bundle(arguments).apply { putInt("dialog_id", newPeerId) }
    }

    /** Keeps a contact's move to a user as the sync does, telling no one. */
    private class KeepMigrationCmd(val oldPeerId: Int, val newPeerId: Int) : ImEngineCmd() {
        /**
         * The migration is written inside a storage transaction and no event is published, so only
         * a later cache invalidation can act on it.
         */
        override fun onExecute(env: ImEnvironment) {
            env.storage().transaction { putContactMigration(oldPeerId, newPeerId) }
        }
    }

    /**
     * The seed is parsed by ApiServer.start for every test. Only users 1 and 2 have logins, and
     * user 1's friends are users 2 and 3.
     */
    companion object {
        /**
         * Message ids ascend with their date values. The single read mark is user 1's mark on peer
         * 2 up to message 2.
         */
        private const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass", "friends": [2, 3]},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov", "login": "boris@example.org", "password": "boris-pass"},
                {"id": 3, "first_name": "Vera", "last_name": "Sokolova"},
                {"id": 4, "first_name": "Cara", "last_name": "Fox"}
            ],
            "chats": [{"id": 1, "title": "Weekend hike", "members": [1, 2, 3]}, {"id": 2, "title": "Trail news", "members": [1, 2], "is_channel": true}],
            "messages": [
                {"id": 1, "from_id": 2, "peer_id": 1, "date": 100, "text": "Are you coming on Saturday?"},
                {"id": 2, "from_id": 1, "peer_id": 2, "date": 160, "text": "Yes, I'll bring the tent."},
                {"id": 3, "from_id": 3, "peer_id": 2000000001, "date": 220, "text": "The train leaves at 8:15."},
                {"id": 4, "from_id": 3, "peer_id": 1, "date": 280, "text": "Did you get the photos?"},
                {"id": 5, "from_id": 4, "peer_id": 2, "date": 300, "text": "Not Anna's dialog."}
            ],
            "read_marks": [{"user_id": 1, "peer_id": 2, "read": true, "up_to": 2}]
        }"""
    }
}
