/*
 * Defines int-coded enums that pair each constant with a fixed numeric code, plus a few shared
 * string constants and a small factory. Each constant's code is set when its enum class
 * initializes, usually as an offset from the first constant of its block. Every enum implements
 * the nested Comparable interface, whose equal(int) tests a constant against a raw code.
 * EnumUtil.getEnumByValue uses that method to turn any code back into a constant of any of these
 * enums. DeviceType also has its own lookup, which returns null rather than throwing.
 */
package ru.pelraro.voip2;

import java.util.EnumSet;

public class Types {


    /**
     * Fixed render names shared as public constants; the leading '@' is part of each value, so
     * code comparing against them must match it exactly.
     */
    final static public String PREVIEW_RENDER_NAME = "@preview";
    final static public String MASKARAD_RENDER_NAME = "@maskarad";


    /*******************************************************************************************************************
     * SDK enums
     */
    public enum DeviceType implements  Comparable{

        /**
         * The codes come out as AudioRecording 0, AudioPlayback 1 and VideoCapturing 2. Later
         * constants read AudioRecording.get() during static initialization, which works only
         * because AudioRecording is declared and built first; moving a base constant below the
         * constants that use it is an illegal forward reference and will not compile.
         */
        AudioRecording(0),
        AudioPlayback(AudioRecording.get()+1),
        VideoCapturing(AudioRecording.get()+2);


        /**
         * This code is separate from ordinal(), so callers that need the numeric value must use
         * get() even where the two happen to match, as they do here.
         */
        private final int _value;
        public int get(){ return _value; }
        DeviceType(int value){
            _value = value;
        }


        /**
         * Scans values() in declaration order and returns the first constant whose code matches.
         * For example, 1 gives AudioPlayback and 5 gives null, so callers must check for null.
         * EnumUtil.getEnumByValue throws instead in the same case.
         */
        static public DeviceType getByValue(int value)
        {
            for(DeviceType c : DeviceType.values())
            {
                if(c.get() == value)
                {
                    return c;
                }
            }
            return null;
        }

        @Override
        public boolean equal(int value) {
            return  _value == value;
        }
    }

    public enum SoundEvent implements Comparable {

        /**
         * Codes run without gaps from 0 to 12 in declaration order, so here each constant's code
         * equals its ordinal.
         */
        SoundEvent_OutgoingStarted(0),
        SoundEvent_WaitingForAccept(SoundEvent_OutgoingStarted.get() + 1),
        SoundEvent_WaitingForAccept_Confirmed(SoundEvent_OutgoingStarted.get() + 2),
        SoundEvent_IncomingInvite(SoundEvent_OutgoingStarted.get() + 3),
        SoundEvent_Connected(SoundEvent_OutgoingStarted.get() + 4),
        SoundEvent_Connecting(SoundEvent_OutgoingStarted.get() + 5),
        SoundEvent_Reconnecting(SoundEvent_OutgoingStarted.get() + 6),
        SoundEvent_Hold(SoundEvent_OutgoingStarted.get() + 7),
        SoundEvent_HangupLocal(SoundEvent_OutgoingStarted.get() + 8),
        SoundEvent_HangupRemote(SoundEvent_OutgoingStarted.get() + 9),
        SoundEvent_HangupRemoteBusy(SoundEvent_OutgoingStarted.get() + 10),
        SoundEvent_HangupHandledByAnotherInstance(SoundEvent_OutgoingStarted.get() + 11),
        SoundEvent_HangupByError(SoundEvent_OutgoingStarted.get() + 12)
        ;
    
        private final int _value;
        public int get(){ return _value; }
        SoundEvent(int value){
            _value = value;
        }
        @Override
        public boolean equal(int value) { return  _value == value; }
    }

    public enum VoipIncomingMsg implements Comparable{

        /**
         * Codes are grouped in blocks starting at 0, 10, 20 and 30, so they differ from ordinals.
         * For example, MRIM_Incoming_UdpMediaAck has ordinal 4 and code 12. A new entry must stay
         * below the next block's base to avoid taking a code already in use.
         */
        WIM_Incoming_fetch_url(0),
        WIM_Incoming_allocated(WIM_Incoming_fetch_url.get() + 1),

