/*
 * Bridges a Java VoIP API to a native library and keeps one process-wide instance. The static
 * create method loads the native build chosen by NEON support, sets a crash-dump folder, builds a
 * package-and-version string and calls NativeCreate; destroy tears the native side down and clears
 * the instance. Most public methods turn enum arguments into int codes with get() and forward them
 * to static native methods. The remaining instance methods take raw int codes, map them to enums
 * and relay each event to the registered Observer or VoipConnection, skipping it when none is set.
 * TextureViews are mapped to int window ids that go with the per-view window calls, and static
 * helpers probe CPU features and collect crash dump files.
 */
package ru.pelraro.voip2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.TextureView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.b.a.a_2;

import ru.pelraro.voip2.Types.*;

final class VoipImpl2 extends Voip2
{
    /**
     * Receives outgoing messages relayed by SendVoipMsg; it stays null until RegisterObservers
     * sets it, and while it is null those messages are dropped.
     */
    private VoipConnection _voipConnection;
    /**
     * Target of every event-relay method below, each of which checks it for null first; set by
     * RegisterObservers and cleared by destroy.
     */
    private Observer _voipObserver;

    /**
     * Maps each TextureView to the id it got in WindowAdd; WindowRemove deletes the entry, and the
     * per-view setters ignore views that have no entry here.
     */
    private Map<TextureView, Integer> _windows = new HashMap<TextureView, Integer>();
    /**
     * Counter for window ids, starting at 0 and advanced once per view not yet in _windows; ids
     * freed by WindowRemove are not handed out again.
     */
    private AtomicInteger _windowId = new AtomicInteger(0);

    /**
     * Cached answer of hasNeon; null means /proc/cpuinfo has not been read yet in this process.
     */
    private static Boolean _hasNeon;
    /**
     * The single instance returned by create; create and destroy read and write it only while
     * holding the class lock.
     */
    @SuppressLint("StaticFieldLeak")
    private static VoipImpl2 _self;

    /**
     * Private so that instances come only from create, which keeps the single-instance rule in
     * _self.
     */
    private VoipImpl2()
    {
    }

    /**
     * Returns the shared instance, building it on the first call: load libraries, set the crash
     * folder, resolve appDir, build the version string, pass log_dir to a_2.a, then NativeCreate.
     * Throws a VoipException2 subtype if loading or NativeCreate fails.
     */
    static Voip2 create(Context context, String appDir, String serverAddr, String turnAddr, String log_dir) throws VoipException
    {
        synchronized (VoipImpl2.class)
        {
            // A repeat call returns the existing instance as is; the new context, directories and
            // addresses are not applied.
            if (_self != null)
            {
                return _self;
            }

            // When loading fails, the exception depends on the CPU: with NEON present it is
            // LoadLibrary, without NEON it is NoNeonInstructionSet.
            if (!LoadLibraries(context))
            {
                throw hasNeon() ? new VoipException2.LoadLibrary() : new VoipException2.NoNeonInstructionSet();
            }

            // The instance has to exist before NativeCreate, because NativeCreate takes it as its
            // first argument.
            _self = new VoipImpl2();
            // The crash folder is <dataDir>/vpcrash/, the same folder GetCrashDumpFiles scans
            // first.
            NativeSetCrashDumpFolder(getCrashFolder(context));

            // A null or empty appDir falls back to the app's data directory.
            if (appDir == null || appDir.isEmpty())
            {
                appDir = context.getApplicationInfo().dataDir;
            }

            // Builds "<package> <versionName>.<versionCode>", for example "pkg 2.1" plus "." and
            // code 45 gives "pkg 2.1.45".
            StringBuilder pkgWithVersion = new StringBuilder();

            try
            {
                // If the package lookup throws NameNotFoundException, the catch below leaves the
                // builder empty and NativeCreate receives an empty string.
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                pkgWithVersion
                    .append(context.getPackageName())
                    .append(" ")
                    .append(info.versionName)
                    .append(".")
                    .append(info.versionCode);
            }
            catch (PackageManager.NameNotFoundException e) { }

            a_2.a(log_dir);

            // A false result from native creation becomes CreateError.
            if (!NativeCreate(_self, context, pkgWithVersion.toString(), appDir, serverAddr, turnAddr))
            {
                throw new VoipException2.CreateError();
            }
        }

        return _self;
    }

