/*
 * Turns player callbacks into a binary stream of playback events for one viewing session and hands
 * finished messages to the session's sender. Each on* handler updates shared state (quality,
 * height, host, bitrate, pause and buffering status) and calls sendEvent, which serializes the
 * event into the shared delayedPlaybackEvents buffer. Most event codes just wait there, while
 * start (1), pause (4), buffering end (3), stop (9), error (10) and throttled buffering updates
 * flush the queue together with freshly built content and playback-info blocks. sendVigoEvent
 * turns that message into a notify URL and queues it for delivery. initialize must run before
 * playback so the watch id, clock bases and counters are set, and pause, resume and stop keep
 * config.activeSessionController's count balanced.
 */
package vigo.sdk;

import android.net.TrafficStats;
import android.net.Uri;
import android.os.SystemClock;

import java.util.Calendar;
import java.util.UUID;

public class VigoDelegate {

    private static final String TAG = "vigo.delegate";

    private final VigoSession vigoSessionInstance;

    /**
     * Gates every handler; nothing in this class sets it to false.
     */
    private boolean isQualityAdviserSupported = true;
    
    /**
     * Count of buffering periods, raised each time a buffering-start event (2) is serialized and
     * reported with every buffering-end event (3).
     */
    private int bufNum;
    /**
     * Elapsed-realtime when the current buffering began; nonzero means buffering is in progress,
     * which sets the flag byte in each serialized event.
     */
    private long bufStartTime;
    /**
     * Elapsed-realtime of the last flushed message; 0 makes the next buffering update pass the
     * timeout check.
     */
    private long lastSent = 0;

    private byte quality;
    private short height;
    private String host;
    private boolean isError;
    /**
     * Sequence number pre-incremented for every serialized event, queued or flushed.
     */
    private int seqNum = 0;
    /**
     * Last bitrate reported by the player; bitrate handlers compare against it to skip repeated
     * values.
     */
    private int instantBitrate;

    /**
     * Elapsed-realtime base; event timestamps are written as milliseconds since this moment.
     */
    private long playbackStartTime;
    /**
     * Unique id per initialize call; while null, every event is downgraded to a queued event 7.
     */
    private volatile String watchId;
    /**
     * Wall-clock start in milliseconds, sent in the playback-info block next to the timezone
     * offset.
     */
    private long playbackStartTs;
    private int timeZone;
    private String contentId;

	/**
	 * Throttle window for buffering updates: 30 s normally, 120 s while paused with heartbeats
	 * enabled.
	 */
	private int send_timeout = 30 * 1000;
	private static final int HEARTBEAT_TIMEOUT_VALUE = 30 * 1000;
	private static final int HEARTBEAT_TIMEOUT_ON_PAUSE_VALUE = 120 * 1000;
	
	// set once a 100% buffering update has been sent, so it is not repeated
	private boolean notified_when_100p = false;
	
	// set when bitrateChange was called with the auto quality, so the next manual change keeps the current quality
	private boolean notified_when_auto = false;
	
	/**
	 * Set only inside onSeek when a seek interrupts buffering, so buffering is restarted after the
	 * seek events.
	 */
	private boolean notified_when_seek_in_buf = false;
	
    /**
     * Accumulates serialized events under tag 4 until a flushing event sends them; every access is
     * synchronized on this object.
     */
    private final VigoBinaryBuffer delayedPlaybackEvents = VigoBinaryBuffer.getObject();
    /**
     * Stack filled by addPbEvent and passed to fillPlaybackUrlParams with every outgoing message.
     */
    private final VigoSyncStack<VigoBinaryBuffer> pbEvents = new VigoSyncStack<VigoBinaryBuffer>();

    // indicates current buffer load, null when unknown
    private Integer bufferPct;
    
    public volatile boolean is_paused = false;

    // whether heartbeats continue while paused
    private boolean heartbeat_in_pause = true;