        MRIM_Incoming_SessionAllocated(10),
        MRIM_Incoming_UdpMedia(MRIM_Incoming_SessionAllocated.get() + 1),
        MRIM_Incoming_UdpMediaAck(MRIM_Incoming_SessionAllocated.get() + 2),

        OSCAR_Incoming_Allocated(20),
        OSCAR_Incoming_WebRtc(OSCAR_Incoming_Allocated.get() + 1),

        Native_Incoming_msg(30)
        ;
        
        /**
         * Unlike DeviceType's field, this one is not final, but only the constructor assigns it.
         */
        private int _value;
        public int get(){ return _value; }
        
        VoipIncomingMsg(int value){
            _value = value;
            
        }
        @Override
        public boolean equal(int value) { return  _value == value; }
    }

    public enum VoipOutgoingMsg implements Comparable {

        /**
         * Uses the same block layout as VoipIncomingMsg. The OSCAR block here has three codes, 20
         * to 22, while the incoming OSCAR block has two.
         */
        WIM_Outgoing_allocate(0),
        WIM_Outgoing_webrtc(WIM_Outgoing_allocate.get() + 1),

        MRIM_Outgoing_SessionAllocate(10),
        MRIM_Outgoing_UdpMedia(MRIM_Outgoing_SessionAllocate.get() + 1),
        MRIM_Outgoing_UdpMediaAck(MRIM_Outgoing_SessionAllocate.get() + 2),

        OSCAR_Outgoing_SessionAllocate(20),
        OSCAR_Outgoing_SessionAllocatePstn(OSCAR_Outgoing_SessionAllocate.get() + 1),
        OSCAR_Outgoing_WebRtc(OSCAR_Outgoing_SessionAllocate.get() + 2),

        Native_Outgoing_msg(30)
        ;
        
        private int _value;
        public int get(){ return _value; }
        
        VoipOutgoingMsg(int value){
            _value = value;
            
        }
        @Override
        public boolean equal(int value) { return  _value == value; }
    }

    public enum VisualEffectTypes implements  Comparable
    {
        /**
         * kVisualEffectType_Total gets code 2, which equals the number of constants declared
         * before it.
         */
        kVisualEffectType_Connecting(0),
        kVisualEffectType_Reconnecting(kVisualEffectType_Connecting.get() + 1),
        kVisualEffectType_Total(kVisualEffectType_Connecting.get() + 2);

        private int _value;

        public int get() { return _value; }

        VisualEffectTypes(int value)
        {
            _value = value;
        }

        @Override
        public boolean equal(int value) { return _value == value;}
    }

    public enum SessionEvent implements Comparable {

        /**
         * Codes fall into four separate ranges: 0–9, 20–32, 40–49 and 128–142. Values in the gaps,
         * such as 15 or 100, match no constant.
         */
        SE_OUTGOING_STARTED_AUDIO(0),
        SE_OUTGOING_STARTED_VIDEO(SE_OUTGOING_STARTED_AUDIO.get() + 1),

        SE_INCOMING_INVITE_AUDIO(SE_OUTGOING_STARTED_AUDIO.get() + 2),//2
        SE_INCOMING_INVITE_VIDEO(SE_OUTGOING_STARTED_AUDIO.get() + 3),//3
        SE_OUTGOING_ACCEPTED_AUDIO(SE_OUTGOING_STARTED_AUDIO.get() + 4),
        SE_OUTGOING_ACCEPTED_VIDEO(SE_OUTGOING_STARTED_AUDIO.get() + 5),
        SE_INCOMING_ACCEPTED_AUDIO(SE_OUTGOING_STARTED_AUDIO.get() + 6),
        SE_INCOMING_ACCEPTED_VIDEO(SE_OUTGOING_STARTED_AUDIO.get() + 7),

        SE_JOINED_AUDIO(SE_OUTGOING_STARTED_AUDIO.get() + 8),//8
        SE_JOINED_VIDEO(SE_OUTGOING_STARTED_AUDIO.get() + 9),//9

