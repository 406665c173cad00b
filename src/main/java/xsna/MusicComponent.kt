/*
 * Nested singletons hand the music screens their dependencies. QueueController, PlayerController,
 * PlayerDataProvider, TrackHelper and the restriction popup are built anew on each call, most of
 * them around MusicServiceLocator's player model. The component objects, the podcast stats and
 * MusicSettings come back as the same singletons each time.
 */
package xsna

import com.vk.music.common.MusicServiceLocator
import com.vk.music.player.PlayerModel
import com.vk.music.restriction.MusicRestrictionPopupDisplayer
import player.PlayerController

/** The music services the music screens are built from. */
object MusicComponent {

    object Default {
        @JvmStatic
        fun getPlayerComponent(): PlayerComponent = PlayerComponent

        /** Where the podcast screens get their episodes from. */
        @JvmStatic
        fun getMusicRepository(): PodcastsModelProvider = PodcastsModelProvider.get()

        @JvmStatic
        fun getMusicSettings(): MusicSettings = MusicSettings

        fun dataComponent(): DataComponent = DataComponent

        fun queueController(): QueueController = QueueController(MusicServiceLocator.playerModel())

        fun playerController(): PlayerController = PlayerController(MusicServiceLocator.playerModel())

        fun trackComponent(): TrackComponent = TrackComponent

        fun restrictionPopupDisplayer(): MusicRestrictionPopupDisplayer =
            MusicRestrictionPopupDisplayer(MusicServiceLocator.Restrictions.module.restrictionChecker())
    }

    object DataComponent {
        fun dataProvider(): PlayerDataProvider = PlayerDataProvider(MusicServiceLocator.playerModel())
    }

    object TrackComponent {
        fun trackHelper(): TrackHelper = TrackHelper()
    }

    object Stats {
        @JvmStatic
        fun getStatTracker(): PodcastStats = PodcastStats
    }

    object PlayerComponent {
        fun getPlayerModel(): PlayerModel = MusicServiceLocator.playerModel()
    }
}

/** The music settings of the process: the order podcast episodes were last listed in. */
object MusicSettings {
    /**
     * A plain property with no synchronization, starting as "recent".
     */
    var podcastEpisodesOrder: String = "recent"
}
