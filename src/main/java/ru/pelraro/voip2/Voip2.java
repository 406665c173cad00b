/*
 * Declares the VoIP engine's public contract as an abstract class, along with the plain settings
 * and result holders passed across it. Static methods hand creation, teardown and platform checks
 * to VoipImpl2, which supplies the concrete engine. The engine sends outgoing signalling through a
 * caller-supplied VoipConnection and reports events to an Observer; incoming signalling goes back
 * in through ReadVoipMsg and ReadVoipAck. Settings classes are mutable public-field containers
 * whose constructors pre-build every nested object, so only Bitmaps and plain values are left for
 * the caller to fill.
 */
package ru.pelraro.voip2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.TextureView;

import java.util.List;

import ru.pelraro.voip2.Types.AccountType;
import ru.pelraro.voip2.Types.AvatarType;
import ru.pelraro.voip2.Types.DeviceType;
import ru.pelraro.voip2.Types.OrientationMode;
import ru.pelraro.voip2.Types.ProxyType;
import ru.pelraro.voip2.Types.SoundEvent;
import ru.pelraro.voip2.Types.VideoDeviceFlashFlags;
import ru.pelraro.voip2.Types.VideoDeviceTorchFlags;
import ru.pelraro.voip2.Types.VoipIncomingMsg;
import ru.pelraro.voip2.Types.VoipSnapMode;
import ru.pelraro.voip2.Types.WindowThemeType;

public abstract class Voip2 {

    /**
     * Base checked exception for the engine; the subclasses in VoipException2 each build their
     * message in their own constructors.
     */
    public static class VoipException extends Exception {
        public VoipException(String message) {
            super(message);
        }
    }

    /**
     * Outgoing path: the engine hands each message, with its cookie and raw payload, to the
     * application, which carries it over its own transport.
     */
    public interface VoipConnection {
        void SendVoipMsg(String cookie, Types.VoipOutgoingMsg msg, byte [] data, int to);
    }

    /**
     * Engine-to-application callbacks; InternalCrashOccurred is the only one that returns a value
     * to the engine.
     */
    public interface Observer {
        void SessionEvent(String cookie, String event, String base64_error_struct, Types.SessionEvent event_type);
        void DeviceStatusChanged(Types.DeviceType type, Types.DeviceStatus status);
        void DeviceListChange(Types.DeviceType type);
        void VideoDeviceCapabilityChanged(String uid, VideoDeviceCapability caps);
        void AudioDeviceVolumeChange(Types.DeviceType deviceType, float value);
        void AudioDeviceSpeakerphoneChanged(boolean is_active);
        void AudioDeviceMuteChange(Types.DeviceType deviceType, boolean is_muted);
        void SnapRecordingStatusChanged(String cookie, Types.SnapRecordingStatus status, int bytes_sent, int bytes_total, byte [] file_name);
        void FirstFramePreviewForSnapReady(byte [] bitmap_data, int width, int height);
        void FrameSizeChanged(float aspect_ratio);
        void RenderMouseTap(String uid, Types.MouseTap tap, Types.ViewArea view_area);
        void StillImageReady(byte [] bitmap_data, int width, int height);
        void VideoStreamChanged(String uid, boolean is_opened);
        boolean InternalCrashOccurred(String message);
        void MissedCall(String base64_struct, String uid, String name, long time);
        void InterruptByGsmCall(boolean is_active);
        void MinimalBandwidthModeStateChanged(boolean enabled);
        void FaceDetectorResultChanged(int result);

        // Mask
        void MaskModelInitStatusChanged(boolean isSuccess, String folderWasUsed);
        void MaskLoadStatusChanged(String maskName, Types.MaskLoadStatus status);
        void MaskRenderInitStatusChanged(boolean success);
    }