        /**
         * From the base of 20, the audio connection variants take 22–25, the video variants 26–29
         * and the three cipher events 30–32.
         */
        SE_DISCONNECTED(20),//20
        SE_CONNECTED(SE_DISCONNECTED.get() + 1),
        SE_CONNECTED_EXT_AUDIO_NONE(SE_DISCONNECTED.get() + 2),

        SE_CONNECTED_EXT_AUDIO_UDP(SE_DISCONNECTED.get() + 3),

        SE_CONNECTED_EXT_AUDIO_TCP(SE_DISCONNECTED.get() + 4),

        SE_CONNECTED_EXT_AUDIO_RELAY(SE_DISCONNECTED.get() + 5),
        SE_CONNECTED_EXT_VIDEO_NONE(SE_DISCONNECTED.get() + 6),

        SE_CONNECTED_EXT_VIDEO_UDP(SE_DISCONNECTED.get() + 7),
        SE_CONNECTED_EXT_VIDEO_TCP(SE_DISCONNECTED.get() + 8),
        SE_CONNECTED_EXT_VIDEO_RELAY(SE_DISCONNECTED.get() + 9),

        SE_CIPHER_ENABLED(SE_DISCONNECTED.get() + 10),
        SE_CIPHER_NOT_SUPPORTED_BY_PEER(SE_DISCONNECTED.get() + 11),
        SE_CIPHER_FAILED(SE_DISCONNECTED.get() + 12),


        /**
         * The remote-media, quality and conference events take 40–49. For example,
         * SE_OUTGOING_VIDEO_DISABLED_LOW_BANDWIDTH is 40 + 9 = 49.
         */
        SE_REMOTE_MIC_ON(40),//40
        SE_REMOTE_MIC_OFF(SE_REMOTE_MIC_ON.get() + 1),
        SE_REMOTE_CAM_ON(SE_REMOTE_MIC_ON.get() + 2),
        SE_REMOTE_CAM_OFF(SE_REMOTE_MIC_ON.get() + 3),

        SE_QUALITY_BAD(SE_REMOTE_MIC_ON.get() + 4),
        SE_QUALITY_AUDIO_OK(SE_REMOTE_MIC_ON.get() + 5),
        SE_QUALITY_AUDIO_VIDEO_OK(SE_REMOTE_MIC_ON.get() + 6),

        SE_INCOMING_CONF_PEERS_UPDATED(SE_REMOTE_MIC_ON.get() + 7),
        SE_NO_CONF_SUPPORTED(SE_REMOTE_MIC_ON.get() + 8),
        SE_OUTGOING_VIDEO_DISABLED_LOW_BANDWIDTH(SE_REMOTE_MIC_ON.get() + 9),


        /**
         * The closing reasons take 128–142. For example, SE_CLOSED_BY_LOCAL_HANGUP is 128 + 14 =
         * 142.
         */
        SE_CLOSED_BY_REMOTE_DECLINE(128),
        SE_CLOSED_BY_REMOTE_HANDLED_BY_ANOTHER_INSTANCE(SE_CLOSED_BY_REMOTE_DECLINE.get() + 1),
        SE_CLOSED_BY_REMOTE_BUSY(SE_CLOSED_BY_REMOTE_DECLINE.get() + 2),
        SE_CLOSED_BY_REMOTE_ERROR(SE_CLOSED_BY_REMOTE_DECLINE.get() + 3),
        SE_CLOSED_BY_TIMEOUT_NO_ACCEPT_FROM_REMOTE(SE_CLOSED_BY_REMOTE_DECLINE.get() + 4),
        SE_CLOSED_BY_TIMEOUT_NO_ACCEPT_FROM_LOCAL(SE_CLOSED_BY_REMOTE_DECLINE.get() + 5),
        SE_CLOSED_BY_TIMEOUT_INACTIVE(SE_CLOSED_BY_REMOTE_DECLINE.get() + 6),
        SE_CLOSED_BY_TIMEOUT_CONNECT_INIT(SE_CLOSED_BY_REMOTE_DECLINE.get() + 7),
        SE_CLOSED_BY_TIMEOUT_CONNECTION(SE_CLOSED_BY_REMOTE_DECLINE.get() + 8),
        SE_CLOSED_BY_TIMEOUT_RECONNECT(SE_CLOSED_BY_REMOTE_DECLINE.get() + 9),
        SE_CLOSED_BY_ERROR_CREATE(SE_CLOSED_BY_REMOTE_DECLINE.get() + 10),
        SE_CLOSED_BY_ERROR_START(SE_CLOSED_BY_REMOTE_DECLINE.get() + 11),
        SE_CLOSED_BY_ERROR_INTERNAL(SE_CLOSED_BY_REMOTE_DECLINE.get() + 12),

