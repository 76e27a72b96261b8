// Stands in for the gg reader API's BitBuffer: a big-endian buffer written and read bit by bit, the
// reader protocol's field packing.
package com.gg.reader.api.utils;

import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.util.Arrays;

public class BitBuffer {
    private byte[] bytes;
    private final boolean dynamic;
    /** in bits */
    private int position;
    /** in bits: the end of what was written or wrapped */
    private int limit;

    private BitBuffer(byte[] bytes, int limit, boolean dynamic) {
        this.bytes = bytes;
        this.limit = limit;
        this.dynamic = dynamic;
    }

    /**
     * An empty buffer that grows as it is written.
     */
    public static BitBuffer allocateDynamic() {
        return new BitBuffer(new byte[16], 0, true);
    }

    /**
     * A buffer over bytes, to be read from position 0.
     */
    public static BitBuffer wrap(byte[] bytes) {
        return new BitBuffer(bytes, bytes.length * 8, false);
    }

    public BitBuffer position(int bitPosition) {
        if (bitPosition < 0 || bitPosition > limit) {
            throw new IllegalArgumentException("position " + bitPosition);
        }
        position = bitPosition;
        return this;
    }

    /**
     * Writes the low `bits` bits of value, most significant first.
     */
    public BitBuffer put(long value, int bits) {
        for (int i = bits - 1; i >= 0; i--) {
            putBit((value >>> i & 1) != 0);
        }
        return this;
    }

    public BitBuffer putInt(int value, int bits) {
        return put(value & 0xFFFFFFFFL, bits);
    }

    public BitBuffer put(byte[] data) {
        for (byte b : data) {
            put(b & 0xFF, 8);
        }
        return this;
    }

    /**
     * The bytes written so far; a last partial byte is padded with 0 bits.
     */
    public byte[] asByteArray() {
        return Arrays.copyOf(bytes, (limit + 7) / 8);
    }

    /**
     * Reads `bits` bits (at most 64), most significant first, as an unsigned value.
     */
    public long getLong(int bits) {
        if (position + bits > limit) {
            throw new BufferUnderflowException();
        }
        long value = 0;
        for (int i = 0; i < bits; i++) {
            int bit = bytes[position >> 3] >> (7 - (position & 7)) & 1;
            value = value << 1 | bit;
            position++;
        }
        return value;
    }

    /**
     * Reads `bits` bits (at most 8) as an unsigned value held in a byte.
     */
    public byte getByteUnsigned(int bits) {
        return (byte) getLong(bits);
    }

    private void putBit(boolean set) {
        int index = position >> 3;
        if (index >= bytes.length) {
            if (!dynamic) {
                throw new BufferOverflowException();
            }
            bytes = Arrays.copyOf(bytes, bytes.length * 2);
        }
        int mask = 0x80 >> (position & 7);
        if (set) {
            bytes[index] |= (byte) mask;
        } else {
            bytes[index] &= (byte) ~mask;
        }
        position++;
        limit = Math.max(limit, position);
    }
}