    /**
     * The constructor is package-private, so code outside this package gets instances only through
     * WindowSettings._layoutParams. Defaults are a regular grid, layout type one, and no gaps.
     */
    public static class LayoutParams {
        public float _aspectRatio;
        /**
         * Holds one of the GridType_* constants below.
         */
        public int _gridType = GridType_Regular;
        /**
         * Holds one of the LayoutType_* constants below.
         */
        public int _layoutType = LayoutType_One;
        public int _channelsGapWidth = 0;   // in pixels
        public int _channelsGapHeight = 0;  // in pixels
        public boolean _trayOverlapped = false;
        public float _trayMaxSize;
        public int _traySize;
        public boolean _useHeaders = false;
        /**
         * Move and click restrictions are separate objects, so each can be set on its own.
         */
        public RestrictTouchArea _restrictMove = new RestrictTouchArea();
        public RestrictTouchArea _restrictClick = new RestrictTouchArea();
        /**
         * Defaults to 0, the value of Aspect_Fill.
         */
        public int _videoAspect = 0;

        LayoutParams() {}
    }

    /**
     * Both flags start false.
     */
    public static class RestrictTouchArea {
        public boolean _inplane = false;
        public boolean _detached = false;
    }

    /**
     * Fixed capacity of every animation curve array; separate length fields say how many leading
     * entries are in use. If curves are sampled at ANIMATION_CURVE_SAMPLERATE_HZ, a full curve
     * spans 500 / 50 = 10 seconds.
     */
    public static final int MAX_ANIMATION_CURVE_LEN = 500;

    /**
     * Both curve arrays are allocated at full capacity; only the first _animation_curve_len
     * entries carry data, so that count must not exceed MAX_ANIMATION_CURVE_LEN.
     */
    public static class VisualEffectContext {
        public int[] _color_bgra_animation_curve = new int[MAX_ANIMATION_CURVE_LEN];
        public float[] _geometry_animation_curve = new float[MAX_ANIMATION_CURVE_LEN];
        public int _animation_curve_len;
        public int _width;
        public int _height;
        public int _xOffset;
        public int _yOffset;
        public int _frameWidth;
        public int _frameHeight;
        public int _animationPeriodMs;
    }

    /**
     * One status bitmap per channel state; every field stays null until the caller assigns it.
     */
    public static class ChannelStatusContext {
        public Bitmap _closedByBusy;
        public Bitmap _closedByTimeout;
        public Bitmap _closedByDecline;
        public Bitmap _closedByError;
        public Bitmap _ended;
        public Bitmap _connecting;
        public Bitmap _connected;
        public Bitmap _hold;
        public Bitmap _videoPaused;
        public Bitmap _allocating;
        public Bitmap _ringing;
        public Bitmap _inviting;
        public Bitmap _calling;
        public Bitmap _confInviting;
    }

    /**
     * All three flags default to false, so nothing is disabled unless the caller sets a flag.
     */
    public static class AvatarBlocks {
        public boolean _disableMainAvatar = false;
        public boolean _disableBackground = false;
        public boolean _disableForeground = false;
    }

    /**
     * The package-private constructor fills every visual-effect slot and the status and block
     * objects, so callers can write nested fields without null checks.
     */
    public static class AvatarDesc {
        public int _position;
        public Bitmap _logoImage;
        public int _width;
        public int _height;
        public int _logoPosition;
        public int _logoOffsetL;
        public int _logoOffsetR;
        public int _logoOffsetT;
        public int _logoOffsetB;
        public int _offsetLeft;
        public int _offsetRight;
        public int _offsetBottom;
        public int _offsetTop;
        public int _offsetVertical;
        public int _textWidth;
        public int _textHeight;
        public float _connectingSizeRatio;
        public boolean _fadeVideoWithControls;
        /**
         * Sized with the same kVisualEffectType_Total bound the constructor loops to, so each
         * index gets its own VisualEffectContext.
         */
        public VisualEffectContext[] _visualEffect = new VisualEffectContext[Types.VisualEffectTypes.kVisualEffectType_Total.get()];
        public ChannelStatusContext _status;
        public AvatarBlocks _detached;
        public AvatarBlocks _inplane;

