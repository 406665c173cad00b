/*
 * Links an ExoPlayer, or a caller-supplied heartbeat source, to a VigoDelegate and turns player
 * events into playback quality events. The static init methods fill the shared config state and
 * start the one sender thread. Each session registers itself in config.bootstraps under a rising
 * id when built and leaves it in stop unless perception is asked. start adds a player listener and
 * a one-second timer whose task runs on the player's application looper to poll buffer, duration
 * and position and recheck the format; stop cancels the timer, takes the delegate's report,
 * removes the listener and may open FeedbackActivity. Download time is a process-wide total in
 * Vigo.downloadTime, guarded by its own lock and shared by sessions through
 * Vigo.downloadingInstances.
 */
package vigo.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.SystemClock;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import vigo.sdk.content.ContentType;
import vigo.sdk.content.ServiceToContentTypeBinding;
import vigo.sdk.content.VigoPlayerStates;
import vigo.sdk.listeners.VigoHeartbeatDataProvider;
import vigo.sdk.listeners.VigoPlayerListener;
import vigo.sdk.utils.MutablePair;
import vigo.sdk.utils.Sender;
import vigo.sdk.utils.SenderType;

@SuppressWarnings({"unused", "NullableProblems", "ResultOfMethodCallIgnored", "EmptyCatchBlock"})
public class VigoSession {

	private static final String TAG = "vigo.VigoSession";
	
	// Held weakly so the session does not keep the player alive; the timer task treats a cleared
	// reference as the end of playback and reports the stop itself.
	private WeakReference<ExoPlayer> player_ref;
	// Non-null between start and stop, and both start variants read it as the "already started"
	// flag; collectApiChangesON also stores its heartbeat timer here.
	private	Timer update_timer;
	
	private Player.Listener listener;
	// Replaced by start, set to null by stop or by the timer once the player is gone; callbacks
	// copy it into a local before use because they can run after it is cleared.
	public VigoDelegate delegate = new VigoDelegate(this);
	// Next id to hand out; it is only read and incremented inside the config.bootstraps lock in
	// the constructor.
	private static volatile int count=0;
	public final int id;
	public String wid="", svcid = "";

	private Handler handler;
	public long last_duration = 0, last_position = 0;
	public int last_percentage = 0;
	// Last ExoPlayer state seen (1 idle, 2 buffering, 3 ready, 4 ended); onPlayerStateChanged
	// compares against it to find the moves into and out of buffering.
	public int old_state = 1; // idle
	// This flag and first_time_buf stop a pause event being sent for the first paused ready or
	// buffering state after start.
	public boolean first_time_ready = true;
	public boolean first_time_buf = true;
	// The first onTracksChanged after start is skipped, so only later track changes are reported
	// as manual bitrate changes.
	public boolean first_track_selection = true;
	// True while this session's player is loading; stop reads it to take this session out of the
	// shared download count.
	public volatile boolean downloading = false;
	// Set by startWithoutPlayer so that stop still asks the delegate for a report although no
	// player is referenced.
	private boolean withoutPlayer = false;
	// Taken only by startWithoutPlayer, around its whole setup.
	public final Object lock = new Object();

	// custom fields holds in user application
	final Map<String, String> customFields;

	@SuppressWarnings("UseSparseArrays")
	public VigoSession(String svcid){
		this(svcid, null);
	}

	@Deprecated
	public VigoSession(){
		this(null, null);
	}

	// Id assignment and registration share the config.bootstraps lock, so two sessions built at
	// once never get the same id; a null svcid is filled in later by ensureAllInitialized.
	public VigoSession(String svcid, Map<String, String> customFields){
		this.customFields = customFields;
		this.svcid = svcid;
		synchronized (config.bootstraps){
			this.id = VigoSession.count++;
			config.bootstraps.append(this.id, this);
		}
	}

	public synchronized static void init(Context ctx, String cid, String svc){
		init(ctx, cid, svc, false);
	}