    /**
     * The session supplies svcid, the last duration and position, custom fields and the shared
     * sender.
     */
    public VigoDelegate(VigoSession vigoSessionInstance) {
        this.vigoSessionInstance = vigoSessionInstance;
        
        // sessions of services whose id starts with "5d" start in the paused state
        if (vigoSessionInstance.svcid != null && vigoSessionInstance.svcid.startsWith("5d")) {
        	is_paused = true;
        }
	}

	/**
	 * Resets all per-view state; must precede onPlaybackStart because watchId, playbackStartTime
	 * and the counters feed every serialized event.
	 */
	public void initialize(String _host, String contentId, byte quality, short height, boolean heartbeat_in_pause) {
        this.watchId = UUID.randomUUID().toString();
        // The session receives the same watch id so both sides identify the view alike.
        vigoSessionInstance.wid = watchId;
        this.delayedPlaybackEvents.setTag((short) 4);
        this.quality = quality;
        this.height = height;
        this.contentId = contentId;
        this.isError = false;
        this.lastSent = 0;
        this.heartbeat_in_pause = heartbeat_in_pause;
        this.playbackStartTime = SystemClock.elapsedRealtime();
        seqNum = 0;
        bufNum = 0;
        bufStartTime = 0;
        bufferPct = null;
        this.playbackStartTs = System.currentTimeMillis();
        // Offset in minutes at the start moment, e.g. UTC+3 gives 10800000 / 60000 = 180.
        this.timeZone = (int)(Calendar.getInstance().getTimeZone()
                .getOffset(playbackStartTs) / 60000l);
        this.instantBitrate = 0;
        notified_when_100p = false;
        notified_when_auto = false;
        notified_when_seek_in_buf = false;
        
        // A null host keeps whatever host the previous view set.
        if (_host != null)
            setHost(Uri.parse(_host));
    }

    /**
     * Null clears the host; otherwise only the host part of the URI is kept.
     */
    public void setHost(Uri url) {
    	if (url == null) {
    		host = null;
    	} else {
    		// On a parse failure the previous host value stays in place.
    		try {
    			host = url.getHost();
    		} catch (Exception ex) {
    			// bad URL
    		}
    	}
    }

    public int getCurrentBufNum() {
        return bufNum;
    }

    /**
     * Stores the new quality and height first, then calls the int-height overload, which compares
     * its computed quality with the just-stored one and sends only when they differ.
     */
    public void bitrateChange(String host, byte quality, short height) {
        if (host == null)
        	setHost(null);
        else
        	setHost(Uri.parse(host));

    	instantBitrate = 0;
        this.quality = quality;
        this.height = height;
        
        // notify not automatically, but directly
        if (100 == quality) {
        	// The byte-quality overload of onManualBitrateChange reads this flag and then keeps
        	// the stored quality instead of overwriting it.
        	notified_when_auto = true;
        }
        onManualBitrateChange(height, -1, vigoSessionInstance.last_duration, vigoSessionInstance.last_position, host);
    }

    /**
     * Only the first pause decrements the active-session count and flushes event 4; later calls
     * just adjust the timeout.
     */
    public void onPausePlayback(long duration, long position) {
        if (isQualityAdviserSupported) {

        		if (!is_paused) {
                    config.activeSessionController.dec();
	            	Log.d(TAG, "onPausePlayback: " + position + " bufferPct = " + bufferPct + " isQualityAdviserSupported " + isQualityAdviserSupported);
	        		sendEvent((byte) 4, position, duration);
        		}
        		
        		is_paused = true;

        		// use the extended timeout if heartbeats during pause were requested
        		if (heartbeat_in_pause) {
        			// Heartbeats in pause stretch the buffering-update window to 120 s; otherwise
        			// lastSent is cleared so the next update flushes at once.
        			send_timeout = HEARTBEAT_TIMEOUT_ON_PAUSE_VALUE;
        		} else {
        			// reset to force the next buffering update to be sent
        			lastSent = 0;
        		}
        }        
    }