    /**
     * Shuts down the native side and drops the instance, so the next create builds a fresh one.
     * The native library stays loaded, because _nativeLibsLoaded is not reset.
     */
    static void destroy()
    {
        synchronized (VoipImpl2.class)
        {
            if (_self != null)
            {
                NativeDestroy();
                // The observer is cleared so the released instance relays no further observer
                // events.
                _self._voipObserver = null;
                _self = null;
            }
        }
    }

    @Override
    public void DisableIceConfigurationRequest()
    {
        NativeDisableIceConfigurationRequest();
    }

    @Override
    public void EnableProximityMonitoring(boolean enable)
    {
        NativeEnableProximityMonitoring(enable);
    }

    @Override
    public void DisableVideoShutdownOnLowBandwidth()
    {
        NativeDisableVideoShutdownOnLowBandwidth();
    }

    @Override
    public void DisableAutomaticSpeakerphoneModeChange()
    {
        NativeDisableAutomaticSpeakerphoneModeChange();
    }

    @Override
    public void SetCodecStatisticsResetTimeoutSec(int timeout)
    {
        NativeSetCodecStatisticsResetTimeoutSec(timeout);
    }

    /**
     * Like most forwarding methods here, this converts the enum to its int code with get(), which
     * is the form the native methods accept.
     */
    @Override
    public void SetAccount(String str, AccountType accountType)
    {
        NativeSetAccount(str, accountType.get());
    }

    @Override
    public int GetDevicesNumber(DeviceType deviceType)
    {
        return NativeGetDevicesNumber(deviceType.get());
    }

    /**
     * The native side returns an untyped Object, which is cast to DeviceInfo here.
     */
    @Override
    public DeviceInfo GetDevice(DeviceType deviceType, int number)
    {
        return (DeviceInfo) NativeGetDevice(deviceType.get(), number);
    }

    @Override
    public void SetDevice(DeviceType deviceType, String str)
    {
        NativeSetDevice(deviceType.get(), str);
    }

    @Override
    public void SetDeviceMute(DeviceType deviceType, boolean mute)
    {
        NativeSetDeviceMute(deviceType.get(), mute);
    }

    @Override
    public boolean GetDeviceMute(DeviceType deviceType)
    {
        return NativeGetDeviceMute(deviceType.get());
    }

    @Override
    public void SetDeviceVolume(DeviceType deviceType, float volume)
    {
        NativeSetDeviceVolume(deviceType.get(), volume);
    }

    @Override
    public float GetDeviceVolume(DeviceType deviceType)
    {
        return NativeGetDeviceVolume(deviceType.get());
    }

    @Override
    public void SetProxyPrms(ProxyType proxyType, String str, String str2, String str3)
    {
        NativeSetProxyPrms(proxyType.get(), str, str2, str3);
    }

    @Override
    public void SetSound(SoundEvent soundEvent, byte[] bufferWAV, int length)
    {
        NativeSetSound(soundEvent.get(), bufferWAV, length);
    }

    @Override
    public void SetSystemSound(SoundEvent soundEvent, byte[] bufferWAV, int length, long[] systemSounds, int alarmIndex)
    {
        NativeSetSystemSound(soundEvent.get(), bufferWAV, length, systemSounds, alarmIndex);
    }

    @Override
    public void SetSoundFileUri(SoundEvent soundEvent, String uri)
    {
        NativeSetSoundFile(soundEvent.get(), uri);
    }

    @Override
    public void SetSystemSoundFileUri(SoundEvent soundEvent, String uri, long[] mapping, int alarmIndex)
    {
        NativeSetSystemSoundFile(soundEvent.get(), uri, mapping, alarmIndex);
    }

    @Override
    public void MuteIncomingSoundNotifications(String accountName, boolean mute)
    {
        NativeMuteIncomingSoundNotifications(accountName, mute);
    }

    @Override
    public void MuteAllIncomingSoundNotifications(boolean mute)
    {
        NativeMuteAllIncomingSoundNotifications(mute);
    }

    @Override
    public void SetLoudspeakerMode(boolean enable)
    {
        NativeSetLoudspeakerMode(enable);
    }

    /**
     * Passes the buffer's own length to native code. A null buffer is allowed and is sent with
     * length 0.
     */
    @Override
    public void ReadVoipMsg(VoipIncomingMsg msgType, byte[] msgBuffer, String msg)
    {
        int length = 0;
        if (msgBuffer != null)
        {
            length = msgBuffer.length;
        }
        NativeReadVoipMsg(msgType.get(), msgBuffer, length, msg);
    }

    @Override
    public void ReadVoipAck(int callCooke, boolean mode)
    {
        NativeReadVoipAck(callCooke, mode);
    }