	public synchronized static void init(Context ctx, String cid, String svc, boolean update_config) {

		ensureAllInitialized(svc);

        Log.d(TAG, "VIGO SDK v1.1");

        try {
			// Setup runs when there is no context yet or the sender thread is not running;
			// otherwise the existing storage and Vigo instance are kept.
			if(config.context == null || !sender_thread.isAlive()) {
				config.context = ctx.getApplicationContext();
				config.storage = new Storage(config.context);
				config.vigo = new Vigo(config.context, false);
				sender_thread.start();
				Log.d(TAG, "vigo.VigoSession.init done");
			}
			// The client id is stored only as its Vigo.md5 hash, and is rehashed on every call so
			// a later init replaces it.
			config.cid = Vigo.md5(cid);
			if (update_config){
				Vigo.asyncRunUpdateConfigIfNecessary(svc, false);
			}
			Log.d(TAG, "vigo.VigoSession.init updated");
		} catch (Exception e) {
			Log.d(TAG, "vigo.VigoSession.init failed");
        }
	}

	static synchronized void initSenderOnly(Context ctx) {
		ensureAllInitialized(null);
		// Outside a binder transaction Binder.getCallingUid returns this process's own uid.
		config.uid = Binder.getCallingUid();

		if (config.context == null || !sender_thread.isAlive()) {
			config.context = ctx.getApplicationContext();
			sender_thread.start();
			Log.d(TAG, "vigo.VigoSession.init sender only");
		}
	}

	// Unlike init, this builds Vigo with the flag true, never starts the sender thread and always
	// requests the config update.
	public synchronized static void initPerceptionOnly(Context ctx, String cid, String svc) {

		ensureAllInitialized(svc);

		Log.d(TAG, "VIGO SDK v1.1");
		try {
			if (config.context == null) {
				config.context = ctx.getApplicationContext();
				config.storage = new Storage(config.context);
				config.vigo = new Vigo(config.context, true);
				Log.d(TAG, "vigo.VigoSession.init done");
			}
			config.cid = Vigo.md5(cid);
			Vigo.asyncRunUpdateConfigIfNecessary(svc, false);
			Log.d(TAG, "vigo.VigoSession.init updated");
		} catch (Exception e) {
			Log.d(TAG, "vigo.VigoSession.init failed");
		}
	}

	// The sender manager and content-type binding are created lazily; svc is registered as VIDEO
	// only when the binding is first created, so svc values from later calls are not registered
	// here.
	private synchronized static void ensureAllInitialized(String svc) {
		if(config.senderManager == null){
			config.senderManager = new VigoSenderManager(SenderType.DEFAULT, new Sender());
		}
		if(config.svcidContentTypes == null){
			config.svcidContentTypes = new ServiceToContentTypeBinding();
			if(svc != null){ // we don't need to register NULL type
				config.svcidContentTypes.register(svc, ContentType.VIDEO);
			}
		}
		// make switch from empty svcid to initial value
		synchronized (config.bootstraps){
			// Any registered session whose svcid is still null takes svc, for example one built
			// with the no-argument constructor before init ran.
			for (int i = 0; i < config.bootstraps.size(); i++) {
				int key = config.bootstraps.keyAt(i);
				VigoSession vs = config.bootstraps.get(key);
				if(vs.svcid == null){
					vs.svcid = svc;
				}
			}
		}
	}

	// One sender and one thread serve every session; init or initSenderOnly starts the thread.
	public static final EventSender sender = new EventSender();
	private static final Thread sender_thread = new Thread(sender);

	// Returns null both for a missing reference and for a referent already collected.
	static <T> T get(WeakReference<T> ref){
		return ref != null ? ref.get() : null;
	}
	ExoPlayer get_player(){
		return get(player_ref);
	}