    /**
     * Increments the active-session count once per pause or on the initial call, mirroring the
     * decrement in pause and stop.
     */
    public void onResumePlayback(long duration, long position, boolean initial) {
        if (isQualityAdviserSupported) {

    		if (is_paused) {
                config.activeSessionController.inc();
            	Log.d(TAG, "onResumePlayback: " + position + " bufferPct " + bufferPct);
        		// Resume (5) is only queued; it leaves with the next flushing event.
        		sendEvent((byte) 5, position, duration);
    		} else if (initial) {
                config.activeSessionController.inc();
            }
        }
                
		// Runs even when the adviser gate is off, so pause state and timeout are always reset on
		// resume.
		is_paused = false;
		send_timeout = HEARTBEAT_TIMEOUT_VALUE;
    }

    /**
     * Send bitrate change notification
     * Use this method if player reports its height when notifying on bitrate change
     * @param height
     * @param bitrate
     * @param duration
     * @param position
     * @param host
     */
    @Deprecated
    public void onManualBitrateChange(int height, int bitrate, long duration, long position, String host) {
    	// Delegates with the session's own service id, which decides between audio and video
    	// classification.
    	onManualBitrateChange(vigoSessionInstance.svcid, height, bitrate, duration, position, host);
    }
    
    /**
     * Chooses the quality class by content type: audio from bitrate, video-like types from height,
     * anything else 0.
     */
    public void onManualBitrateChange(String svcid, int height, int bitrate, long duration, long position, String host) {
        byte quality;
        
        switch (config.svcidContentTypes.determineType(svcid)) {
        case AUDIO:
            quality = getAudioQuality(bitrate);
            break;
            
        case VOIP:
        case VIDEO:
        case API:
            quality = getVideoQuality(height);
            break;

        default:
            quality = 0;
        }

        // A null host leaves the stored host unchanged.
        if (host != null)
        	setHost(Uri.parse(host));
    	
        // Nothing is sent when the derived class equals the stored one, e.g. a repeated 720 height
        // maps to 5 both times.
        if (isQualityAdviserSupported && quality != this.quality) {
        	// immediate quality update for internal use
        	this.instantBitrate = bitrate;

        	// From an unknown quality (0 or -1) the change is queued as event 7; otherwise as
        	// event 8, e.g. stored 3 (360) to height 720 gives 5 and event 8.
        	if (this.quality == 0 || this.quality == -1) {
            	Log.d(TAG, "UpdateQuality: newBitrate " + bitrate + " bufferPct " + bufferPct + ", quality = " + quality);
                this.quality = quality;
                
        		sendEvent((byte) 7, position, duration);
        	} else {
        		Log.d(TAG, "onManualBitrateChange bitrate_change: newBitrate " + bitrate + " bufferPct " + bufferPct + ", quality = " + quality);
                this.quality = quality;
        		sendEvent((byte) 8, position, duration);
        	}
        }
    }

    @Deprecated
    public void onManualBitrateChange(final byte quality, int bitrate, long duration, long position) {
    	// Height -1 marks it as unknown.
    	onManualBitrateChange(quality, (short)-1, bitrate, duration, position);
    }
    
    /**
     * Always queues event 8, even if quality did not change.
     */
    public void onManualBitrateChange(final byte quality, short _height, int bitrate, long duration, long position) {
        if (isQualityAdviserSupported) {
        	// immediate quality update for internal use
        	this.instantBitrate = bitrate;
        	Log.d(TAG, "onManualBitrateChange: notified_when_auto: " + notified_when_auto);

        	// After bitrateChange with quality 100 the stored quality is kept once and the flag
        	// cleared; the next call overwrites it.
        	if (notified_when_auto) {		// changed by auto callback
        		notified_when_auto = false;
        	} else {						// manually changed
                this.quality = quality;
                this.height = _height;
        	}
    		Log.d(TAG, "onManualBitrateChange: newBitrate " + bitrate + " bufferPct " + bufferPct + 
    				", quality = " + this.quality + ", height = " + this.height + ", quality_update = " + quality);
    		sendEvent((byte) 8, position, duration);
        }
    }

    @Deprecated
    public void onAutoBitrateChange(byte quality, int bitrate, long duration, long position) {
    	// Height -1 marks it as unknown.
    	onAutoBitrateChange(quality, (short)-1, bitrate, duration, position);
    }