    @Override
    public void EnableMsgQueue()
    {
        NativeEnableMsgQueue();
    }

    @Override
    public void EnableOutgoingAudio(boolean enable)
    {
        NativeEnableOutgoingAudio(enable);
    }

    @Override
    public void EnableOutgoingVideo(boolean enable)
    {
        NativeEnableOutgoingVideo(enable);
    }

    @Override
    public void CallStart(String json)
    {
        NativeCallStart(json);
    }

    @Override
    public void CallAccept(String str)
    {
        NativeCallAccept(str);
    }

    @Override
    public void CallDecline(String str, boolean force)
    {
        NativeCallDecline(str, force);
    }

    @Override
    public void CallStop()
    {
        NativeCallStop();
    }

    @Override
    public void StartSnapRecording(String path, boolean isSoundOn, VoipSnapMode snapMode, int fps)
    {
        VoipImpl2.NativeStartSnapRecording(path, isSoundOn, snapMode.get(), fps);
    }

    @Override
    public void StopSnapRecording(String path, boolean usePreviewForThumbnail)
    {
        NativeStopSnapRecording(path, usePreviewForThumbnail);
    }

    @Override
    public void SetAlwaysDetectFacePresence(boolean enabled)
    {
        NativeSetAlwaysDetectFacePresence(enabled);
    }

    @Override
    public void SetMaskaradAspectRatio(int width, int height)
    {
        NativeSetMaskaradAspectRatio(width, height);
    }

    @Override
    public void SetCallAspectRatio(int width, int height)
    {
        NativeSetCallAspectRatio(width, height);
    }

    @Override
    public void CaptureStillImage()
    {
        VoipImpl2.NativeCaptureStillImage();
    }

    @Override
    public void SetVideoDeviceParams(VideoDeviceFlashFlags flashFlag, VideoDeviceTorchFlags torchFlag, boolean jpegImageCaptureSupport)
    {
        VoipImpl2.NativeSetVideoDeviceParams(flashFlag.get(), torchFlag.get(), jpegImageCaptureSupport);
    }

    /**
     * Reuses the id of a view that is already registered and gives a new view the next counter
     * value. For example, a first view gets 0, a second gets 1, and adding the first again reuses
     * 0. The mapping is kept even when native code rejects the window and a RuntimeException is
     * thrown.
     */
    @Override
    public void WindowAdd(TextureView textureView, WindowSettings windowSettings)
    {
        Integer windowId = _windows.get(textureView);
        if (windowId == null)
        {
            windowId = _windowId.getAndIncrement();
            _windows.put(textureView, windowId);
        }

        // The cast unboxes the Integer id for the native int parameter.
        if (!NativeWindowAdd(textureView, windowSettings, (int)windowId))
        {
            throw new RuntimeException("Failed to add window! windowId=" + windowId + ", windowSettings=" + windowSettings);
        }
    }

    /**
     * Unregisters the view and passes its id to native code; a view that was never added, or was
     * already removed, is still forwarded with id -1.
     */
    @Override
    public void WindowRemove(TextureView textureView)
    {
        Integer windowId;
        if ((windowId = _windows.get(textureView)) != null)
        {
            _windows.remove(textureView);
        }
        else
        {
            windowId = -1;
        }

        NativeWindowRemove(textureView, windowId);
    }

    /**
     * Like the other per-view setters, this acts only on views registered through WindowAdd and
     * looks the id up again for the native call.
     */
    @Override
    public void WindowSetBackground(TextureView windowTextureView, Bitmap bitmap)
    {
        if (_windows.get(windowTextureView) != null)
        {
            NativeWindowSetBackground(windowTextureView, bitmap, _windows.get(windowTextureView));
        }
    }

    /**
     * Takes no TextureView or window id; the avatar is identified by path, and the enums are
     * turned into int codes.
     */
    @Override
    public void WindowSetAvatar(String path, Bitmap bitmap, AvatarType type, WindowThemeType theme, int radius, int borderSize, int borderColor)
    {
        NativeWindowSetAvatar(path, bitmap, type.get(), theme.get(), radius, borderSize, borderColor);
    }

    @Override
    public void WindowSwitchAspectMode(TextureView windowTextureView, String peer_path)
    {
        if (_windows.get(windowTextureView) != null)
        {
            NativeWindowSwitchAspectMode(windowTextureView, peer_path, _windows.get(windowTextureView));
        }
    }

    @Override
    public void WindowSetPrimary(TextureView windowTextureView, String path)
    {
        if (_windows.get(windowTextureView) != null)
        {
            NativeWindowSetPrimary(windowTextureView, path, _windows.get(windowTextureView));
        }
    }