        AvatarDesc() {
            for (int i = 0; i < Types.VisualEffectTypes.kVisualEffectType_Total.get(); ++i) {
                _visualEffect[i] = new VisualEffectContext();
            }
            _status = new ChannelStatusContext();
            _detached = new AvatarBlocks();
            _inplane = new AvatarBlocks();
        }
    }

    public static class ButtonContext {
        public Bitmap _normal;
        public Bitmap _highlighted;
        public Bitmap _pressed;
        public Bitmap _disabled;
    }

    /**
     * The curve array has full capacity; only the first _curveLen entries are meaningful.
     */
    public static class FocusEffectContext {
        public Bitmap _image;
        public float[] _curve = new float[MAX_ANIMATION_CURVE_LEN];
        public int _curveLen;
    }

    /**
     * A new instance is fully populated: each theme slot gets its own AvatarDesc and LayoutParams,
     * which in turn build their nested objects.
     */
    public static class WindowSettings {
        public WindowSettings() {
            // This works because field initializers, including the _avatarDesc and _layoutParams
            // array allocations declared further down, run before the constructor body.
            for (int i = 0; i < WindowThemeType.WindowTheme_Total.get(); ++i) {
                _avatarDesc[i] = new AvatarDesc();
                _layoutParams[i] = new LayoutParams();
            }
            _cameraFocusEffectContext = new FocusEffectContext();
        }
        public int _channelStatusDisplayW;
        public int _channelStatusDisplayH;
        public int _channelTextDisplayW;
        public int _channelTextDisplayH;
        public int _avatarAnimationCurveLen;

        /**
         * Defaults to the first theme.
         */
        public WindowThemeType _theme = WindowThemeType.WindowTheme_One;

        public int _headerHeightPix; // in pixels
        public int _headerOffset;    // in pixels
        public int _gapWidthPix;     // in pixels
        public int _highlightBorderPix; // in pixels

        // Detached stream specific parameters
        public int _detachedStreamsBorderWidth;
        public int _detachedStreamsRoundedRadius;

        /**
         * Its in-use length is _avatarAnimationCurveLen, which must stay within the array's
         * capacity.
         */
        public float[] _avatarAnimationCurve = new float[MAX_ANIMATION_CURVE_LEN];

        /**
         * Each colour array has exactly four int slots.
         */
        public int[] _detachedStreamsBorderColorBgra = new int[4];

        public int[] _highlightColorBgra = new int[4];
        public int[] _normalColorBgra = new int[4];
        public int[] _connectedGlowColor = new int[4];
        public int[] _disconnectedGlowColor = new int[4];

        public int _statusGlowRadius;

        public double _glowAttenuation;

        public int _detachedStreamMaxArea;
        public int _detachedStreamMinArea;

        public boolean _previewDisable;
        public boolean _previewSolo;
        public boolean _previewSelfieMode;

        public ButtonContext _buttonContext = new ButtonContext();

        /**
         * Both arrays have WindowTheme_Total slots, all filled by the constructor.
         */
        public AvatarDesc[] _avatarDesc = new AvatarDesc[WindowThemeType.WindowTheme_Total.get()];
        public LayoutParams[] _layoutParams = new LayoutParams[WindowThemeType.WindowTheme_Total.get()];

        /**
         * Assigned in the constructor rather than by an initializer, unlike the other object
         * fields.
         */
        public FocusEffectContext _cameraFocusEffectContext;

        public boolean _disableMouseEventsHandler;
    }

    /**
     * Passed to Observer.VideoDeviceCapabilityChanged together with the device uid.
     */
    public static class VideoDeviceCapability {
        public boolean flashOn;
        public boolean flashAuto;
        public boolean canFlash;
        public boolean torchOn;
        public boolean torchAuto;
        public boolean canTorch;
    }

    /**
     * Returned by GetDevice.
     */
    public static class DeviceInfo {
        public String _devName;
        public String _devUid;
    }

