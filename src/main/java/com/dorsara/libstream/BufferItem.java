package com.dorsara.libstream;

/**
 * One encoded audio or video frame with its timestamps and codec flags.
 */
class BufferItem {

    enum FRAME_TYPE {
        VIDEO,
        AUDIO
    }

    private byte[] buffer;
    private byte[] payload;
    private long presentationTime;
    private long captureTime;
    private long decodeTime;
    private int flags;
    private FRAME_TYPE frameType;

    private BufferItem(long captureTime, FRAME_TYPE frameType, int size) {
        this.captureTime = captureTime;
        this.frameType = frameType;
        // -1 means no decode time has been set.
        decodeTime = -1;

        // Allocated at the full requested size; the frame data itself may be shorter.
        buffer = new byte[size];
    }

    static BufferItem createAudio(long captureTime, int size) {
        return new BufferItem(captureTime, FRAME_TYPE.AUDIO, size);
    }

    static BufferItem createVideo(long captureTime, int size) {
        return new BufferItem(captureTime, FRAME_TYPE.VIDEO, size);
    }

    void setFlags(int flags) {
        this.flags = flags;
    }

    int getFlags() {
        return flags;
    }

    FRAME_TYPE getFrameType() {
        return frameType;
    }

    void setPresentationTime(long time) {
        presentationTime = time;
    }

    long getPresentationTime() {
        return presentationTime;
    }

    long getCaptureTime() {
        return captureTime;
    }

    void setDecodeTime(long time) {
        decodeTime = time;
    }

    long getDecodeTime() {
        return decodeTime;
    }

    byte[] getBuffer() {
        return buffer;
    }

    void setPayload(byte[] payload) {
        this.payload = payload;
    }

    byte[] getPayload() {
        return payload;
    }

    /**
     * Video only; audio frames throw.
     */
    boolean isKeyFrame() {
        if (FRAME_TYPE.VIDEO != frameType) {
            throw new IllegalArgumentException("not applicable to audio frame");
        }
        // codec key frame flag
        if ((flags & 1) != 0) {
            return true;
        }
        /**
         * <p>
         * +---------------+
         * |0|1|2|3|4|5|6|7|
         * +-+-+-+-+-+-+-+-+
         * |F|NRI|  Type   |
         * +---------------+
         * <p>
         * NAL_F – (1 bit) forbidden_zero_bit. A NAL unit must not set the bit to “1”.
         * // NRI –  (2 bit) nal_ref_idc. Non-zero value indicates that the content of
         * // the NAL is a part of a reference frame or sequence parameter set.
         * // A value of 00 indicates that the content of the NAL is not used to re-
         * // construct reference pictures for inter picture prediction. Such NAL
         * // units can be discarded without risking the integrity of the reference pictures.
         * // These are NAL units where nal_ref_idc equals 00, NAL units with the type value
         * // 6, 9, 10, 11, or 12.
         */
        int nal_ref_idc = buffer[0] >> 5 & 0x03;// NRI field
        // buffer[0] must be the NAL header, with no start code before it; an empty buffer throws.
        int nal_unit_type = buffer[0] & 0x1F;// Type field
        // Only an IDR slice with non-zero NRI counts as a key frame.
        return ((nal_ref_idc != 0) && (nal_unit_type == 5/*coded slice of an IDR picture*/));
    }

}
