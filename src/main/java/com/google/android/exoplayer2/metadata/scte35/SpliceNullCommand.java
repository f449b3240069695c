package com.google.android.exoplayer2.metadata.scte35;

/**
 * splice_null() (type 0): a command with no body.
 */
public final class SpliceNullCommand extends SpliceCommand {
}