    @Override
    public void WindowSetControlsStatus(TextureView windowTextureView, boolean show, int showFlags, int overlapRect_x, int overlapRect_y, int overlapRect_width,
                                     int overlapRect_height, boolean anchorPip)
    {
        if (_windows.get(windowTextureView) != null)
        {
            NativeWindowSetControlsStatus(windowTextureView, show, showFlags, overlapRect_x, overlapRect_y, overlapRect_width, overlapRect_height,
                    anchorPip, _windows.get(windowTextureView));
        }
    }

    @Override
    public void Crash()
    {
        NativeCrash();
    }

    @Override
    public void WindowSetTheme(TextureView windowTextureView, WindowThemeType type, boolean isParticipant)
    {
        if (_windows.get(windowTextureView) != null)
        {
            NativeWindowSetTheme(windowTextureView, type.get(), _windows.get(windowTextureView), isParticipant);
        }
    }

    @Override
    public void WindowSetPostRenderEffectParams(TextureView windowTextureView, String params)
    {
        if (_windows.get(windowTextureView) != null)
        {
            NativeWindowSetPostRenderEffectParams(windowTextureView, params, _windows.get(windowTextureView));
        }
    }

    @Override
    public void InitMaskEngine(String maskPath)
    {
        NativeInitMaskEngine(maskPath);
    }

    @Override
    public void LoadMask(String maskPath)
    {
        NativeLoadMask(maskPath);
    }

    @Override
    public void SetupMaskLogging(int logLevel, String logFilePath)
    {
        NativeSetupMaskLogging(logLevel, logFilePath);
    }

    /**
     * Turns the native Object array into a mutable list. A null or empty result gives a new empty
     * list instead of null.
     */
    @Override
    public List<MaskInfo> EnumerateMasks(String maskPath)
    {
        MaskInfo[] masks = (MaskInfo[]) NativeEnumerateMasks(maskPath);
        if (masks == null || masks.length == 0)
        {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(masks));
    }

    @Override
    public void WindowChangeOrientation(OrientationMode renderRotation)
    {
        NativeWindowChangeOrientation(renderRotation.get());
    }

    @Override
    public String GetVoipVersion()
    {
        return NativeGetVoipVersion();
    }

    /**
     * NativeInit must succeed before anything else runs. On failure InitError is thrown, built
     * from a_2.d(). Otherwise a_2.e() is called, and then signalling is started, so signalling
     * starts only after a successful init.
     */
    @Override
    public void Init() throws VoipException
    {
        if (!NativeInit())
        {
            throw new VoipException2.InitError(a_2.d());
        }

        a_2.e();
        NativeStartSignaling();
    }

    @Override
    public void UserRateLastCall(String callId, int rate, String description)
    {
        NativeUserRateLastCall(callId, rate, description);
    }

    @Override
    public void SetStatAppKeys(String key)
    {
        NativeSetStatAppKeys(key);
    }

    /**
     * Splits the native result on newlines into a mutable list, for example "a\nb" gives [a, b].
     */
    @Override
    public List<String> ShowIncomingConferenceParticipants(String msg)
    {
        String participants = NativeShowIncomingConferenceParticipants(msg);

        // An empty string is handled on its own because "".split gives one empty element rather
        // than an empty array.
        if (participants.length() == 0)
        {
            return new ArrayList<>();
        }

        return new ArrayList<>(Arrays.asList(participants.split("\n")));
    }

    @Override
    public void EnableMinimalBandwithMode(boolean enable)
    {
        NativeEnableMinimalBandwithMode(enable);
    }

    @Override
    public void EnableRtpDump(boolean enable)
    {
        NativeEnableRtpDump(enable);
    }

    @Override
    public void EnableCameraAlwaysOn(boolean enable)
    {
        NativeEnableCameraAlwaysOn(enable);
    }

    @Override
    public String GetCipherSAS(String callId)
    {
        return NativeGetCipherSAS(callId);
    }

    /**
     * Replaces both receivers at once; passing null for either stops the matching relay methods
     * from forwarding.
     */
    @Override
    public void RegisterObservers(VoipConnection voipConnection, Observer voipObserver)
    {
        _voipConnection = voipConnection;
        _voipObserver = voipObserver;
    }

    @Override
    public void SetUserDefinedRotation(int digree)
    {
        NativeSetUserDefinedRotation(digree);
    }

