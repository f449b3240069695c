package com.pelvavex.photosuit.media;

/**
 * Reads values of up to 32 bits from data, most significant bit first. Reading past the limit
 * throws ArrayIndexOutOfBoundsException.
 */
public final class BitArrayReader {
    private byte[] data;
    private int limit;
    private int bitPosition;

    public void reset(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
        this.bitPosition = 0;
    }

    public void skipBits(int numBits) {
        this.bitPosition += numBits;
    }

    public int readBits(int numBits) {
        int value = 0;
        for (int i = 0; i < numBits; i++) {
            int byteIndex = this.bitPosition >> 3;
            if (byteIndex >= this.limit) {
                throw new ArrayIndexOutOfBoundsException(byteIndex);
            }
            value = (value << 1) | ((this.data[byteIndex] >> (7 - (this.bitPosition & 7))) & 1);
            this.bitPosition++;
        }
        return value;
    }
}
