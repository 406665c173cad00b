/*
 * Each test starts an API server seeded with SEED, points ApiRequest at it and opens the episodes
 * screen. open builds the builder's intent, resolves it through Navigator to a fragment class and
 * arguments, and adds that fragment to a bare activity. waitFor then pumps the main looper until
 * the loaded data shows on screen. The assertions read the header, the order label and the bound
 * rows.
 */
package com.vk.music.podcasts.list

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.lists.RecyclerPaginatedView
import com.vk.music.common.MusicServiceLocator
import com.vk.music.ui.track.views.PodcastPartView
import com.vk.navigation.Navigator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.ApiServer
import xsna.PodcastEpisodesAdapter

/**
 * The podcast episodes screen, opened through its builder's intent: it loads podcasts.getEpisodes
 * from the API stand-in in the order the builder names, shows the podcast, and plays a tapped episode.
 */
@RunWith(RobolectricTestRunner::class)
class PodcastEpisodesListFragmentTest {
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        // host and accessToken are set on ApiRequest itself, so every request the screen makes
        // goes to this test's server; tearDown closes that server.
        server = ApiServer.start(SEED)
        ApiRequest.host = server.url()
        ApiRequest.accessToken = null
    }

    @After
    fun tearDown() {
        server.close()
    }

    /**
     * Polls for up to ten seconds of real time, idling the main looper between checks and sleeping
     * so work on other threads can finish. On timeout it returns without failing, and the
     * assertions that follow report the problem.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // One last idle runs anything posted by the result that satisfied the condition.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun open(ownerId: Long, order: String): FragmentActivity {
        val intent = PodcastEpisodesListFragment.EpisodesFragmentBuilder(UserId(ownerId))
            .setEpisodesOrder(order)
            .createIntent(RuntimeEnvironment.getApplication())
        // Fails here if the builder's intent does not name this fragment.
        val entry = Navigator.entryFromExtras(intent.extras)!!
        assertEquals(PodcastEpisodesListFragment::class.java, entry.fragmentClass)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The fragment is built reflectively through its no-argument constructor, with the
        // intent's arguments attached.
        val fragment = entry.fragmentClass.getDeclaredConstructor().newInstance().also { it.arguments = entry.args }
        // commitNow is used so the fragment's view exists by the time open returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity
    }

    @Test
    fun theBuildersScreenListsThePodcastsEpisodesMostPlayedFirstAndPlaysATappedOne() {
        // Owner -5 is group 5. Its audio with podcast_info, ids 1 and 2, are the episodes. Id 3
        // has no podcast_info and id 4 belongs to user 1, so the list holds two.
        val activity = open(-5, "popular")
        val list = activity.findViewById<RecyclerPaginatedView>(R.id.episodes_list).getRecyclerView()
        waitFor { (list.adapter?.itemCount ?: 0) >= 2 }
        assertEquals(2, list.adapter!!.itemCount)

        assertEquals("Hiking talk", activity.findViewById<TextView>(R.id.podcast_title).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.episodes_order).visibility)
        assertEquals(activity.getString(R.string.music_podcast_episodes_popular),
            activity.findViewById<TextView>(R.id.episodes_order).text.toString())
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would find no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // In popular order, id 2 with 90 plays comes before id 1 with 10 plays, even though id 1
        // has the later date.
        val first = list.findViewHolderForAdapterPosition(0) as PodcastEpisodesAdapter.EpisodeHolder
        val part = first.itemView.findViewById<PodcastPartView>(R.id.episode_part)
        assertEquals("Alps in winter", part.titleView.text.toString())
        // A duration of 1200 seconds is shown as minutes and seconds.
        assertEquals("20:00", part.durationView.text.toString())
        assertEquals("Skis, huts and the weather", part.descriptionView.text.toString())
        assertEquals("Hiking talk", part.authorView.text.toString())
        // the begun episode shows its time left
        val second = (list.findViewHolderForAdapterPosition(1) as PodcastEpisodesAdapter.EpisodeHolder).itemView
        // Id 1 runs 600 s with 150 s played, which leaves 450 s, or 7.5 minutes, shown as 8.
        assertEquals("8 min left", second.findViewById<PodcastPartView>(R.id.episode_part).durationView.text.toString())

        first.itemView.performClick()
        val player = MusicServiceLocator.playerModel()
        // The tapped row is id 2, the first by plays.
        assertEquals(2, player.currentTrack?.id)
        assertTrue(player.isPlaying)
        assertEquals(activity.getString(R.string.music_podcast_episode_playing),
            first.itemView.findViewById<View>(R.id.episode_play_state).contentDescription)
        player.stop()
        // The player model is the process's one: its headset receiver goes with this test's application.
        MusicServiceLocator.exoPlayerModel().release()
    }

    @Test
    fun aPodcastWithoutEpisodesShowsItsTitleAndAnEmptyList() {
        val activity = open(-6, "recent")
        val title = activity.findViewById<TextView>(R.id.podcast_title)
        // With no episodes the list count can't signal that loading finished, so the test waits on
        // the title instead.
        waitFor { title.text.isNotEmpty() }
        assertEquals("Quiet group", title.text.toString())
        assertEquals(0, activity.findViewById<RecyclerPaginatedView>(R.id.episodes_list).getRecyclerView().adapter!!.itemCount)
    }

    companion object {
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}],
            "groups": [{"id": 5, "name": "Hiking talk"}, {"id": 6, "name": "Quiet group"}],
            "audio": [
                {"id": 1, "owner_id": -5, "title": "Packing light", "artist": "Hiking talk", "duration": 600, "date": 300, "podcast_info": {"plays": 10, "position": 150}},
                {"id": 2, "owner_id": -5, "title": "Alps in winter", "artist": "Hiking talk", "duration": 1200, "date": 100, "podcast_info": {"plays": 90, "description": "Skis, huts and the weather"}},
                {"id": 3, "owner_id": -5, "title": "A song", "artist": "Band", "duration": 200, "date": 400},
                {"id": 4, "owner_id": 1, "title": "Own episode", "duration": 100, "date": 50, "podcast_info": {"plays": 1}}
            ]
        }"""
    }
}