	// Reports at most one format per call: the first selected format that fits the content type is
	// turned into a quality level and sent as an automatic or manual bitrate change with the
	// player's duration and position.
	public void check_format(ContentType type, boolean auto, TrackSelectionArray trackSelections) {
		ExoPlayer player = get_player();
		if (player == null || trackSelections == null) {
			Log.d(TAG, "trackSelections == null");
			return;
		}

		VigoDelegate delegate = this.delegate;
		if (delegate == null) {
            Log.d(TAG, "delegate == null");
            return;
        }

        for (TrackSelection trackSelection : trackSelections.getAll()) {
            if (trackSelection != null) {
				Format format = ((ExoTrackSelection) trackSelection).getSelectedFormat();
				// A format is used only when its bitrate is known (not -1) and its sample-rate
				// presence matches the type; e.g. a video track with sampleRate -1 and bitrate
				// 2500000 passes for VIDEO, while the audio track next to it is skipped.
				if (format != null) {
					// audio content needs a sample rate, other content must have none
					if ((type == ContentType.AUDIO) == (-1 != format.sampleRate) && -1 != format.bitrate) {
						byte quality;
						switch (type) {
							case AUDIO:
								// format.bitrate is in bits per second; e.g. 128000 becomes 128
								// kbps, which getAudioQuality maps to 3.
								quality = getAudioQuality(format.bitrate / 1000);
								break;
							case VIDEO:
							case API:
							case VOIP:
								quality = getVideoQuality(format.height);
								break;
							default:
								quality = 0;
						}
						Log.d(TAG, "check_format good : sampleRate " + format.sampleRate + " bitrate " + format.bitrate / 1000);

						if (auto) {
							delegate.onAutoBitrateChange(quality, (short) format.height, format.bitrate / 1000, player.getDuration(), player.getCurrentPosition());
						} else {
							delegate.onManualBitrateChange(quality, (short) format.height, format.bitrate / 1000, player.getDuration(), player.getCurrentPosition());
						}
						// Stops after the first matching format so one call yields a single
						// bitrate event.
						break;
					} else {
						Log.d(TAG, "check_format bad : sampleRate " + format.sampleRate + " bitrate " + format.bitrate / 1000 + " height " + format.height);
						// A skipped format with a known height still updates the delegate's
						// height, e.g. a video track that declares no bitrate.
						if (format.height > 0) {
							delegate.onHeightUpdate((short) format.height);
						}
					}
				}
            }
        }
	}

	// Same mapping as check_format but with caller-supplied values and no format filter;
	// actualBitrate is in bits per second, and types outside the switch keep quality 0.
	public void check_format_no_player(ContentType type, boolean auto, int actualBitrate, int height, long currentDuration, long currentPosition){
		VigoDelegate delegate = this.delegate;
		if (delegate == null) {
			Log.d(TAG, "delegate == null");
			return;
		}
		byte quality = 0;
		switch (type) {
							case AUDIO:
								quality = getAudioQuality(actualBitrate / 1000);
								break;
			case VIDEO:
			case API:
			case VOIP:
								quality = getVideoQuality(height);
								break;
		}
		Log.d(TAG, "check_format good : bitrate " + actualBitrate / 1000);
		if (auto) {
			delegate.onAutoBitrateChange(quality, (short) height, actualBitrate / 1000, currentDuration, currentPosition);
		} else {
			delegate.onManualBitrateChange(quality, (short) height, actualBitrate / 1000, currentDuration, currentPosition);
		}
	}

	// After the first minute, and every minute from then on, the API-change heartbeat runs; the
	// active-session counter is raised here and lowered by collectApiChangesOFF. Exceptions are
	// dropped.
	public void collectApiChangesON(){
		try {
			if(config.vigo != null){
				update_timer = new Timer();
				update_timer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						if(config.vigo != null){
							config.vigo.apiChangesHeartbeat();
						}
					}
				}, 60 * 1000, 60 * 1000);