    /**
     * Returned in the list from EnumerateMasks; the constructor stores its arguments unchanged.
     */
    public static class MaskInfo {
        public String maskName;
        public String maskPath;
        public String previewPath;
        public int version;

        public MaskInfo(String maskName, String maskPath, String previewPath, int version) {
            this.maskName = maskName;
            this.maskPath = maskPath;
            this.previewPath = previewPath;
            this.version = version;
        }
    }

    public static final int ANIMATION_CURVE_SAMPLERATE_HZ = 50;

    /**
     * Values for LayoutParams._layoutType.
     */
    public static final int LayoutType_One = 0;
    public static final int LayoutType_Two = 1;
    public static final int LayoutType_Three = 2;
    public static final int LayoutType_Four = 3;

    /**
     * Values for LayoutParams._gridType.
     */
    public static final int GridType_Regular = 0;
    public static final int GridType_Square = 1;
    public static final int GridType_Advance = 2;
    public static final int GridType_CompressedTray = 3;

    /**
     * Aspect modes; Aspect_Fill equals the default of LayoutParams._videoAspect.
     */
    public static final int Aspect_Fill = 0;
    public static final int Aspect_Fit = 1;

    /**
     * Each value is a distinct bit, so positions combine with OR: Position_Right | Position_Bottom
     * gives 0x04 | 0x20 = 0x24.
     */
    public static final int Position_Left = 0x01;
    public static final int Position_HCenter = 0x02;
    public static final int Position_Right = 0x04;
    public static final int Position_Top = 0x08;
    public static final int Position_VCenter = 0x10;
    public static final int Position_Bottom = 0x20;