    /**
     * Static native entry points bound by the library that LoadLibraries loads. If no library is
     * loaded, calling one throws UnsatisfiedLinkError.
     */
    protected static native void NativeCallAccept(String paramString);

    protected static native void NativeCallDecline(String paramString, boolean paramBoolean);

    protected static native void NativeCallStart(String paramString);

    protected static native void NativeCallStop();

    protected static native void NativeCaptureStillImage();

    protected static native void NativeCrash();

    /**
     * Receives the Java instance, the Context, the package-and-version string, appDir, and the
     * server and TURN addresses, in the order create passes them.
     */
    protected static native boolean NativeCreate(VoipImpl2 paramVoipImpl2, Context paramContext, String paramString1, String paramString2, String paramString3, String paramString4);

    protected static native void NativeDestroy();

    protected static native void NativeDisableAutomaticSpeakerphoneModeChange();

    protected static native void NativeDisableIceConfigurationRequest();

    protected static native void NativeDisableVideoShutdownOnLowBandwidth();

    protected static native void NativeEnableCameraAlwaysOn(boolean paramBoolean);

    protected static native void NativeEnableMinimalBandwithMode(boolean paramBoolean);

    protected static native void NativeEnableMsgQueue();

    protected static native void NativeEnableOutgoingAudio(boolean paramBoolean);

    protected static native void NativeEnableOutgoingVideo(boolean paramBoolean);

    protected static native void NativeEnableProximityMonitoring(boolean paramBoolean);

    protected static native void NativeEnableRtpDump(boolean paramBoolean);

    protected static native Object[] NativeEnumerateMasks(String paramString);

    protected static native String NativeGetCipherSAS(String paramString);

    protected static native Object NativeGetDevice(int paramInt1, int paramInt2);

    protected static native boolean NativeGetDeviceMute(int paramInt);

    protected static native float NativeGetDeviceVolume(int paramInt);

    protected static native int NativeGetDevicesNumber(int paramInt);

    protected static native String NativeGetVoipVersion();

    protected static native boolean NativeInit();

    protected static native void NativeInitMaskEngine(String paramString);

    protected static native void NativeLoadMask(String paramString);

    protected static native void NativeMuteAllIncomingSoundNotifications(boolean paramBoolean);

    protected static native void NativeMuteIncomingSoundNotifications(String paramString, boolean paramBoolean);

    protected static native void NativeReadVoipAck(int callCooke, boolean mode);

    protected static native void NativeReadVoipMsg(int paramInt1, byte[] paramArrayOfByte, int paramInt2, String paramString);

    protected static native void NativeSetAccount(String paramString, int paramInt);

    protected static native void NativeSetAlwaysDetectFacePresence(boolean paramBoolean);

    protected static native void NativeSetCallAspectRatio(int width, int height);

    protected static native void NativeSetCodecStatisticsResetTimeoutSec(int paramInt);

    protected static native void NativeSetCrashDumpFolder(String paramString);

    protected static native void NativeSetDevice(int paramInt, String paramString);

    protected static native void NativeSetDeviceMute(int paramInt, boolean paramBoolean);

    protected static native void NativeSetDeviceVolume(int paramInt, float paramFloat);

    protected static native void NativeSetLoudspeakerMode(boolean paramBoolean);

    protected static native void NativeSetMaskaradAspectRatio(int width, int height);

    protected static native void NativeSetProxyPrms(int paramInt, String paramString1, String paramString2, String paramString3);

    protected static native void NativeSetSound(int paramInt1, byte[] paramArrayOfByte, int paramInt2);

    protected static native void NativeSetSoundFile(int soundEvent, String uri);

    protected static native void NativeSetStatAppKeys(String paramString);

    protected static native void NativeSetSystemSound(int paramInt1, byte[] paramArrayOfByte, int paramInt2, long[] paramArrayOfLong, int paramInt3);

    protected static native void NativeSetSystemSoundFile(int soundEvent, String uri, long[] mapping, int mappingLength);

    protected static native void NativeSetUserDefinedRotation(int paramInt);

    protected static native void NativeSetVideoDeviceParams(int flashFlags, int torchFlags, boolean jpegImageCaptureSupport);

    protected static native void NativeSetupMaskLogging(int logLevel, String logFilePath);

    protected static native void NativeStartSignaling();

    protected static native void NativeStartSnapRecording(String path, boolean isSoundOn, int snapMode, int snapFPS);

    protected static native void NativeStopSnapRecording(String path, boolean rotateFrames);

    protected static native void NativeUserRateLastCall(String callId, int rate, String description);