				config.activeSessionController.inc();
				config.vigo.collectApiChangesON(svcid, customFields);
			}
		} catch (Exception ex) {
		}
	}

	// Pairs with collectApiChangesON, lowering the counter it raised.
	public void collectApiChangesOFF(){
		try {
			update_timer.cancel();
			if(config.vigo != null) {
				config.activeSessionController.dec();
				config.vigo.collectApiChangesOFF();
			}
		} catch (Exception ex) {
		}
	}

	public void addSuccessApiMeasurement(byte type, int statusCode, int length, long duration, String remoteHost){
		try {
			if(config.vigo != null) {
				// A null remote host is sent as an empty string; this and the two methods below do
				// nothing until init has created config.vigo.
				config.vigo.addSuccessApiMeasurement(type, statusCode, length, duration, remoteHost == null ? "" : remoteHost);
			}
		} catch (Exception ex) {
		}
	}

	public void addErrorApiMeasurement(byte type, int errorCode, int errorSubcode, String remoteHost){
		try {
			if(config.vigo != null) {
				config.vigo.addErrorApiMeasurement(type, errorCode, errorSubcode, remoteHost == null ? "" : remoteHost);
			}
		} catch (Exception ex) {
		}
	}

	public void countFailedApiMeasurement(byte type, String remoteHost){
		try {
			if(config.vigo != null) {
				config.vigo.countFailedApiMeasurement(type, remoteHost == null ? "" : remoteHost);
			}
		} catch (Exception ex) {
		}
	}

	public void addCallStart(String callID, String remoteId, String type, boolean videoCall){
		try {
			if(config.vigo != null) {
				// Raises the active-session counter; addCallStop lowers it.
				config.activeSessionController.inc();
				config.vigo.addCallStart(svcid, callID, remoteId, type, videoCall);
			}
		} catch (Exception ex) {
		}
	}

	public void setCallInfo(String callId, String networkType, int platformType){
		try {
			if(config.vigo != null) {
				config.vigo.setCallInfo(callId, networkType, platformType, customFields);
			}
		} catch (Exception ex) {
		}
	}

	public void addCallStop(String callID){
		try {
			if(config.vigo != null) {
				config.activeSessionController.dec();
				config.vigo.addCallStop(callID);
			}
		} catch (Exception ex) {
		}
	}

	public void changeVideoState(String callID, boolean isHardwareActive, boolean isSendingStarted){
		try {
			if(config.vigo != null) {
				config.vigo.changeCameraState(callID, isHardwareActive, isSendingStarted);
			}
		} catch (Exception ex) {
		}
	}

	// Uses the session's svcid and an empty title.
	public void start(ExoPlayer player, String file_id, byte resolution, boolean autodetectFormat) {
		start(player, svcid, file_id, "", resolution, autodetectFormat);
	}

	public void start(ExoPlayer player, String url, String title, byte resolution, boolean autodetectFormat){
		start(player, svcid, url, title, resolution, autodetectFormat);
	}
	
	// Refuses to run before init or while a previous start has not been stopped. A new delegate is
	// created and initialized before onPlaybackStart, and all per-run flags and positions are
	// reset.
	public void start(ExoPlayer player, String svcid, String url, String title, byte resolution, boolean autodetectFormat){
		if(config.vigo == null || update_timer != null) {
            Log.d(TAG, "start(): init() was not called or start was called twice without stop()");
            return;
        }

		delegate = new VigoDelegate(this);
		delegate.initialize(url, title, resolution, (short) -1, autodetectFormat);

		config.activeSessionController.inc();

		first_track_selection = true;

		first_time_ready = true;
		first_time_buf = true;
		this.last_duration = 0;
		this.last_position = 0;
		this.last_percentage = 0;
		// Resets the process-wide download totals, not only this session's share.
		synchronized (Vigo.downloadTime) {
			Vigo.downloadTime.first = 0;
			Vigo.downloadTime.second = 0l;
			downloading = false;
		}
		old_state = 1; // idle
		delegate.onPlaybackStart();

		player_ref = new WeakReference<ExoPlayer>(player);

		update_timer = new Timer();
		// ExoPlayer must be used from its application looper, so each timer tick posts its work to
		// a Handler on that looper instead of touching the player on the timer thread.
		final Handler handler = new Handler(player.getApplicationLooper());
		// Ticks every second, first after one second.
		update_timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						final ExoPlayer player = get_player();
						// Once the player is collected the tick stops the timer and closes
						// playback with the last polled duration and position.
						if(player == null){
							if(update_timer != null){
								update_timer.cancel();
								update_timer = null;
							}
							if(delegate != null){
								delegate.onPlaybackStop(last_duration, last_position);
								delegate = null;
							}
							return;
						}

						final VigoDelegate delegate = VigoSession.this.delegate;
						if(delegate != null){
							// These polled values are kept so a later stop or seek can report them
							// after the player is gone.
							last_percentage = player.getBufferedPercentage();
							last_duration = player.getDuration();
							last_position = player.getCurrentPosition();
							delegate.onBufferingUpdate(last_percentage, last_duration, last_position);

							TrackSelectionArray trackSelections = player.getCurrentTrackSelections();
							// Periodic checks report as automatic bitrate changes (auto is true).
							check_format(config.svcidContentTypes.determineType(svcid), true, trackSelections);

							Log.d(TAG, "run: getCurrentPeriodIndex " + player.getCurrentPeriodIndex());
						}
					}
				});
			}
		}, 1 * 1000, 1 * 1000);
		player.addListener(listener = new Player.Listener() {
			@Override
			public void onTimelineChanged(Timeline timeline, int reason) {
				Log.d(TAG, "onTimelineChanged: ");
			}

			@Override
			public void onTracksChanged(Tracks tracks) {
				// Track changes after the first are reported as manual bitrate changes.
				TrackSelectionArray trackSelections = get_player() != null ? get_player().getCurrentTrackSelections() : null;
				Log.d(TAG, "onTracksChanged: first_track_selection: " + first_track_selection);
				if (!first_track_selection) {
					check_format(config.svcidContentTypes.determineType(svcid), false, trackSelections);
				}
				first_track_selection = false;
			}

			@Override
			public void onLoadingChanged(boolean isLoading) {
				Log.d(TAG, "onLoadingChanged: isLoading " + isLoading);
				// Loading spans are merged across sessions: the first session to start loading
				// starts the clock and the last to stop adds the elapsed time. E.g. A starts at
				// 1000 ms, B at 1500, A stops, B stops at 3000: first grows by 2000.
				synchronized (Vigo.downloadTime) {
					if (!isLoading) {
						downloading = false;
						if (--Vigo.downloadingInstances == 0) {
							Vigo.downloadTime.first += (int) (SystemClock.elapsedRealtime() - Vigo.downloadTime.second);
							Vigo.downloadTime.second = 0l;
						}
					} else {
						downloading = true;
						if (Vigo.downloadingInstances++ == 0) {
							Vigo.downloadTime.second = SystemClock.elapsedRealtime();
						}
					}
				}
			}

			@Override
			public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
				Log.d(TAG, "onPlayerStateChanged: " + get_player_state_name_exo2(playbackState) + ", playWhenReady = " + playWhenReady);
				ExoPlayer player = get_player();
				VigoDelegate delegate = VigoSession.this.delegate;
				if (player == null || delegate == null) {
					Log.d(TAG, "onPlayerStateChanged: player is empty!!!");
				} else {
					switch (playbackState) {
						case 2: // buffering
							// Buffering start is sent only on entering state 2, not on repeated
							// buffering callbacks.
							if (2 != old_state) {
								delegate.onBufferingStart(player.getDuration(), player.getCurrentPosition());
							}
							if (playWhenReady) {
								delegate.onResumePlayback(player.getDuration(), player.getCurrentPosition(), false);
							} else {
								// The first paused buffering state after start sends no pause.
								if (!first_time_buf) {
									delegate.onPausePlayback(player.getDuration(), player.getCurrentPosition());
								}
								first_time_buf = false;
							}
							break;
						case 4: // ended
							delegate.onPausePlayback(player.getDuration(), player.getCurrentPosition());
							break;
						case 1: // idle
							last_duration = 0;
							last_position = 0;
							last_percentage = 0;
							break;
						case 3: // ready
							if (playWhenReady) {
								delegate.onResumePlayback(player.getDuration(), player.getCurrentPosition(), false);
								if (first_time_buf || first_time_ready) {
									first_time_buf = false;
									first_time_ready = false;
								}
							} else {
								// The first paused ready state after start sends no pause; later
								// ones do.
								if (!first_time_ready) {
									delegate.onPausePlayback(player.getDuration(), player.getCurrentPosition());
								}
								first_time_ready = false;
							}
							// Leaving buffering for ready sends a final buffer update before the
							// buffering end.
							if (2 == old_state) {
								delegate.onBufferingUpdate(player.getBufferedPercentage(), player.getDuration(), player.getCurrentPosition());
								delegate.onBufferingEnd(player.getDuration(), player.getCurrentPosition());
							}
							break;
					}
				}
				old_state = playbackState;
			}

			public void onSeekProcessed() {
			}

			@Override
			public void onRepeatModeChanged(int repeatMode) {
			}

			public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
			}

			@Override
			public void onPositionDiscontinuity(int reason) {
				ExoPlayer player_ = get_player();
				VigoDelegate delegate_ = VigoSession.this.delegate;
				// Only a position that differs from the last polled one counts; with a nonzero
				// getCurrentBufNum it is a seek reported with the old duration and position,
				// otherwise a heartbeat.
				if (player_ != null && delegate_ != null && last_position != player_.getContentPosition()) {
					if (delegate_.getCurrentBufNum() != 0) {
						delegate_.onSeek(player_.getContentPosition(), last_duration, last_position);
					} else {
						delegate_.onHeartbeat(player_.getDuration(), player_.getCurrentPosition());
					}
				}
			}

			@Override
			public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
			}

			@Override
			public void onPlayerError(PlaybackException error) {
				Log.d(TAG, "onPlayerError: ");
				VigoDelegate delegate = VigoSession.this.delegate;
				if (delegate != null) {
					// ExoPlaybackException reports its type, other PlaybackExceptions their
					// errorCode; the second argument is always 0.
					delegate.onError(error instanceof ExoPlaybackException ? ((ExoPlaybackException) error).type : error.errorCode, 0);
				}
			}
		});
	}

	// Like start, but the caller supplies heartbeat values and the Handler on the player's looper.
	// It always returns a VigoPlayerListener, also when refused or when setup throws, and unlike
	// start it does not raise the active-session counter.
	@SuppressWarnings({"ConstantConditions", "BooleanConstructorCall"})
	public VigoPlayerListener startWithoutPlayer(String url,
												 String title,
												 byte resolution,
												 boolean autodetectFormat,
												 final VigoHeartbeatDataProvider vigoHeartbeatDataProvider,
												 final Handler handlerOfPlayerApplicationLooper) {
		try {
			synchronized (lock) {
				if (config.vigo == null || update_timer != null) {
					Log.d(TAG, "start(): init() was not called or start was called twice without stop()");
					return new VigoPlayerListener(this);
				}

				this.withoutPlayer = true;

				delegate = new VigoDelegate(this);
				delegate.initialize(url, title, resolution, (short) -1, autodetectFormat);

				first_track_selection = true;

				first_time_ready = true;
				first_time_buf = true;
				this.last_duration = 0;
				this.last_position = 0;
				this.last_percentage = 0;
				synchronized (Vigo.downloadTime) {
					Vigo.downloadTime.first = 0;
					Vigo.downloadTime.second = 0l;
					downloading = false;
				}
				old_state = 1; // idle
				delegate.onFakePlaybackStart();

				// A reference to null makes get_player return null; stop relies on withoutPlayer
				// to still ask for a report.
				player_ref = new WeakReference<ExoPlayer>(null);

				update_timer = new Timer();
				update_timer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						handlerOfPlayerApplicationLooper.post(new Runnable() {
							@Override
							public void run() {
								try {
									final VigoDelegate delegate = VigoSession.this.delegate;
									// Values are polled only while the delegate is not paused;
									// exceptions from the provider are dropped for that tick.
									if (delegate != null && !VigoSession.this.delegate.is_paused) {
										last_percentage = vigoHeartbeatDataProvider.getBufferedPercentage();
										last_duration = vigoHeartbeatDataProvider.getDuration();
										last_position = vigoHeartbeatDataProvider.getCurrentPosition();
										delegate.onBufferingUpdate(last_percentage, last_duration, last_position);
										Log.w("vigo", "on " + (delegate.is_paused ? "paused" : "active") + " delegate " + id + " event heartbeat");
									}
								} catch (Exception e) {
								}
							}
						});
					}
				}, 1 * 1000, 1 * 1000);
			}
		} catch (Exception e) {
		}
		return new VigoPlayerListener(this);
	}

	public void stop(){
		stop(null,false, null);
	}

	public void stop(Context ctx, boolean askPerception){
		stop(ctx, askPerception, null);
	}

	// Tears down in a set order: shared download time, timer, delegate report, listener, then the
	// optional feedback screen. wid is stored only when perception is asked.
	public void stop(Context ctx, boolean askPerception, String wid){

		try {
			if (askPerception && wid != null) {
				this.wid = wid;
			}

			if(config.vigo != null) {
				ViewQualityReport report = null;

				synchronized (Vigo.downloadTime) {
					// Only a session that was still downloading gives back its share of the shared
					// count; the clock is added only if it was started.
					if (this.downloading) {
						this.downloading = false;
						if (--Vigo.downloadingInstances == 0) {
							if (Vigo.downloadTime.second != 0l) {
								Vigo.downloadTime.first += (int) (SystemClock.elapsedRealtime() - Vigo.downloadTime.second);
							}
							Vigo.downloadTime.second = 0l;
						}
					}
				}

				if (update_timer != null) {
					update_timer.cancel();
					update_timer = null;
				}

				if (delegate != null) {
					// If the player was collected without startWithoutPlayer, an empty
					// ViewQualityReport is used instead of asking the delegate.
					report = get_player() != null ||
							withoutPlayer ?
							delegate.onPlaybackStop(last_duration, last_position) :
							new ViewQualityReport(0, 0L);
					delegate = null;
				}

				if (listener != null) {
					ExoPlayer player = get_player();
					if (player != null) {
						player.removeListener(listener);
					}
				}
				listener = null;
				player_ref = null;

				// The screen opens only when canAskPerception returns a scenario id; the session
				// id goes along as bootstrapId.
				if (askPerception && ctx != null && report != null) {
					String scenarioId;
					if (null != (scenarioId = config.vigo.canAskPerception(true, report))) {
						Intent intent = new Intent(ctx, FeedbackActivity.class);
						intent.putExtra("scenarioId", scenarioId);
						intent.putExtra("bootstrapId", id);
						ctx.startActivity(intent);
					}
				}
			} else {
				Log.d(TAG, "stop(): init() was not called");
			}

			// With askPerception the session stays in config.bootstraps, so the id passed to
			// FeedbackActivity still refers to a registered session.
			if(!askPerception) {
				synchronized (config.bootstraps){
					config.bootstraps.remove(id);
				}
			}
		} catch (Exception e) {

		}
	}

	public void setHost(Uri url){
		try {
			if(delegate != null && config.vigo != null) {
				delegate.setHost(url);
			} else {
				Log.d(TAG, "setHost(): init() was not called");
			}
		}catch(Exception e){

		}
	}

	@Deprecated
	public void bitrateChange(String url, byte quality){
		bitrateChange(url, quality, (short) -1);
	}

	// Forwards a quality change chosen by the caller; it is ignored before start or after stop
	// because delegate is then null.
	public void bitrateChange(String url, byte quality, short height){
		try {
			VigoDelegate delegate = this.delegate;
			if(delegate != null && config.vigo != null) {
				Log.d(TAG, "bitrateChange url: " + url + " quality: " + quality);
				delegate.bitrateChange(url, quality, height);
			} else {
				Log.d(TAG, "bitrateChange(): init() was not called");
			}
		}catch(Exception e){
		}
	}

	public static String get_player_state_name(VigoPlayerStates s){
		switch(s){
		case STATE_BUFFERING:  return "Player.BUFFERING";
		case STATE_ENDED    :  return "Player.ENDED";
		case STATE_IDLE     :  return "Player.IDLE";
		case STATE_READY    :  return "Player.READY";
		default             :  return "Player.UNDEFINED";
		}
	}

	public void sendUserPerception(FeedbackResponse feedback){
		// Uses the wid saved by stop(ctx, true, wid).
		Vigo.sendUserFeedback(svcid, wid, feedback);
	}

	// Throws IllegalStateException when init has not run; otherwise true when Vigo returns a
	// scenario id.
	public static boolean canAskPerception() throws IllegalArgumentException{
		if(config.vigo == null){
			throw new IllegalStateException("You should call VigoSession.init(..) before asking user's perception");
		}
		return (config.vigo.canAskPerception(false, null) != null);
	}

	VigoDelegate getDelegate(){
		return this.delegate;
	}

	// Takes kbps and uses upper bounds: below 1 gives 0, below 64 gives 1, 112 gives 2, 144 gives
	// 3, 176 gives 4, 224 gives 5, 288 gives 6, 500 gives 7, and 500 or more gives -1. E.g. 128
	// gives 3, 320 gives 7.
	private static byte getAudioQuality(int bitrate) {
		if (bitrate < 1) {
			return 0;
		}
		if (bitrate < 32 + 32) {
			return 1;
		}
		if (bitrate < 64 + 48) {
			return 2;
		}
		if (bitrate < 112 + 32) {
			return 3;
		}
		if (bitrate < 144 + 32) {
			return 4;
		}
		if (bitrate < 176 + 48) {
			return 5;
		}
		if (bitrate < 224 + 64) {
			return 6;
		}
		if (bitrate < 500) {
			return 7;
		}
		return -1;
	}

	// Only exact heights match, with 480 and 540 sharing level 4; any other height, such as 576 or
	// 1088, gives 0.
	private static byte getVideoQuality(int height) {
		byte quality;
		switch (height) {
			case 144:
				quality = 1;
				break;
			case 240:
				quality = 2;
				break;
			case 360:
				quality = 3;
				break;
			case 540:
			case 480:
				quality = 4;
				break;
			case 720:
				quality = 5;
				break;
			case 1080:
				quality = 6;
				break;
			case 1440:
				quality = 7;
				break;
			case 2160:
				quality = 8;
				break;
			case 3072:
				quality = 9;
				break;
			default:
				quality = 0;
				break;
		}
		return quality;
	}

	// Names ExoPlayer's integer playback states 1 to 4 for logging; other values give
	// "Player.UNDEFINED".
	public static String get_player_state_name_exo2(int playerState) {
		switch (playerState) {
			case 1:
				return "Player.IDLE";
			case 2:
				return "Player.BUFFERING";
			case 3:
				return "Player.READY";
			case 4:
				return "Player.ENDED";
			default:
				return "Player.UNDEFINED";
		}
	}
}
