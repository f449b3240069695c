/*
 * Reads a private splice command as a 32-bit identifier followed by the rest of the command's
 * bytes, and keeps the section's PTS adjustment with them.
 */
package com.google.android.exoplayer2.metadata.scte35;

import com.pelvavex.photosuit.media.ByteArrayReader;

/**
 * private_command() (type 255): a 32-bit identifier and the remaining command bytes.
 */
public final class PrivateCommand extends SpliceCommand {
    public final long ptsAdjustment;
    public final long identifier;
    public final byte[] commandBytes;

    private PrivateCommand(long identifier, byte[] commandBytes, long ptsAdjustment) {
        this.ptsAdjustment = ptsAdjustment;
        this.identifier = identifier;
        this.commandBytes = commandBytes;
    }

    /**
     * commandLength includes the 4 identifier bytes, so a length of 10 yields 6 command bytes; a
     * length below 4 gives a negative array size and the allocation throws.
     */
    public static PrivateCommand parseFromSection(ByteArrayReader data, int commandLength, long ptsAdjustment) {
        long identifier = data.readUnsignedInt();
        byte[] commandBytes = new byte[commandLength - 4];
        data.readBytes(commandBytes, 0, commandBytes.length);
        return new PrivateCommand(identifier, commandBytes, ptsAdjustment);
    }
}