    protected static native boolean NativeWindowAdd(Object windowTextureView, Object windowSettings, int windowId);

    protected static native void NativeWindowChangeOrientation(int paramInt);

    protected static native void NativeWindowRemove(Object windowTextureView, int windowId);

    protected static native void NativeWindowSetAvatar(String path, Object bitmap, int type, int theme, int radius, int borderSize, int borderColor);

    protected static native void NativeWindowSetBackground(Object windowTextureView, Object bitmap, int windowId);

    protected static native void NativeWindowSetControlsStatus(Object windowTextureView, boolean showControls, int showFlags, int overlapRect_x,
                                                               int overlapRect_y, int overlapRect_width, int overlapRect_height, boolean anchorPIP, int windowId);

    protected static native void NativeWindowSetPostRenderEffectParams(Object windowTextureView, String params, int windowId);

    protected static native void NativeWindowSetPrimary(Object windowTextureView, String path, int windowId);

    protected static native void NativeWindowSetTheme(Object windowTextureView, int windowThemeType, int windowId, boolean isParticipant);

    protected static native void NativeWindowSwitchAspectMode(Object windowTextureView, String peer_path, int windowId);

    /**
     * The only native method declared as an instance method rather than static.
     */
    protected native String NativeShowIncomingConferenceParticipants(String paramString);

    /**
     * Relays an outgoing message to the registered connection, mapping the int type to
     * VoipOutgoingMsg through EnumUtil; it does nothing when no connection is registered.
     */
    protected void SendVoipMsg(String msg, int type, byte[] callCooke, int cookeLength)
    {
        if (_voipConnection != null)
        {
            _voipConnection.SendVoipMsg(msg, EnumUtil.getEnumByValue(VoipOutgoingMsg.class, type), callCooke, cookeLength);
        }
    }

    /**
     * Maps the int code to DeviceType before notifying the observer, as the other device callbacks
     * below also do.
     */
    protected void DeviceListChange(int deviceType)
    {
        if (_voipObserver != null)
        {
            _voipObserver.DeviceListChange(DeviceType.getByValue(deviceType));
        }
    }

    /**
     * Maps both codes, the device type through DeviceType and the status through EnumUtil, before
     * notifying the observer.
     */
    protected void DeviceStatusChanged(int deviceType, int status)
    {
        if (_voipObserver != null)
        {
            _voipObserver.DeviceStatusChanged(DeviceType.getByValue(deviceType), EnumUtil.getEnumByValue(DeviceStatus.class, status));
        }
    }

    protected void FrameSizeChanged(float aspectRatio)
    {
        if (_voipObserver != null)
        {
            _voipObserver.FrameSizeChanged(aspectRatio);
        }
    }

    protected void AudioDeviceVolumeChange(int deviceType, float volume)
    {
        if (_voipObserver != null)
        {
            _voipObserver.AudioDeviceVolumeChange(DeviceType.getByValue(deviceType), volume);
        }
    }

    protected void AudioDeviceMuteChange(int deviceType, boolean mute)
    {
        if (_voipObserver != null)
        {
            _voipObserver.AudioDeviceMuteChange(DeviceType.getByValue(deviceType), mute);
        }
    }

    protected void AudioDeviceSpeakerphoneChanged(boolean isSpeakerphoneOn)
    {
        if (_voipObserver != null)
        {
            _voipObserver.AudioDeviceSpeakerphoneChanged(isSpeakerphoneOn);
        }
    }

    /**
     * Both int codes are mapped to enums through EnumUtil before the observer is called.
     */
    protected void RenderMouseTap(String path, int mousetap, int viewarea)
    {
        if (_voipObserver != null)
        {
            _voipObserver.RenderMouseTap(path, EnumUtil.getEnumByValue(MouseTap.class, mousetap), EnumUtil.getEnumByValue(ViewArea.class, viewarea));
        }
    }

    protected void MissedCall(String account, String from, String msg, long type)
    {
        if (_voipObserver != null)
        {
            _voipObserver.MissedCall(account, from, msg, type);
        }
    }

    /**
     * The session event code is mapped to the SessionEvent enum, while account, callId and members
     * are passed through unchanged.
     */
    protected void SessionEvent(String account, String callId, String members, int sessionEvent)
    {
        if (_voipObserver != null)
        {
            _voipObserver.SessionEvent(account, callId, members, EnumUtil.getEnumByValue(SessionEvent.class, sessionEvent));
        }
    }