    /**
     * Use this method if player only reports
     * current bitrate, and does not report
     * quality class and height
     * @param bitrate
     * @param duration
     * @param position
     * @param host
     */
    public void onAutoBitrateChange(int bitrate, long duration, long position, String host) {
        // Repeated bitrates are ignored; a new one is stored and queued as event 7.
        if (isQualityAdviserSupported && instantBitrate != bitrate) {
        	Log.d(TAG, "onAutoBitrateChange: oldBitrate " + instantBitrate + " newBitrate " + bitrate + " bufferPct " + bufferPct + ", quality = " + this.quality);
        	instantBitrate = bitrate;

            if (host != null)
                setHost(Uri.parse(host));

            sendEvent((byte) 7, position, duration);
        }
    }
    
    /**
     * The reported quality is adopted only while the stored quality is still 0 and the new one is
     * nonzero, so auto changes never replace a known class.
     */
    public void onAutoBitrateChange(byte quality, short _height, int bitrate, long duration, long position) {
        if (isQualityAdviserSupported && instantBitrate != bitrate) {
        	instantBitrate = bitrate;

        	if (this.quality == 0 && quality != 0) { 
        		this.quality = quality;
        		this.height = _height;
        	}
            
            Log.d(TAG, "onAutoBitrateChange: newBitrate " + bitrate + " bufferPct " + bufferPct +
                    ", quality = " + this.quality + ", height = " + this.height + ", quality_update = " + quality);

            sendEvent((byte) 7, position, duration);
        }
    }

    // should be called with care
    public void onHeightUpdate(short _height) {
    	// Changes only the height written to the next content block; no event is sent.
    	height = _height;
    }

    public void onSeek(float percents, long duration, long position) {
    	Log.d(TAG, "onSeek: offset " + percents + " bufferPct " + bufferPct + ", duration " + duration + ", position " + position + ", host " + host);
        if (isQualityAdviserSupported) {
    		// A seek during buffering first flushes a buffering end (3) so that period is closed
    		// with its duration.
    		if (bufStartTime != 0) {
    			Log.d(TAG, "onBufferingEnd (in Seek): " + position + " bufferPct " + bufferPct);
    			sendEvent((byte) 3, position, duration);
    			bufStartTime = 0;
    			notified_when_seek_in_buf = true;
    		}
            sendEvent((byte) 7, position, duration);
            bufferPct = null;
    		// The fractional part is dropped, e.g. 37.8 becomes 37, and this value is sent as the
    		// position of the seek event (6).
    		long sessionPosition = (long)percents;
            sendEvent((byte) 6, sessionPosition, duration);

    		// Buffering resumes after the seek, so a new period starts and bufNum rises again.
    		if (notified_when_seek_in_buf) {
    			Log.d(TAG, "onBufferingStart (after Seek): " + sessionPosition + " bufferPct " + bufferPct);
    			bufStartTime = SystemClock.elapsedRealtime();
    			sendEvent((byte) 2, sessionPosition, duration);
    			notified_when_seek_in_buf = false;
    		}
        }
    }

    /**
     * While paused nothing is sent or decremented, since pause already did both.
     */
    public ViewQualityReport onPlaybackStop(long duration, long position) {
    	Log.d(TAG, "onPlaybackStop: duration %d, position %d, %d bufferPct", duration, position, bufferPct);
        if (isQualityAdviserSupported) {
            if (!is_paused) {
                config.activeSessionController.dec();
                sendEvent((byte) 9, position, duration);
                lastSent = 0;
                config.vigo.collectPlaybackChangesOFF();
            }
        }
        
        // Reports the buffering count and, if buffering is still open, its elapsed duration in
        // milliseconds, else 0.
        return new ViewQualityReport(bufNum, (bufStartTime > 0 ? SystemClock.elapsedRealtime() - bufStartTime : 0));
    }
    
