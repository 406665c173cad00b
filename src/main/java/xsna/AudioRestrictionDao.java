package xsna;

/**
 * Data access object of the offline audio restrictions held in the audio_restriction table of
 * OfflineAudioDatabase.
 */
public interface AudioRestrictionDao {
}