    /**
     * Returns the observer's answer, or false when no observer is registered.
     */
    protected boolean InternalCrashOccurred(String nameMinidump)
    {
        if (_voipObserver != null)
        {
            return _voipObserver.InternalCrashOccurred(nameMinidump);
        }
        return false;
    }

    protected void VideoStreamChanged(String path, boolean decoding)
    {
        if (_voipObserver != null)
        {
            _voipObserver.VideoStreamChanged(path, decoding);
        }
    }

    protected void InterruptByGsmCall(boolean interrupt)
    {
        if (_voipObserver != null)
        {
            _voipObserver.InterruptByGsmCall(interrupt);
        }
    }

    protected void MinimalBandwidthModeStateChanged(boolean enabled)
    {
        if (_voipObserver != null)
        {
            _voipObserver.MinimalBandwidthModeStateChanged(enabled);
        }
    }

    /**
     * Passes the capability object through as is; no int code is mapped here.
     */
    protected void VideoDeviceCapabilityChanged(String sourceURI, VideoDeviceCapability capability)
    {
        if (_voipObserver != null)
        {
            _voipObserver.VideoDeviceCapabilityChanged(sourceURI, capability);
        }
    }

    /**
     * Package-private, unlike the protected relays above; it hands the RGB32 buffer and its size
     * to the observer unchanged.
     */
    void StillImageReady(byte[] rgb32, int width, int height)
    {
        if (_voipObserver != null)
        {
            _voipObserver.StillImageReady(rgb32, width, height);
        }
    }

    /**
     * The int event code is mapped to SnapRecordingStatus, and the volumes and serialized bytes
     * pass through unchanged.
     */
    void SnapRecordingStatusChanged(String recordId, int mediaStreamEvent, int maxVolume, int currentVolume, byte[] macroSerialized)
    {
        if (_voipObserver != null)
        {
            _voipObserver.SnapRecordingStatusChanged(recordId, EnumUtil.getEnumByValue(SnapRecordingStatus.class, mediaStreamEvent),
                    maxVolume, currentVolume, macroSerialized);
        }
    }

    void MaskModelInitStatusChanged(boolean successful, String errorMessage)
    {
        if (_voipObserver != null)
        {
            _voipObserver.MaskModelInitStatusChanged(successful, errorMessage);
        }
    }

    void MaskRenderInitStatusChanged(boolean successful)
    {
        if (_voipObserver != null)
        {
            _voipObserver.MaskRenderInitStatusChanged(successful);
        }
    }

    /**
     * Maps the int status to MaskLoadStatus and passes the error text alongside it.
     */
    void MaskLoadStatusChanged(String error, int maskLoadStatus)
    {
        if (_voipObserver != null)
        {
            _voipObserver.MaskLoadStatusChanged(error, EnumUtil.getEnumByValue(MaskLoadStatus.class, maskLoadStatus));
        }
    }

    /**
     * Passes the detector result to the observer as a raw int, with no enum mapping.
     */
    void FaceDetectorResultChanged(int detectorResult)
    {
        if (_voipObserver != null)
        {
            _voipObserver.FaceDetectorResultChanged(detectorResult);
        }
    }

    void FirstFramePreviewForSnapReady(byte[] bitmap, int width, int height)
    {
        if (_voipObserver != null)
        {
            _voipObserver.FirstFramePreviewForSnapReady(bitmap, width, height);
        }
    }

    /**
     * Set only after a successful load, so LoadLibraries returns early on later calls; destroy
     * does not reset it.
     */
    private static boolean _nativeLibsLoaded = false;

    /**
     * Reads all of /proc/cpuinfo, joins the lines with spaces, lowercases the text and reports
     * NEON if "neon" or "aarch64" appears. A missing file gives false, and the result is cached in
     * _hasNeon.
     */
    static boolean hasNeon()
    {
        if (_hasNeon != null)
        {
            return _hasNeon;
        }

        StringBuilder cpuInfo = new StringBuilder();
        File file = new File("/proc/cpuinfo");

        if (file.exists())
        {
            BufferedReader bis = null;
            try
            {
                bis = new BufferedReader(new FileReader(file));
                String line;
                while ((line = bis.readLine()) != null)
                {
                    // The space keeps the last word of one line from running into the first word
                    // of the next.
                    cpuInfo.append(line + " ");
                }
                bis.close();
            }
            catch (IOException e)
            {
                // On a read error the decision below uses whatever text was gathered before the
                // error.
                e.printStackTrace();
            }
        }

        String cpuInfoString = cpuInfo.toString().toLowerCase();
        _hasNeon = cpuInfoString.contains("neon") || cpuInfoString.contains("aarch64");
        return _hasNeon;
    }

