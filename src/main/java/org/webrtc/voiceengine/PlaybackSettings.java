/*
 * Snapshots and restores four AudioManager settings: ringer mode, audio mode, speakerphone and
 * wired headset. Save records the current values only while no snapshot is held, and Restore(am)
 * applies that snapshot and releases it; Restore with a config applies any given snapshot without
 * touching that state.
 */
package org.webrtc.voiceengine;

import android.media.AudioManager;

import org.b.a.Logger;

public class PlaybackSettings{
    private  static final String LOG_TAG = "ad@play_back";

    private boolean mSaved;
    private PlaybackConfig mConfig;

    public PlaybackSettings() {
        mConfig = new PlaybackConfig();
        mSaved  = false;
    }

    public void Save(AudioManager am)
    {
        // A second Save before Restore is ignored, so the first snapshot survives; a null manager
        // saves nothing.
        if( ! mSaved && am != null  )
        {
            mSaved  = true;
            mConfig = GetCurrentConfig(am);
        }
    }

    public void Restore(AudioManager am)
    {
        if( mSaved && am != null  )
        {
            // The flag is cleared first, so a second Restore does nothing until the next Save.
            mSaved = false;
            try
            {
                // A failing setRingerMode is only logged, so the mode, speakerphone and headset
                // settings are still applied.
                am.setRingerMode(mConfig.mInitialRingerMode);
            }
            catch( Throwable ex )
            {
                Logger.log(LOG_TAG, "setRingerMode err=" + ex);
            }
            am.setMode(mConfig.mInitialAmMode);
            am.setSpeakerphoneOn(mConfig.mInitialSpeakerPhoneOn);
            am.setWiredHeadsetOn(mConfig.mInitialWiredHeadsetOn);
        }
    }

    /**
     * Applies the given config without reading or changing the saved flag or snapshot; nothing
     * happens if either argument is null.
     */
    public void Restore(AudioManager am, PlaybackConfig config)
    {
        if( am != null  && config != null )
        {
            try
            {
                am.setRingerMode(config.mInitialRingerMode);
            }
            catch( Throwable ex )
            {
                Logger.log(LOG_TAG, "setRingerMode err=" + ex);
            }
            am.setMode(config.mInitialAmMode);
            am.setSpeakerphoneOn(config.mInitialSpeakerPhoneOn);
            am.setWiredHeadsetOn(config.mInitialWiredHeadsetOn);
        }
    }

    public static PlaybackConfig GetCurrentConfig(AudioManager am)
    {
        // Returns null for a null manager; Save never calls this with null.
        if( am == null )
        {
             return null;
        }

        PlaybackConfig ret = new PlaybackConfig();

        ret.mInitialRingerMode    = am.getRingerMode();
        ret.mInitialAmMode        = am.getMode();
        ret.mInitialSpeakerPhoneOn = am.isSpeakerphoneOn();
        ret.mInitialWiredHeadsetOn = am.isWiredHeadsetOn();

        return ret;
    }

    public static class PlaybackConfig
    {
        public int     mInitialRingerMode;
        public int     mInitialAmMode;
        public boolean mInitialSpeakerPhoneOn;
        public boolean mInitialWiredHeadsetOn;

        /**
         * All four fields are primitives, so the copy shares nothing with this one.
         */
        public PlaybackConfig Copy()
        {
            PlaybackConfig ret = new PlaybackConfig();

            ret.mInitialRingerMode    = mInitialRingerMode;
            ret.mInitialAmMode        = mInitialAmMode;
            ret.mInitialSpeakerPhoneOn = mInitialSpeakerPhoneOn;
            ret.mInitialWiredHeadsetOn = mInitialWiredHeadsetOn;

            return ret;
        }
    }
}