    /**
     * Only a 100% report or an update after send_timeout flushes; others just record bufferPct for
     * later events.
     */
    public void onBufferingUpdate(int percent, long duration, long position) {
    	// workaround for unreasonably frequent secondary progress updates
        if (isQualityAdviserSupported) {
        	bufferPct = percent;
    		long now = SystemClock.elapsedRealtime();
    		// Reads as timeout elapsed OR (first 100%), because && binds tighter than ||.
    		if (send_timeout < now - lastSent || !notified_when_100p && 100 == percent) {
                // A 100% report is sent once; later 100% reports wait for the timeout, and a lower
                // percent clears the flag.
                notified_when_100p = 100 == percent;
                Log.d(TAG, "onBufferingUpdate: percent " + percent + "%, pos = " + position + ", bufferPct " + bufferPct + ", seqNum " + seqNum + " isQualityAdviserSupported " + isQualityAdviserSupported);
                sendEvent((byte) -7, position, duration);
            }
		}
    }

    public void onBufferingEnd(long duration, long position) {
        // Ignored unless buffering is open, so a second end without a start sends nothing.
        if (isQualityAdviserSupported && bufStartTime != 0) {
            Log.d(TAG, "onBufferingEnd: " + position + " bufferPct " + bufferPct);
            sendEvent((byte) 3, position, duration);
            bufStartTime = 0;
        }
    }

    /**
     * bufferPct is cleared so events during this buffering carry -1 until the next update.
     */
    public void onBufferingStart(long duration, long position) {
        if (isQualityAdviserSupported) {
            bufferPct = null;	// since start
            Log.d(TAG, "onBufferingStart: " + position + " bufferPct " + bufferPct);
            bufStartTime = SystemClock.elapsedRealtime();
            sendEvent((byte) 2, position, duration);
        }
    }

    //---- errors ----//

    public void onError(int what, int extra) {
        Log.d(TAG, "onError: " + what);
        // Only the first error after initialize is reported; what and extra are not serialized,
        // and position and duration are -1.
        if (isQualityAdviserSupported && !isError) {
            isError = true;
            sendEvent((byte) 10, -1, -1);
            lastSent = 0;
        }
    }

    //--- heartbeat ---//

    public void onHeartbeat(long duration, long position) {
        // Queues event 7 with the current state; it leaves with the next flushing event.
        if (isQualityAdviserSupported) {
            Log.d(TAG, "onHeartbeat: position " + position + ", bufferPct " + bufferPct);
        	sendEvent((byte) 7, position, duration);
        }
    }

    //--- playback start/stop ---//

    public void onPlaybackStart() {
        // Flushes event 1 at once, then opens a buffering period that onBufferingEnd closes with
        // the startup delay.
        if (isQualityAdviserSupported) {
        	is_paused = false;
            Log.d(TAG, "onPlaybackStart: isQualityAdviserSupported = " + isQualityAdviserSupported);
            config.vigo.collectPlaybackChangesON(playbackStartTime);

            sendEvent((byte) 1, -1l, 0);
            // Set after sendEvent, so event 1 itself carries a buffering flag of 0 unless
            // buffering was already open.
            bufStartTime = SystemClock.elapsedRealtime();
        }
    }

    public void onFakePlaybackStart() {
        // Starts change collection and the startup buffering period without sending event 1 or
        // touching the pause state.
        if (isQualityAdviserSupported) {
            Log.d(TAG, "onPlaybackStart: isQualityAdviserSupported = " + isQualityAdviserSupported);
            config.vigo.collectPlaybackChangesON(playbackStartTime);

            bufStartTime = SystemClock.elapsedRealtime();
        }
    }

    //---------------------------------------------------------------------//
    //---                  S E N D I N G    A R E A                       ---//
    //---------------------------------------------------------------------//

    private void sendVigoEvent(VigoBinaryBuffer pbEvent) {
        // Any failure while building or queueing the URL is logged and the message is dropped.
        try {
            final String url = GlobalConfig.getExitNode() + "/uxzoom/3/notify";
            Uri.Builder urlBuilder = Uri.parse(url)
            		.buildUpon();
            urlBuilder = config.vigo.fillPlaybackUrlParams(urlBuilder,
            		vigoSessionInstance.svcid,
                    watchId, pbEvent, pbEvents, vigoSessionInstance.customFields);
            final Uri uri = urlBuilder.build();
            DefferedEvent uriWrap = new DefferedEvent();
            uriWrap.URI = uri;
            uriWrap.timestamp = System.currentTimeMillis();
            // The sender delivers later; the timestamp records when the event was queued.
            VigoSession.sender.addEvent(uriWrap);
        } catch (Exception ex) {
            Log.w(TAG, "Error sending vigo event", ex);
        }
    }

