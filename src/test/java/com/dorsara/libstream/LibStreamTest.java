/*
 * Tests the stream library's frame flags, its H.264 bit reader and its codec state handling under
 * Robolectric. Buffers are built with a chosen first header byte and codec flags; bit patterns are
 * written as strings of 0 and 1 and packed into bytes, so each expected value can be traced bit by
 * bit. The codec test runs a fake AVC encoder to check which calls act in which codec state.
 */
package com.dorsara.libstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;

@RunWith(RobolectricTestRunner.class)
public class LibStreamTest {

    /**
     * A video buffer sized to the given header bytes, which are copied to its start, with the
     * given codec flags.
     */
    private static BufferItem video(int flags, byte... header) {
        BufferItem item = BufferItem.createVideo(0, header.length);
        System.arraycopy(header, 0, item.getBuffer(), 0, header.length);
        item.setFlags(flags);
        return item;
    }

    @Test
    public void keyFrameIsAnIdrSliceWithNonZeroNriOrTheCodecFlag() {
        assertTrue(video(0, (byte) 0x65).isKeyFrame());      // NRI 3, type 5
        assertFalse(video(0, (byte) 0x05).isKeyFrame());     // NRI 0, type 5
        assertFalse(video(0, (byte) 0x41).isKeyFrame());     // NRI 2, type 1
        assertTrue(video(MediaCodec.BUFFER_FLAG_KEY_FRAME, (byte) 0x41).isKeyFrame());
        // Asking an audio buffer whether it is a key frame throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> BufferItem.createAudio(0, 4).isKeyFrame());
    }

    /**
     * Packs the string most significant bit first; its length must be a multiple of 8, else the
     * index runs past the array.
     */
    private static byte[] bits(String bits) {
        byte[] out = new byte[bits.length() / 8];
        for (int i = 0; i < bits.length(); i++) {
            out[i / 8] |= (bits.charAt(i) - '0') << (7 - i % 8);
        }
        return out;
    }

    @Test
    public void readsBitFieldsAndExpGolombCodes() throws Exception {
        // Exp-Golomb codes 1, 010 and 011 read as 0, 1 and 2; 00100 and 00101 are codes 3 and 4,
        // which map to +2 and -2 as signed; then 3 skipped bits, the byte 0xAB and 4 zero bits use
        // up all 32 bits.
        byte[] data = bits("1" + "010" + "011" + "00100" + "00101" + "000" + "10101011" + "0000");
        H264BitStreamReader reader = new H264BitStreamReader(data, data.length);
        assertEquals(0, reader.readUnsignedExpGolomb());
        assertEquals(1, reader.readUnsignedExpGolomb());
        assertEquals(2, reader.readUnsignedExpGolomb());
        assertEquals(2, reader.readSignedExpGolomb());
        assertEquals(-2, reader.readSignedExpGolomb());
        reader.skipBits(3);
        assertEquals(0xAB, reader.readByte());
        assertEquals(0, reader.readBits(4));
        assertFalse(reader.hasBits(1));
        assertThrows(H264BitStreamReader.H264BitStreamReaderException.class, reader::readBit);
        // 32 leading zeros with only seven bits after the marker bit cannot be read as a code, so
        // the read must throw.
        assertThrows(H264BitStreamReader.H264BitStreamReaderException.class,
                () -> new H264BitStreamReader(bits("00000000" + "00000000" + "00000000" + "00000000" + "1"
                        + "0000000"), 5).readUnsignedExpGolomb());
    }

    @Test
    public void unalignedReadsTakeBitsFromBothBytes() throws Exception {
        byte[] data = {(byte) 0b00000101, (byte) 0b10111100};
        H264BitStreamReader reader = new H264BitStreamReader(data, data.length);
        // After 5 bits, 101 is left in the first byte; readByte then takes 101 and the next five
        // bits 10111, giving 10110111.
        reader.skipBits(5);
        assertEquals(0b101, reader.readBits(3));
        H264BitStreamReader bytes = new H264BitStreamReader(data, data.length);
        bytes.skipBits(5);
        assertEquals(0b10110111, bytes.readByte());
        H264BitStreamReader spanning = new H264BitStreamReader(data, data.length);
        spanning.skipBits(5);
        // Six bits span both bytes, 101 then 101; after them 5 bits are left, so skipping 9
        // throws.
        assertEquals(0b101101, spanning.readBits(6));
        assertThrows(H264BitStreamReader.H264BitStreamReaderException.class, () -> spanning.skipBits(9));
    }

    /**
     * An empty subclass whose codec and format fields the test sets directly.
     */
    static class Encoder extends MediaCodecState {
    }

    @Test
    public void codecRunsOnlyFromTheMatchingState() throws Exception {
        // Registers a fake AVC encoder whose codec copies each input buffer to its output.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(64, 64,
                (in, out) -> out.put(in)));
        Encoder encoder = new Encoder();
        encoder.codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        encoder.format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240);
        // Not configured yet: start leaves the codec alone, so it can still be configured.
        encoder.start();
        encoder.configure();
        encoder.start();
        // Executing: the encoder hands out input buffers.
        assertTrue(encoder.getCodec().dequeueInputBuffer(0) >= 0);
        // After release the codec and format are null, and a second release, configure and start
        // must not throw.
        encoder.release();
        assertNull(encoder.getCodec());
        assertNull(encoder.getFormat());
        encoder.release();
        encoder.configure();
        encoder.start();
    }
}
