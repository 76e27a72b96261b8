// Stands in for the gg reader API's ParamEpcFilter: a tag match rule (which memory area, from which
// bit, which data).
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

public class ParamEpcFilter {
    private final int area;
    private final int bitStart;
    private final int bitLength;
    private final byte[] data;

    /**
     * @param area      memory area of the tag (for example 1 = EPC)
     * @param bitStart  first bit compared
     * @param bitLength number of bits compared
     * @param data      the bits to match, left aligned
     */
    public ParamEpcFilter(int area, int bitStart, int bitLength, byte[] data) {
        this.area = area;
        this.bitStart = bitStart;
        this.bitLength = bitLength;
        this.data = data.clone();
    }

    /**
     * Layout: area (8 bits), bit start (16), bit length (8), then the data bytes.
     */
    public byte[] toBytes() {
        BitBuffer buffer = BitBuffer.allocateDynamic();
        buffer.putInt(area, 8);
        buffer.putInt(bitStart, 16);
        buffer.putInt(bitLength, 8);
        buffer.put(data);
        return buffer.asByteArray();
    }
}
