/*
 * Reads bits most significant first from a byte array through one cursor, byteIndex plus
 * bitOffset, which each read checks with hasBits before moving it forward. The fixed-width reads
 * feed the Exp-Golomb decoders. Reading past length, not data.length, throws
 * H264BitStreamReaderException.
 */
package com.dorsara.libstream;

class H264BitStreamReader {
    byte[] data;
    int length;
    int byteIndex = 0;
    int bitOffset = 0;
    /**
     * lowMasks[i] keeps the bits at and after position i of a byte, and highMasks[n] keeps its top
     * n bits, for n from 0 to 8.
     */
    final static int[] lowMasks = {0xff, 0x7f, 0x3f, 0x1f, 0x0f, 0x07, 0x03, 0x01};
    final static int[] highMasks = {0x00, 0x80, 0xc0, 0xe0, 0xf0, 0xf8, 0xfc, 0xfe, 0xff};

    H264BitStreamReader(byte[] data, int length) {
        this.data = data;
        this.length = length;
    }

    /**
     * Moves the cursor with no bounds check; from bitOffset 6, advancing 5 bits carries into the
     * next byte and leaves bitOffset at 3.
     */
    void advanceBits(int count) {
        byteIndex += count / 8;
        bitOffset += count % 8;
        byteIndex += bitOffset / 8;
        bitOffset %= 8;
    }

    boolean hasBits(int b) {
        if (b <= 0) {
            return false;
        }
        int testIndex = byteIndex + b / 8;
        int testOffset = bitOffset + b % 8;
        testIndex += testOffset / 8;
        testOffset %= 8;
        // A read may end exactly at length only on a byte boundary: with length 2 and the cursor
        // at byte 1, bit 4, four bits fit but five do not.
        if (testIndex > length) {
            return false;
        }
        if (testIndex == length) {
            return (testOffset == 0);
        }
        return true;
    }

    int readByte() throws H264BitStreamReaderException {
        if (hasBits(8)) {
            int word;
            if (bitOffset != 0) {
                // When unaligned, the rest of the current byte gives the high bits and the top
                // bitOffset bits of the next byte give the low bits; only byteIndex moves, since
                // eight bits leave bitOffset unchanged.
                word = (data[byteIndex] & lowMasks[bitOffset]) << bitOffset;
                word |= (data[byteIndex + 1] & highMasks[bitOffset]) >> 8 - bitOffset;
                byteIndex++;
                return word;
            } else {
                word = data[byteIndex] & 0xff;
                byteIndex++;
                return word;
            }
        } else {
            throw new H264BitStreamReaderException();
        }
    }

    int readBits(int b) throws H264BitStreamReaderException {
        if (hasBits(b)) {
            int word;
            if (bitOffset != 0) {
                // Callers pass at most 8 bits, since highMasks has nine entries. Across a byte
                // boundary, for example bitOffset 5 and b 6, the low 3 bits are shifted left 3 and
                // joined with the next byte's top 3 bits.
                if (b > 8 - bitOffset) {
                    int secondShift = b - (8 - bitOffset);
                    word = (data[byteIndex] & lowMasks[bitOffset]) << secondShift;
                    word += (data[byteIndex + 1] & highMasks[secondShift]) >> 8 - secondShift;
                    advanceBits(b);
                    return word;
                } else {
                    word = (data[byteIndex] & lowMasks[bitOffset]) & highMasks[bitOffset + b];
                    word >>= 8 - bitOffset - b;// move to LSB
                    advanceBits(b);
                    return word;
                }
            } else {
                word = data[byteIndex] & highMasks[b];
                word >>= 8 - b;// move to LSB
                advanceBits(b);
                return word;
            }
        } else {
            throw new H264BitStreamReaderException();
        }
    }

    int readBit() throws H264BitStreamReaderException {
        int result;
        if (hasBits(1)) {
            result = (data[byteIndex] >> (7 - bitOffset)) & 0x01;
            advanceBits(1);
        } else {
            throw new H264BitStreamReaderException();
        }
        return result;
    }

    int readUnsignedExpGolomb() throws H264BitStreamReaderException {
        int leadingZeroBits = -1;
        int b = 0;
        // Counts zero bits up to the first 1. The count starts at -1 because the loop also counts
        // that terminating 1; the input 00111 stops with 2.
        for (; (b == 0) && (leadingZeroBits <= 31); leadingZeroBits++) {
            b = readBit();
        }

        if ((b == 0) || (leadingZeroBits > 31)) {
            throw new H264BitStreamReaderException();
        }

        int result = 0;
        int remaining;
        for (remaining = leadingZeroBits; remaining >= 8; remaining -= 8) {
            int value = readByte();
            result += value << (remaining - 8);
        }

        if (remaining > 0) {
            result += readBits(remaining);
        }

        // Continuing 00111, the two suffix bits read 3, giving 4 + 3 - 1 = 6.
        return (1 << leadingZeroBits) + result - 1;
    }

    int readSignedExpGolomb() throws H264BitStreamReaderException {
        int codeNum = readUnsignedExpGolomb();
        if (0 == codeNum) {
            return 0;
        } else {
            // Odd codeNums map to positive values and even ones to negative values: 5 gives 3, and
            // 6 gives -3.
            int value = codeNum / 2;
            if ((codeNum & 0x01) == 0) {
                return -value;
            } else {
                return value + 1;
            }
        }
    }

    void skipBits(int count) throws H264BitStreamReaderException {
        // A count of 0 throws, because hasBits rejects counts that are not positive.
        if (hasBits(count)) {
            advanceBits(count);
        } else {
            throw new H264BitStreamReaderException();
        }
    }

    static class H264BitStreamReaderException extends Exception {
    }

}
