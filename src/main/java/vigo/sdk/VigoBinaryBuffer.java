package vigo.sdk;

import android.util.Base64;

import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * A growing big-endian byte buffer for the SDK's binary messages. A buffer with a tag is one
 * block: a 2-byte tag, a 4-byte length of what follows, then the values added; updateLength
 * writes the current length into the block head. A buffer without a tag is plain bytes, such as a
 * message made of several blocks with addBuffer. Buffers are taken from a pool with getObject and
 * given back with returnObject.
 */
final class VigoBinaryBuffer {

    private static final int HEAD_SIZE = 6;
    private static final int POOL_SIZE = 32;
    private static final ArrayDeque<VigoBinaryBuffer> pool = new ArrayDeque<>();

    private byte[] data = new byte[64];
    private int size;
    private boolean tagged;

    private VigoBinaryBuffer() {
    }

    static VigoBinaryBuffer getObject() {
        synchronized (pool) {
            VigoBinaryBuffer buffer = pool.poll();
            return buffer != null ? buffer : new VigoBinaryBuffer();
        }
    }

    void returnObject() {
        reset();
        synchronized (pool) {
            if (pool.size() < POOL_SIZE && !pool.contains(this)) {
                pool.push(this);
            }
        }
    }

    /**
     * Starts the buffer over as a block with this tag; what it held is dropped.
     */
    VigoBinaryBuffer setTag(short tag) {
        size = 0;
        tagged = true;
        addShortToBuffer(tag);
        addIntToBuffer(0);
        return this;
    }

    VigoBinaryBuffer reset() {
        size = 0;
        tagged = false;
        return this;
    }

    VigoBinaryBuffer updateLength() {
        if (tagged) {
            putInt(2, size - HEAD_SIZE);
        }
        return this;
    }

    VigoBinaryBuffer end() {
        return updateLength();
    }

    VigoBinaryBuffer addByteToBuffer(byte value) {
        ensure(1);
        data[size++] = value;
        return this;
    }

    VigoBinaryBuffer addShortToBuffer(short value) {
        ensure(2);
        data[size++] = (byte) (value >> 8);
        data[size++] = (byte) value;
        return this;
    }

    VigoBinaryBuffer addIntToBuffer(int value) {
        ensure(4);
        putInt(size, value);
        size += 4;
        return this;
    }

    VigoBinaryBuffer addLongToBuffer(long value) {
        addIntToBuffer((int) (value >>> 32));
        return addIntToBuffer((int) value);
    }

    /**
     * A string is its UTF-8 length as a short, then its UTF-8 bytes.
     */
    VigoBinaryBuffer addStringToBuffer(String value) {
        byte[] bytes = value.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        addShortToBuffer((short) bytes.length);
        return addBytes(bytes, bytes.length);
    }

    /**
     * Appends all the bytes of another buffer (its block head included); null adds nothing.
     */
    VigoBinaryBuffer addBuffer(VigoBinaryBuffer other) {
        if (other == null) {
            return this;
        }
        return addBytes(other.data, other.size);
    }

    int size() {
        return size;
    }

    byte[] toByteArray() {
        return Arrays.copyOf(data, size);
    }

    /**
     * The bytes as URL-safe Base64 without padding or line breaks, as sent in request parameters.
     */
    String toBase64() {
        return Base64.encodeToString(data, 0, size, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private VigoBinaryBuffer addBytes(byte[] bytes, int count) {
        ensure(count);
        System.arraycopy(bytes, 0, data, size, count);
        size += count;
        return this;
    }

    private void putInt(int at, int value) {
        data[at] = (byte) (value >> 24);
        data[at + 1] = (byte) (value >> 16);
        data[at + 2] = (byte) (value >> 8);
        data[at + 3] = (byte) value;
    }

    private void ensure(int more) {
        if (size + more > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, size + more));
        }
    }

    @Override
    public String toString() {
        return "VigoBinaryBuffer{size=" + size + ", tagged=" + tagged + "}";
    }
}