    /**
     * Builds the tag-2 block; the sentinel -9223372036854775807 duration becomes 0, null host and
     * contentId become empty strings, and a failed write resets the block.
     */
    private VigoBinaryBuffer setupContentInformation(byte quality, short height, long bitrateBps, long duration, String host, String contentId) {
        VigoBinaryBuffer contentInformation = VigoBinaryBuffer.getObject();
        contentInformation.setTag((short) 2);
        try {
            contentInformation.addByteToBuffer((byte)1).addByteToBuffer(quality)
                    .addIntToBuffer((int)bitrateBps)
                    .addIntToBuffer((duration == -9223372036854775807L ? 0 : (int)duration))
                    .addStringToBuffer(host == null ? "" : host)
                    .addShortToBuffer(height)
                    .addStringToBuffer(contentId == null ? "" : contentId)
                    .updateLength().end();
            
            Log.d(TAG, "setupContentInformation: duration " + duration + " bitrate " + bitrateBps + " quality " + quality);
        } catch (Exception e) {
            contentInformation.reset();
        }

        return contentInformation;
    }

    /**
     * Builds the tag-3 block with watch id, wall-clock start and timezone offset; the short cast
     * fits any real offset in minutes.
     */
    private VigoBinaryBuffer setupPlaybackInfo() {
        VigoBinaryBuffer playbackInfo = VigoBinaryBuffer.getObject();
        playbackInfo.setTag((short) 3);
        try {
            playbackInfo.addStringToBuffer(watchId)
                    .addLongToBuffer(playbackStartTs)
                    .addShortToBuffer((short)timeZone)
                    .updateLength()
                    .end();
        } catch (Exception e) {
            playbackInfo.reset();
        }
        return playbackInfo;
    }
    
    /**
     * Appends one event record to pbEvent; on failure the whole buffer is reset.
     */
    private VigoBinaryBuffer setupPlaybackEventInformation(VigoBinaryBuffer pbEvent, byte event,
                                                           long timestamp, long position) {
        try {
            pbEvent.addByteToBuffer(event)
                    .addIntToBuffer(++seqNum)
                    .addIntToBuffer((int)(timestamp - playbackStartTime))
                    .addIntToBuffer(position == -9223372036854775807L ? -1 : (int)position)
                    .addIntToBuffer(bufferPct != null ? bufferPct * 1000000 : -1)
                    .addLongToBuffer(TrafficStats.getTotalRxBytes())
                    .addLongToBuffer(TrafficStats.getUidRxBytes(config.uid))
                    .addIntToBuffer(Vigo.getDownloadTime())
                    .addIntToBuffer(instantBitrate)
                    .addByteToBuffer(bufStartTime != 0 ? (byte)0x1 : 0x0);
            
            Log.d(TAG, "setupPlaybackEventInformation: position " + position + " bytes " + TrafficStats.getTotalRxBytes() + " bitrate " + instantBitrate);

            // Buffering end adds the period number and its duration; start adds the incremented
            // number; error adds an empty string.
            if (3 == event) {
                pbEvent.addIntToBuffer(bufNum)
                        .addIntToBuffer((int)(timestamp - bufStartTime));
                Log.d(TAG, "setupPlaybackEventInformation: buffering duration " + (int)(timestamp - bufStartTime));
            } else if (2 == event) {
                pbEvent.addIntToBuffer(++bufNum);
                Log.d(TAG, "setupPlaybackEventInformation: buffering number " + bufNum);
            } else if (10 == event) {
                pbEvent.addStringToBuffer("");
                Log.d(TAG, "setupPlaybackEventInformation: buffering number " + bufNum);
            }
            pbEvent.updateLength();
        } catch (Exception e) {
            pbEvent.reset();
        }
        return pbEvent;
    }