        SE_CLOSED_BY_LOCAL_BUSY(SE_CLOSED_BY_REMOTE_DECLINE.get() + 13),
        SE_CLOSED_BY_LOCAL_HANGUP(SE_CLOSED_BY_REMOTE_DECLINE.get() + 14);



        private int _value;
        public int get(){ return _value; }

        SessionEvent(int value){
            _value = value;

        }
        @Override
        public boolean equal(int value) { return  _value == value; }
    }
    public enum AccountType implements Comparable {

        /**
         * Codes 0 to 3 in declaration order.
         */
        AccountType_Wim(0),

        AccountType_Mrim(AccountType_Wim.get() + 1),

        AccountType_Native(AccountType_Wim.get() + 2),

        AccountType_Oscar(AccountType_Wim.get() + 3);

        private final int _value;
        public int get(){ return _value; }
        private AccountType(int value){ _value = value; }
        public boolean equal(int value) { return _value == value; }

    }
    public enum MouseTap implements Comparable {

        /**
         * Codes 0 to 3 in declaration order.
         */
        MouseTap_Single(0),

        MouseTap_Double(MouseTap_Single.get() + 1),

        MouseTap_Long(MouseTap_Single.get() + 2),

        MouseTap_Over(MouseTap_Single.get() + 3);

        private final int _value;
        public int get(){ return _value; }
        private MouseTap(int value){ _value = value; }
        public boolean equal(int value) { return _value == value; }

    }
    public enum ViewArea implements Comparable {

        /**
         * Codes 0 to 4; ViewArea_Background is 4.
         */
        ViewArea_Primary(0),

        ViewArea_Detached(ViewArea_Primary.get() + 1),

        ViewArea_Tray(ViewArea_Primary.get() + 2),

        ViewArea_Default(ViewArea_Primary.get() + 3),

        ViewArea_Background(ViewArea_Primary.get() + 4);

        private final int _value;
        public int get(){ return _value; }
        private ViewArea(int value){ _value = value; }
        public boolean equal(int value) { return _value == value; }

    }
    public enum AvatarType implements Comparable {

        /**
         * Codes 0 to 5; ViewArea_Foreground here is AvatarType_Foreground at 5.
         */
        AvatarType_UserMain(0),

        AvatarType_UserNoVideo(AvatarType_UserMain.get() + 1),

        AvatarType_UserText(AvatarType_UserMain.get() + 2),

        AvatarType_Header(AvatarType_UserMain.get() + 3),

        AvatarType_Background(AvatarType_UserMain.get() + 4),

        AvatarType_Foreground(AvatarType_UserMain.get() + 5);

        private final int _value;
        public int get(){ return _value; }
        private AvatarType(int value){ _value = value; }
        public boolean equal(int value) { return _value == value; }

    }


    public enum DeviceStatus implements Comparable {

        /**
         * Codes 0 to 5; the three stopped variants take 3, 4 and 5.
         */
        DeviceStatus_Started(0),

        DeviceStatus_Resumed(DeviceStatus_Started.get() + 1),

        DeviceStatus_Paused(DeviceStatus_Started.get() + 2),

        DeviceStatus_Stopped(DeviceStatus_Started.get() + 3),

        DeviceStatus_Stopped_ByVoip(DeviceStatus_Started.get() + 4),

        DeviceStatus_Stopped_StartFail(DeviceStatus_Started.get() + 5);


        private final int _value;


        public int get() {
            return _value;
        }