    /**
     * True whenever NEON is present. Otherwise the CPU must reach at least 600 MHz, read from
     * cpu0's cpufreq files.
     */
    static boolean videoSupported()
    {
        if (hasNeon())
        {
            return true;
        }

        File cpu = new File("/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq");

        // scaling_max_freq is preferred. cpuinfo_max_freq is used if the first file is missing or
        // unreadable, and if neither exists the answer is false.
        if (!cpu.exists() || !cpu.canRead())
        {
            cpu = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");

            if (!cpu.exists())
            {
                return false;
            }
        }

        int frequency = 0;

        BufferedReader bis = null;
        try
        {
            bis = new BufferedReader(new FileReader(cpu));
            String line = bis.readLine();
            if (line != null)
            {
                // Linux cpufreq files hold kHz, so dividing by 1000 gives MHz. For example,
                // 1200000 becomes 1200, which passes, and 528000 becomes 528, which fails.
                frequency = Integer.parseInt(line) / 1000;
            }
        }
        catch (IOException e)
        {
        }
        finally
        {
            if (bis != null)
            {
                try
                {
                    bis.close();
                }
                catch (IOException e)
                {
                }
            }
        }

        // A read error or an empty file leaves frequency at 0, which fails this check.
        return frequency >= 600;
    }

    /**
     * Picks the NEON build when the CPU has NEON, or the armv5te build otherwise, and loads it
     * through LibLoader2. UnsatisfiedLinkError is caught, so failure shows up only as a false
     * result that create turns into an exception.
     */
    private static boolean LoadLibraries(Context context)
    {
        if (_nativeLibsLoaded)
        {
            return true;
        }

        boolean result = false;

        try
        {
            String voipLibName = "voip_armv5te";

            if (hasNeon())
            {
                voipLibName = "voip_armv7-a-neon";
            }

            if (LibLoader2.LoadLibrary(voipLibName, context))
            {
                _nativeLibsLoaded = true;
                result = true;
            }
        }
        catch (java.lang.UnsatisfiedLinkError e) {}

        return result;
    }

    /**
     * The trailing slash matters because the string goes straight to NativeSetCrashDumpFolder;
     * processDumpFolder adds its own separator.
     */
    private static String getCrashFolder(Context context)
    {
        String crashFolder = context.getApplicationInfo().dataDir + "/vpcrash/";
        return crashFolder;
    }

    /**
     * Merges the .dmp files from the data-dir crash folder with those from
     * /data/data/<package>/vpcrash/, keeping the first folder's files first. Entries are canonical
     * paths, so one file reached through both folders appears once. Duplicates are removed with a
     * linear contains check per entry.
     */
    public static String[] GetCrashDumpFiles(Context context)
    {
        String[] filesA = processDumpFolder(getCrashFolder(context));
        String[] filesB = processDumpFolder("/data/data/" + context.getPackageName() + "/vpcrash/");

        List<String> files = new ArrayList<String>();

        for (String f : filesA)
        {
            if (!files.contains(f))
            {
                files.add(f);
            }
        }
        for (String f : filesB)
        {
            if (!files.contains(f))
            {
                files.add(f);
            }
        }

        return files.toArray(new String[files.size()]);
    }

    /**
     * Ensures the folder exists, creating it if needed, and lists its .dmp files as canonical
     * paths. A null dir, or a folder that can neither be created nor found, gives an empty array.
     */
    private static String[] processDumpFolder(String dir)
    {
        if (dir != null)
        {
            // The crash folder already ends in "/", so this doubles the slash; java.io.File
            // normalises repeated separators in the path.
            File dumpDir = new File(dir + "/");
            // mkdir returns false when the folder already exists, so the existence check is what
            // tells a real failure from a folder that is already there.
            if (!dumpDir.mkdir() && !dumpDir.exists())
                return new String[]{};

            String[] crashFiles = dumpDir.list(new FilenameFilter()
            {
                public boolean accept(File dir, String name)
                {
                    return name.endsWith(".dmp");
                }
            });

            if (crashFiles != null)
            {
                for (int i = 0; i < crashFiles.length; i++)
                {
                    try
                    {
                        // If canonicalisation throws, that entry stays as the bare file name
                        // returned by list.
                        crashFiles[i] = new File(dir + "/" + crashFiles[i]).getCanonicalPath();
                    }
                    catch (Exception e) { }
                }

                return crashFiles;
            }
        }

        return new String[]{};
    }
}
