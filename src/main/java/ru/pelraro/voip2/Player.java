/*
 * Plays a sound from a URI on the notification stream and runs timed vibration on behalf of native
 * code, reporting each outcome through the native handle. play() saves the current audio mode,
 * switches to normal mode, prepares synchronously, starts, and then asks for transient audio
 * focus. stopPlayback() and onError() give up focus and put the saved mode back. Vibration
 * completion is posted to the main looper after the requested time, and destroy() zeroes the
 * handle so later callbacks stop calling into native code.
 */
package ru.pelraro.voip2;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;

import java.io.IOException;

import org.b.a.a_2;

class Player implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String TAG = "system_player";
    private static final String ZEN_MODE = "zen_mode";

    /**
     * Values of the global zen_mode setting. Only ZEN_MODE_OFF is compared; any other value counts
     * as do-not-disturb.
     */
    private static final int ZEN_MODE_OFF = 0;
    private static final int ZEN_MODE_IMPORTANT_INTERRUPTIONS = 1;
    private static final int ZEN_MODE_NO_INTERRUPTIONS = 2;
    private static final int ZEN_MODE_ALARMS = 3;

    private final Context _context;

    private final AudioManager _audioManager;
    private final ContentResolver _contentResolver;

    private MediaPlayer _mediaPlayer;
    /**
     * Zero means there is no native peer. Every native callback in this class first checks that it
     * is nonzero.
     */
    private long _nativeHandler;
    private final Vibrator _vibrator;
    private final boolean _hasVibro;
    /**
     * When false, releaseAudioFocus does not call abandonAudioFocus.
     */
    private boolean _audioFocusGained;

    private Handler _vibroHandler;
    /**
     * A value of -1 means no mode is saved. storeAudioSettings keeps the first saved mode across
     * repeated play calls until restoreAudioSettings resets it.
     */
    private int audioModeAtStart = -1;

    private NotificationManager notificationManager;

    /**
     * Posted by vibrate; it is guarded so that nothing reaches native code after destroy.
     */
    private final Runnable _vibroComplete = new Runnable() {
        @Override
        public void run() {
            if (_hasVibro && _nativeHandler != 0) {
                nativeOnVibroComplete(_nativeHandler);
            }
        }
    };

    Player(Context context, long nativeHandler) {
        _nativeHandler = nativeHandler;
        _context = context;
        _vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        _audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        _hasVibro = _vibrator != null && _vibrator.hasVibrator();
        _contentResolver = _context.getContentResolver();
        notificationManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void onAudioFocusChange(int focusChange) {
        a_2.a(TAG, "onAudioFocusChange focusChange=" + focusChange);

        // Any change other than full gain, including a transient loss, clears the flag, so a later
        // stop skips abandoning focus.
        _audioFocusGained = focusChange == AudioManager.AUDIOFOCUS_GAIN;
    }

    private void requestAudioFocus() {
        // The request is transient because the sound is short; the flag follows whether the
        // request was granted.
        int result = _audioManager.requestAudioFocus(this, AudioManager.STREAM_NOTIFICATION, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        _audioFocusGained = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            a_2.a(TAG, "requestAudioFocus: failed to get audio focus, result=" + result);
        }
    }

    private void releaseAudioFocus() {
        if (!_audioFocusGained) return;

        _audioManager.abandonAudioFocus(this);
        _audioFocusGained = false;
    }

    private static void dumpAudioSettings(final AudioManager audioManager) {
        a_2.a(TAG, "dumpAudioSettings"
                + " ringerMode=" + audioManager.getRingerMode()
                + ", audioMode=" + audioManager.getMode()
                + ", loudspeakerOn=" + audioManager.isSpeakerphoneOn()
                + ", wiredHeadsetOn=" + audioManager.isWiredHeadsetOn()
                + ", bluetoothScoOn=" + audioManager.isBluetoothScoOn()
                + ", bluetoothA2dpOn=" + audioManager.isBluetoothA2dpOn()
                + ", bluetoothScoAvailableOffCall=" + audioManager.isBluetoothScoAvailableOffCall());
    }
    
    void play(String uri) {
        dumpAudioSettings(_audioManager);

        // The previous player is released without being stopped. Because the saved mode is kept,
        // the later restore still returns to the mode from before the first play.
        if (_mediaPlayer != null) {
            _mediaPlayer.release();
        }

        _mediaPlayer = new MediaPlayer();
        Uri dataSoruce = Uri.parse(uri);
        boolean prepared = true;
        try
        {
            storeAudioSettings();
            if (_audioManager.getMode() != AudioManager.MODE_NORMAL) {
                _audioManager.setMode(AudioManager.MODE_NORMAL);
            }
            _mediaPlayer.setDataSource(_context, dataSoruce);
            _mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            _mediaPlayer.setOnCompletionListener(this);
            _mediaPlayer.setOnErrorListener(this);
            // prepare() is synchronous, so start() below runs on a player that is ready.
            _mediaPlayer.prepare();
        }
        catch (IOException e) {
            prepared = false;
        }

        // After an IOException the new player stays assigned but unprepared, and no focus is
        // requested.
        if (!prepared) return;

        try {
            _mediaPlayer.start();
            // Focus is requested only after start succeeds; if start throws, the player is
            // released and cleared.
            requestAudioFocus();
        } catch (Exception e) {
            _mediaPlayer.release();
            _mediaPlayer = null;
        }
    }

    private boolean isDontDisturbMode() {
        Boolean result = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && notificationManager != null) {
            int result23 = notificationManager.getCurrentInterruptionFilter();
            // Filters above INTERRUPTION_FILTER_ALL mean some interruptions are blocked. ALL
            // itself leaves result null, so the zen_mode setting decides instead.
            if (result23 != NotificationManager.INTERRUPTION_FILTER_UNKNOWN && result23 > NotificationManager.INTERRUPTION_FILTER_ALL) {
                result = true;
            }
            a_2.a(TAG, "isDontDisturbMode" +
                    " interruptionFilter=" + result23);
        }
        // Fall back to the global zen mode setting when the interruption filter gave no answer
        if (result == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                // If the setting is absent, getInt throws; the catch leaves result null.
                int zenMode = Settings.Global.getInt(_contentResolver, ZEN_MODE);
                result = zenMode != ZEN_MODE_OFF;
                a_2.a(TAG, "isDontDisturbMode" +
                        " zenMode=" + zenMode);
            } catch (Throwable e) {
                a_2.a(TAG, "failed to read current ZEN mode");
            }
        }
        // When neither source answers, the mode is treated as not do-not-disturb.
        return result == null ? false : result;
    }

    void vibrate(long msec) {
        if (_vibrator == null || msec <= 0 || !_hasVibro) return;

        // For example, vibrate(500) with a silent ringer does not vibrate, but
        // nativeOnVibroComplete still runs after 500 ms.
        final boolean isCurrentOffMode = isDontDisturbMode() || _audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
        if (!isCurrentOffMode) {
            _vibrator.vibrate(msec);
        }

        // Created lazily on the main looper, so the completion runs on the main thread whatever
        // thread called vibrate.
        if (_vibroHandler == null) {
            _vibroHandler = new Handler(Looper.getMainLooper());
        }

        // Completion is reported after the requested duration even when vibration was suppressed
        _vibroHandler.removeCallbacks(_vibroComplete);
        _vibroHandler.postDelayed(_vibroComplete, msec);
    }

    private void storeAudioSettings() {
        if (audioModeAtStart == -1) {
            audioModeAtStart = _audioManager.getMode();
        }
    }

    private void restoreAudioSettings() {
        // The mode is set only if it differs from the saved one; the marker is reset either way so
        // the next play saves afresh.
        if (audioModeAtStart != -1 && _audioManager.getMode() != audioModeAtStart) {
            _audioManager.setMode(audioModeAtStart);
        }
        audioModeAtStart = -1;
    }

    void stopVibra() {
        if (_vibrator == null || !_hasVibro) return;

        _vibrator.cancel();
    }

    void stopPlayback() {
        dumpAudioSettings(_audioManager);
        if (_mediaPlayer != null) {
            try {
                // If stop or release throws, the empty catch skips the remaining steps. The field
                // is not cleared here; destroy sets it to null afterwards.
                _mediaPlayer.stop();
                _mediaPlayer.release();
                releaseAudioFocus();
                restoreAudioSettings();
            }
            catch (Exception e){}
        }

    }

    public void onCompletion (MediaPlayer mp) {
        if (_mediaPlayer != null) {
            _mediaPlayer.release();
            _mediaPlayer = null;
            if (_nativeHandler != 0) {
                // Reports a normal end with hasError false.
                nativeOnPlaybackComplete(_nativeHandler, false);
            }
        }
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
     * When the handle is zero, nothing is released or reported.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (_mediaPlayer != null && _nativeHandler != 0) {
            _mediaPlayer.release();
            _mediaPlayer = null;

            releaseAudioFocus();
            restoreAudioSettings();

            nativeOnPlaybackComplete(_nativeHandler, true);
        }

        return true;
    }

    void destroy() {
        if (_vibroHandler != null) {
            // The pending completion is removed before the handle is zeroed, so no delayed
            // vibration callback reaches native code.
            _vibroHandler.removeCallbacks(_vibroComplete);
        }
        stopPlayback();
        stopVibra();
        _nativeHandler = 0;
        _mediaPlayer = null;
    }

    protected native void nativeOnPlaybackComplete(long nativeHandler, boolean hasError);
    protected native void nativeOnVibroComplete(long nativeHandler);
}