    public abstract String GetVoipVersion();
    public abstract void Init() throws VoipException;
    /**
     * Links both directions at once: the engine sends outgoing messages through connection and
     * raises events on observer.
     */
    public abstract void RegisterObservers(VoipConnection connection, Observer observer);
    public abstract String GetCipherSAS(String channelId);
    public abstract DeviceInfo GetDevice(DeviceType deviceType, int devId);
    public abstract int GetDevicesNumber(DeviceType deviceType);
    public abstract void SetAccount(String user_id, AccountType accountType);
    public abstract void EnableOutgoingAudio(boolean is_enabled);
    public abstract void SetStatAppKeys(String user_keys);
    public abstract void SetProxyPrms(ProxyType pType, String host, String port, String password);
    public abstract void DisableIceConfigurationRequest();
    public abstract void SetDevice(DeviceType deviceType, String uid);
    public abstract void SetCallAspectRatio(int maxWidth, int maxHeight);
    public abstract void WindowSetTheme(TextureView viewId, WindowThemeType theme, boolean animated);
    public abstract void EnableOutgoingVideo(boolean enable);
    public abstract void WindowSetPrimary(TextureView viewId, String uid);
    public abstract void WindowAdd(TextureView viewId, WindowSettings windowSettings);
    public abstract void WindowRemove(TextureView viewId);
    public abstract void CallStart(String uid);
    public abstract void CallAccept(String uid);
    public abstract void CallDecline(String uid, boolean is_busy);
    public abstract void WindowSwitchAspectMode(TextureView viewId, String uid);
    public abstract void CallStop();
    public abstract void WindowSetBackground(TextureView viewId, Bitmap bmp);
    public abstract void WindowSetAvatar(String uid, Bitmap bmp, AvatarType aType, WindowThemeType theme, int offsetL, int offsetR, int slot);
    /**
     * Buffer and pattern lengths are passed explicitly as nSize and pattern_sz, separate from the
     * array lengths.
     */
    public abstract void SetSystemSound(SoundEvent idEvent, byte [] data, int nSize, long[] pattern, int pattern_sz);
    public abstract void SetSystemSoundFileUri(SoundEvent idEvent, String uri, long[] pattern, int pattern_sz);
    public abstract void SetSound(SoundEvent idEvent, byte [] data, int nSize);
    public abstract void SetSoundFileUri(SoundEvent idEvent, String uri);
    public abstract void SetMaskaradAspectRatio(int parNum, int parDenum);
    public abstract void CaptureStillImage();
    public abstract void SetUserDefinedRotation(int angle);
    public abstract void DisableVideoShutdownOnLowBandwidth();
    public abstract void DisableAutomaticSpeakerphoneModeChange();
    public abstract void Crash();
    public abstract boolean GetDeviceMute(DeviceType deviceType);
    public abstract void SetDeviceMute(DeviceType deviceType, boolean mute);
    public abstract float GetDeviceVolume(DeviceType deviceType);
    public abstract void SetDeviceVolume(DeviceType deviceType, float volume);
    public abstract void SetLoudspeakerMode(boolean mode);
    public abstract void SetupMaskLogging(int logLevel, String filePath);
    public abstract void InitMaskEngine(String dbFolder);
    public abstract void MuteAllIncomingSoundNotifications(boolean isMuted);
    public abstract void MuteIncomingSoundNotifications(String channelId, boolean isMuted);
    /**
     * Where VoipConnection carries messages out, this method and ReadVoipMsg take incoming
     * acknowledgements and messages in.
     */
    public abstract void ReadVoipAck(int nRequestId, boolean bOk);
    public abstract void ReadVoipMsg(VoipIncomingMsg type, byte [] data, String jidFrom);
    public abstract void SetCodecStatisticsResetTimeoutSec(int timeoutSec);
    public abstract void EnableCameraAlwaysOn(boolean cameraOnAlways);
    public abstract void EnableMsgQueue();
    public abstract void EnableRtpDump(boolean isEnabled);
    public abstract void WindowChangeOrientation(OrientationMode mode);
    public abstract void EnableMinimalBandwithMode(boolean flag);
    public abstract List<MaskInfo> EnumerateMasks(String dbFolder);
    public abstract void UserRateLastCall(String userId, int rating, String comment);
    public abstract void WindowSetPostRenderEffectParams(TextureView viewId, String deviceId);
    public abstract void EnableProximityMonitoring(boolean isEnabled);
    public abstract void LoadMask(String deviceId);
    public abstract void SetVideoDeviceParams(VideoDeviceFlashFlags flash, VideoDeviceTorchFlags torch, boolean enable);
    public abstract void WindowSetControlsStatus(TextureView viewId, boolean is_enabled, int xOffset, int yOffset, int width, int height, int animationMs, boolean isDraggingEnabled);
    public abstract List<String> ShowIncomingConferenceParticipants(String callId);
    public abstract void StartSnapRecording(String fileName, boolean addFacebookPanel, VoipSnapMode snapMode, int frameRate);
    public abstract void StopSnapRecording(String fileName, boolean writeResultToGallery);
    public abstract void SetAlwaysDetectFacePresence(boolean alwaysDetect);

    /**
     * Static, so it can be called before any engine exists; the answer comes from VoipImpl2.
     */
    public static boolean VideoSupported() {
        return VoipImpl2.videoSupported();
    }
    public static boolean HasNeon() {
        return VoipImpl2.hasNeon();
    }

    /**
     * Only entry point for an instance; failures surface as VoipException, whose subclasses are
     * defined in VoipException2.
     */
    public static Voip2 Create(Context appContext, String exePath, String langFilePath, String authString, String outputFolder) throws VoipException {
        return VoipImpl2.create(appContext, exePath, langFilePath, authString, outputFolder);
    }

    /**
     * Static teardown that goes through VoipImpl2 rather than an instance.
     */
    public static void Destroy() { VoipImpl2.destroy(); }

    public static String[] GetCrashDumpFiles(Context appContext) { return VoipImpl2.GetCrashDumpFiles(appContext); }

    /**
     * Returns the constant 9 without querying the engine.
     */
    public static int GetMaskEngineVersion() {
        return 9;
    }
}