    /**
     * Codes 1, 9, 4, 3, 10 and -7 (sent as 7) flush; every other code is only queued.
     */
    public void sendEvent(byte event, long position, long duration) {
        long now = SystemClock.elapsedRealtime();
        // Before initialize every event is turned into a queued 7.
        if (watchId == null)
            event = 7;
		switch (event) {
		case -7:
			event = 7;
			break;
		case 1:
		case 9:
		case 4:
		case 3:
		case 10:
			break;
		default:
			// in all other cases - simply add the event to the queue and quit
			synchronized (delayedPlaybackEvents) {
	
				// Queued events share seqNum and timing with flushed ones, so order in the buffer
				// follows call order.
				setupPlaybackEventInformation(delayedPlaybackEvents, event, now, position);
			}
			return;
		}
		
        // Both blocks are built before taking the lock and returned to the pool in finally after
        // being copied into the message.
        final VigoBinaryBuffer playbackInfo = setupPlaybackInfo();
        final VigoBinaryBuffer content = setupContentInformation(quality, height, instantBitrate, duration, host, contentId);
        final VigoBinaryBuffer message = VigoBinaryBuffer.getObject();
        synchronized (delayedPlaybackEvents) {
            try {
                // Recorded before serializing so the throttle in onBufferingUpdate counts from
                // this flush.
                lastSent = now;
                setupPlaybackEventInformation(delayedPlaybackEvents, event, now, position);
                
                message.addBuffer(content).addBuffer(playbackInfo)
                        .addBuffer(delayedPlaybackEvents.end());
                // The buffer is emptied and retagged so queued events start fresh after each
                // flush.
                delayedPlaybackEvents.reset();
                delayedPlaybackEvents.setTag((short) 4);
            } catch (Exception e) {
                // do nothing
            } finally {
                content.returnObject();
                playbackInfo.returnObject();
            }
        }

        sendVigoEvent(message);
    }

    //---------------------------------------------------------------------//
    //---                H E L P E R   M E T H O D S                     ---//
    //---------------------------------------------------------------------//

    private static byte getVideoQuality(final int size) {
        // Maps standard heights to classes 1–9; 90 gives 101, -1 gives 100, -2 gives -1, and any
        // unlisted height including 0 gives 0.
        Log.d(TAG, "picture height: " + size);
        int quality;
        switch (size) {
        case 180:
        case 144: {
            quality = 1;
            break;
        }
        case 270:
        case 240: {
            quality = 2;
            break;
        }
        case 360: {
            quality = 3;
            break;
        }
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

        case 90:
            quality = 101;
            break;

        case 0:
            quality = 0;
            break;
            
        case -2:
            quality = -1;
            break;
		case -1:
		    quality = 100;
            break;

        default:
            quality = 0;
        }

        Log.d(TAG, "picture quality: " + quality);
        return (byte)quality;
    }

    void addPbEvent(VigoBinaryBuffer pbEvent) {
        // Download time is appended before the event is pushed, so it is included when the stack
        // goes out.
        pbEvent.addIntToBuffer(Vigo.getDownloadTime());
        pbEvents.push(pbEvent);
    }

    /**
     * Return audio bit rate class
     * for given nAudioBitRate
     * @param nAudioBitRate
     * @return audio bitrate class
     */
    private static byte getAudioQuality(final int nAudioBitRate) {
        // Bands run from 1 up, e.g. 128 is below 144 and gives 3; values under 1 or of 500 and
        // above give 0.
        if(nAudioBitRate < 1) {
            return 0;
        }
        else if(nAudioBitRate < 64) {
            return 1;
        }
        else if(nAudioBitRate < 112) {
            return 2;
        }
        else if(nAudioBitRate < 144) {
            return 3;
        }
        else if(nAudioBitRate < 176) {
            return 4;
        }
        else if(nAudioBitRate < 224) {
            return 5;
        }
        else if(nAudioBitRate < 288) {
            return 6;
        }
        else if(nAudioBitRate < 500) {
            return 7;
        }
        
        return 0;
    }
}