        /**
         * The constructor has no modifier, yet enum constructors are implicitly private, so it
         * behaves like the explicitly private ones in the other enums.
         */
        DeviceStatus(int value) {
            _value = value;

        }


        public boolean equal(int value) {
            return _value == value;
        }

    }


    public enum VoipSnapMode implements Comparable {

        /**
         * Codes 0 to 2 in declaration order.
         */
        SNAP_HIGH_RATE_FOR_REENCODE(0),

        SNAP_LOW_RATE_FOR_TRANSFER(SNAP_HIGH_RATE_FOR_REENCODE.get() + 1),

        SNAP_SMALL_SIZE_FOR_PTS(SNAP_HIGH_RATE_FOR_REENCODE.get() + 2);


        private final int _value;
        public int get(){ return _value; }
        private VoipSnapMode(int value){ _value = value; }
        public boolean equal(int value) { return _value == value; }

    }

    public enum SnapRecordingStatus implements Comparable {

        /**
         * Codes 0 to 8; the six Destroyed statuses take 3 to 8.
         */
        SnapRecording_Started(0),

        SnapRecording_ChunkReady(SnapRecording_Started.get() + 1),

        SnapRecording_Ready(SnapRecording_Started.get() + 2),

        SnapRecording_Destroyed_ByUser(SnapRecording_Started.get() + 3),

        SnapRecording_Destroyed_NoSession(SnapRecording_Started.get() + 4),

        SnapRecording_Destroyed_SessionClosed(SnapRecording_Started.get() + 5),

        SnapRecording_Destroyed_CreateError(SnapRecording_Started.get() + 6),

        SnapRecording_Destroyed_CameraFailed(SnapRecording_Started.get() + 7),

        SnapRecording_Destroyed_Error(SnapRecording_Started.get() + 8);


        private final int _value;
        public int get(){ return _value; }
        private SnapRecordingStatus(int value){ _value = value; }
        public boolean equal(int value) { return _value == value; }

    }

    public enum VideoDeviceTorchFlags implements Comparable {

        /**
         * Off, On and Auto take codes 0, 1 and 2. The same three codes are reused by
         * VideoDeviceFlashFlags, so getEnumByValue needs the right enum class to tell them apart.
         */
        VideoDevice_TorchOff(0),

        VideoDevice_TorchOn(VideoDevice_TorchOff.get() + 1),

        VideoDevice_TorchAuto(VideoDevice_TorchOff.get() + 2);


        private final int _value;
        public int get(){ return _value; }
        private VideoDeviceTorchFlags(int value){ _value = value; }
        public boolean equal(int value) { return _value == value; }

    }

    public enum VideoDeviceFlashFlags implements Comparable {

        VideoDevice_FlashOff(0),

        VideoDevice_FlashOn(VideoDevice_FlashOff.get() + 1),

        VideoDevice_FlashAuto(VideoDevice_FlashOff.get() + 2);


        private final int _value;
        public int get(){ return _value; }
        private VideoDeviceFlashFlags(int value){ _value = value; }
        public boolean equal(int value) { return _value == value; }

    }

    public enum OrientationMode implements Comparable {

        /**
         * Codes 0 to 3, in the order Portrait, LandscapeRight, LandscapeLeft, PortraitUpsideDown.
         */
        Portrait(0),

        LandscapeRight(Portrait.get() + 1),

        LandscapeLeft(Portrait.get() + 2),

        PortraitUpsideDown(Portrait.get() + 3);


        private final int _value;
        public int get(){ return _value; }
        private OrientationMode(int value){ _value = value; }
        public boolean equal(int value) { return _value == value; }

    }

    public enum WindowThemeType implements Comparable {

        WindowTheme_One(0),

        WindowTheme_Two(WindowTheme_One.get() + 1),

        WindowTheme_Three(WindowTheme_One.get() + 2),

        WindowTheme_Four(WindowTheme_One.get() + 3),

        /**
         * WindowTheme_Total gets code 4, which equals the number of themes declared before it.
         */
        WindowTheme_Total(WindowTheme_One.get() + 4);


        private final int _value;
        public int get(){ return _value; }
        private WindowThemeType(int value){ _value = value; }
        public boolean equal(int value) { return _value == value; }

    }

