/*
 * Drives Player through Robolectric's media player, audio manager, vibrator and notification
 * manager shadows, while ShadowVoipPlayer records engine callbacks as "played <handler>" or
 * "vibrated <handler>". Each test sets the clip length or a load failure for the URI through
 * ShadowMediaPlayer before play. Time is advanced with idleFor on the main looper so completion
 * callbacks fire. The tests pin down the audio-mode swap around playback, that stop and destroy
 * suppress later callbacks, and that a silent ringer or a priority-only interruption filter blocks
 * vibration.
 */
package ru.pelraro.voip2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The engine's sound and vibration player (ring tones, call sounds) on the system's media player,
 * audio and vibrator (Robolectric's shadows).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ru.pelraro.voip2", shadows = ShadowVoipPlayer.class)
public class PlayerTest {

    /**
     * Passed as a string to play and, parsed as a Uri, used as the data-source key for the
     * shadow's media info.
     */
    private static final String SOUND = "android.resource://com.syvitix.android/raw/ring";
    private Context context;
    private AudioManager audio;

    @Before
    public void setUp() {
        // callbacks is static, so it is cleared before each test.
        ShadowVoipPlayer.callbacks.clear();
        context = RuntimeEnvironment.getApplication();
        audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Gives the shadowed device a vibrator, which the vibration tests then observe through
        // isVibrating.
        shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).setHasVibrator(true);
    }

    @Test
    public void soundPlaysInNormalModeAndReportsItsEnd() throws Exception {
        // MediaInfo(500, 0) is a 500 ms clip with no preparation delay, so idling one second
        // passes its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(SOUND)), new ShadowMediaPlayer.MediaInfo(500, 0));
        audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
        Player player = new Player(context, 7L);

        player.play(SOUND);
        // play switches the mode to MODE_NORMAL at once, from the MODE_IN_COMMUNICATION set above.
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // 7 is the handler given to the constructor.
        assertEquals(List.of("played 7"), ShadowVoipPlayer.callbacks);
    }

    @Test
    public void stoppedSoundRestoresTheCallsAudioMode() throws Exception {
        // A 5-second clip, so it is still playing when stopped.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(SOUND)), new ShadowMediaPlayer.MediaInfo(5000, 0));
        audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
        Player player = new Player(context, 7L);
        player.play(SOUND);
        player.stopPlayback();
        // Stopping restores the mode that was in place before play.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        player.destroy();
        // Idling past the clip's 5 s end shows that after stop and destroy no played callback
        // arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(ShadowVoipPlayer.callbacks.isEmpty());
    }

    @Test
    public void unreadableSoundIsNotPlayed() throws Exception {
        // setDataSource for this URI throws IOException; play must not let it out, since the test
        // expects no exception.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, Uri.parse(SOUND)), new IOException("missing"));
        Player player = new Player(context, 7L);
        player.play(SOUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowVoipPlayer.callbacks.isEmpty());
    }

    @Test
    public void vibrationReportsItsEndAndIsSilentInSilentMode() {
        Player player = new Player(context, 3L);
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        player.vibrate(200);
        assertTrue(shadowOf(vibrator).isVibrating());
        // 250 ms passes the 200 ms vibration, so its end callback has fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(List.of("vibrated 3"), ShadowVoipPlayer.callbacks);

        player.stopVibra();
        // In silent ringer mode the next vibrate must not start the vibrator, and after destroy no
        // further callback arrives, so the list still holds one entry.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        player.vibrate(200);
        assertFalse(shadowOf(vibrator).isVibrating());
        player.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(List.of("vibrated 3"), ShadowVoipPlayer.callbacks);
    }

    @Test
    public void doNotDisturbSilencesVibration() {
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        android.app.NotificationManager nm = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // setInterruptionFilter needs notification policy access, which is granted on the shadow
        // here.
        shadowOf(nm).setNotificationPolicyAccessGranted(true);
        // The priority-only filter blocks vibration, and switching back to INTERRUPTION_FILTER_ALL
        // lets a new Player vibrate.
        nm.setInterruptionFilter(android.app.NotificationManager.INTERRUPTION_FILTER_PRIORITY);
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        new Player(context, 1L).vibrate(100);
        assertFalse(shadowOf(vibrator).isVibrating());
        nm.setInterruptionFilter(android.app.NotificationManager.INTERRUPTION_FILTER_ALL);
        new Player(context, 1L).vibrate(100);
        assertTrue(shadowOf(vibrator).isVibrating());
    }
}
