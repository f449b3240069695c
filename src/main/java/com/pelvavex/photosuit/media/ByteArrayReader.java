/*
 * Works as a cursor over a byte array: reset sets the array, the limit and position 0, then each
 * read moves the position forward and checks it against the limit, not against the array length.
 */
package com.pelvavex.photosuit.media;

/**
 * Reads big-endian unsigned values from data, up to a limit. Reading at or past the limit throws
 * ArrayIndexOutOfBoundsException.
 */
public final class ByteArrayReader {
    public byte[] data;
    private int position;
    private int limit;

    public void reset(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
        this.position = 0;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void skipBytes(int count) {
        this.position += count;
    }

    public int readUnsignedByte() {
        if (this.position >= this.limit) {
            throw new ArrayIndexOutOfBoundsException(this.position);
        }
        // Masking with 0xFF turns a stored byte such as -1 into 255.
        return this.data[this.position++] & 0xFF;
    }

    public int readUnsignedShort() {
        return (readUnsignedByte() << 8) | readUnsignedByte();
    }

    public long readUnsignedInt() {
        // The long cast keeps the top bit, so bytes FF FF FF FF give 4294967295 rather than -1.
        return ((long) readUnsignedShort() << 16) | readUnsignedShort();
    }

    public void readBytes(byte[] buffer, int offset, int length) {
        for (int i = 0; i < length; i++) {
            buffer[offset + i] = (byte) readUnsignedByte();
        }
    }
}