    public enum ConnectionState implements Comparable {
        /**
         * This is the only enum here whose first code is 1 rather than 0, so each code is its
         * ordinal plus one. Code 0 matches nothing, and getEnumByValue(ConnectionState.class, 0)
         * throws.
         */
        CS_NotConnected(1),

        CS_UDP(CS_NotConnected.get() + 1),

        CS_TCP(CS_NotConnected.get() + 2),

        CS_Relay(CS_NotConnected.get() + 3);


        private final int _value;
        public int get(){ return _value; }
        ConnectionState(int value){ _value = value; }
        public boolean equal(int value) { return _value == value; }

    }

    public enum ProxyType implements Comparable {

        /**
         * Codes 0 to 4; ProxyType_None is 0.
         */
        ProxyType_None(0),

        ProxyType_HTTP(ProxyType_None.get() + 1),

        ProxyType_HTTPS(ProxyType_None.get() + 2),

        ProxyType_SOCKS4(ProxyType_None.get() + 3),

        ProxyType_SOCKS5(ProxyType_None.get() + 4);

        private final int _value;
        public int get(){ return _value; }
        private ProxyType(int value){ _value = value; }
        public boolean equal(int value) { return _value == value; }

    }

    public enum MaskLoadStatus implements Comparable {

        /**
         * Codes 0 to 2; success is 0.
         */
        MaskLoad_Success(0),

        MaskLoad_Canceled(MaskLoad_Success.get() + 1),

        MaskLoad_Failed(MaskLoad_Success.get() + 2);


        private final int _value;
        public int get(){ return _value; }
        private MaskLoadStatus(int value){ _value = value; }
        public boolean equal(int value) { return _value == value; }

    }

    /**
     * Fixed device-name strings shared as public constants.
     */
    final static  public String BLUETOOTH_DEVICE_NAME = "bluetooth headset";
    final static public String    DEFAULT_DEVICE_MIC = "default mic";
    final static public String   DEFAULT_DEVICE_SPK = "default spk";


    /**
     * Provides one generic reverse lookup from an int code to a constant, usable with any of the
     * enums above.
     */
    static class EnumUtil
    {
        /**
         * The enum class passed in must implement Types.Comparable; otherwise the cast below fails
         * with a ClassCastException on the first constant it checks.
         */
        public static <E extends Enum<E>> E getEnumByValue(Class<E> enumType, int value){
            // EnumSet.allOf returns the constants in ordinal order, and the first constant whose
            // equal() matches is returned. For example, (SessionEvent.class, 25) gives
            // SE_CONNECTED_EXT_AUDIO_RELAY, since 20 + 5 = 25.
            for(E e : EnumSet.allOf(enumType))
             if(((Comparable) e).equal(value))
                return e;

            // Reached when no constant has the code, such as SessionEvent with 15. The unchecked
            // exception names both the enum type and the value.
            throw new RuntimeException("Invalid value, enum type="+enumType + ", int value="+value);
        }

    }

    /**
     * A package-private interface that all the enums implement for code matching. It does not
     * replace the java.lang.Comparable that every enum gets through Enum, so compareTo still
     * orders constants by ordinal, not by code.
     */
    interface Comparable{
        boolean equal(int value);
    }


    /**
     * Builds a new VideoDeviceCapability and copies the six flags into its fields one to one. The
     * flash arguments set canFlash, flashOn and flashAuto; the torch arguments set canTorch,
     * torchOn and torchAuto. No consistency between the flags is checked.
     */
    static Voip2.VideoDeviceCapability createCaptureCapability(boolean flashEnable, boolean flashOn, boolean flashAuto, boolean torchEnable, boolean torchOn, boolean torchAuto)
    {
        Voip2.VideoDeviceCapability result = new Voip2.VideoDeviceCapability();

        result.canFlash  =  flashEnable;
        result.flashOn   =  flashOn;
        result.flashAuto =  flashAuto;

        result.canTorch  =  torchEnable;
        result.torchOn   =  torchOn;
        result.torchAuto =  torchAuto;

        return result;
    }

}
