/*
 * Pulls the coded picture size and pixel aspect ratio out of an H.264 sequence parameter set.
 * parseSpsNalUnit first strips emulation prevention bytes with unescape, then walks the result
 * with a BitArrayReader, reading the fields it needs and stepping over the rest field by field.
 * The Exp-Golomb helpers and skipScalingList handle the variable-length parts. A truncated or
 * malformed SPS ends in the reader's ArrayIndexOutOfBoundsException, not in a partial result.
 */
package com.pelvavex.photosuit.media;

import java.util.Arrays;

/**
 * Reads H.264 NAL units (ITU-T H.264 7.3.2.1.1 and E.1.1).
 */
public final class NalUnitParser {
    /**
     * The four bytes that ByteArrayUtil.buildNalUnit puts in front of each NAL unit.
     */
    public static final byte[] NAL_START_CODE = {0, 0, 0, 1};

    private static final int EXTENDED_SAR = 255;
    // Sample aspect ratios of table E-1, by aspect_ratio_idc; 0 is unspecified.
    private static final float[] ASPECT_RATIO_IDC_VALUES = {1f, 1f, 12f / 11f, 10f / 11f, 16f / 11f, 40f / 33f, 24f / 11f, 20f / 11f, 32f / 11f, 80f / 33f, 18f / 11f, 15f / 11f, 64f / 33f, 160f / 99f, 4f / 3f, 3f / 2f, 2f};

    public static final class SpsData {
        public final int width;
        public final int height;
        public final float pixelWidthAspectRatio;

        private SpsData(int width, int height, float pixelWidthAspectRatio) {
            this.width = width;
            this.height = height;
            this.pixelWidthAspectRatio = pixelWidthAspectRatio;
        }
    }

    /**
     * Parses the SPS NAL unit that starts with its header byte at offset and ends at limit.
     */
    public static SpsData parseSpsNalUnit(byte[] data, int offset, int limit) {
        // Unescaping first means every bit offset below counts RBSP bytes, with the inserted 3
        // bytes already gone.
        byte[] rbsp = unescape(data, offset, limit);
        BitArrayReader bits = new BitArrayReader();
        bits.reset(rbsp, rbsp.length);
        bits.skipBits(8); // NAL unit header
        int profileIdc = bits.readBits(8);
        bits.skipBits(16); // constraint flags, reserved bits and level_idc
        readUnsignedExpGolomb(bits); // seq_parameter_set_id
        // These defaults hold for profiles that carry no chroma_format_idc: 4:2:0 (value 1) and no
        // separate colour planes.
        int chromaFormatIdc = 1;
        boolean separateColourPlane = false;
        // Only these profiles carry chroma format, bit depth and scaling matrix fields; any other
        // profile goes straight to log2_max_frame_num_minus4.
        if (profileIdc == 100 || profileIdc == 110 || profileIdc == 122 || profileIdc == 244 || profileIdc == 44 || profileIdc == 83 || profileIdc == 86 || profileIdc == 118 || profileIdc == 128 || profileIdc == 138 || profileIdc == 139 || profileIdc == 134 || profileIdc == 135) {
            chromaFormatIdc = readUnsignedExpGolomb(bits);
            if (chromaFormatIdc == 3) {
                separateColourPlane = bits.readBits(1) == 1;
            }
            readUnsignedExpGolomb(bits); // bit_depth_luma_minus8
            readUnsignedExpGolomb(bits); // bit_depth_chroma_minus8
            bits.skipBits(1); // qpprime_y_zero_transform_bypass_flag
            if (bits.readBits(1) == 1) { // seq_scaling_matrix_present_flag
                // 4:4:4 (chroma_format_idc 3) has 12 lists, the others 8; the first six are 4x4
                // lists of 16 entries and the rest are 8x8 lists of 64.
                int listCount = chromaFormatIdc != 3 ? 8 : 12;
                for (int i = 0; i < listCount; i++) {
                    if (bits.readBits(1) == 1) {
                        skipScalingList(bits, i < 6 ? 16 : 64);
                    }
                }
            }
        }
        readUnsignedExpGolomb(bits); // log2_max_frame_num_minus4
        int picOrderCntType = readUnsignedExpGolomb(bits);
        // Type 2 has no further fields, so it needs no branch.
        if (picOrderCntType == 0) {
            readUnsignedExpGolomb(bits); // log2_max_pic_order_cnt_lsb_minus4
        } else if (picOrderCntType == 1) {
            bits.skipBits(1); // delta_pic_order_always_zero_flag
            readSignedExpGolomb(bits); // offset_for_non_ref_pic
            readSignedExpGolomb(bits); // offset_for_top_to_bottom_field
            int cycleLength = readUnsignedExpGolomb(bits);
            for (int i = 0; i < cycleLength; i++) {
                readSignedExpGolomb(bits); // offset_for_ref_frame
            }
        }
        readUnsignedExpGolomb(bits); // max_num_ref_frames
        bits.skipBits(1); // gaps_in_frame_num_value_allowed_flag
        int picWidthInMbs = readUnsignedExpGolomb(bits) + 1;
        int picHeightInMapUnits = readUnsignedExpGolomb(bits) + 1;
        boolean frameMbsOnly = bits.readBits(1) == 1;
        if (!frameMbsOnly) {
            bits.skipBits(1); // mb_adaptive_frame_field_flag
        }
        bits.skipBits(1); // direct_8x8_inference_flag
        // Sizes count macroblocks of 16 samples; when frameMbsOnly is false, map units are field
        // pairs and the height doubles. For example, a coded value of 67 gives 68 units, which is
        // 1088 rows for frame-only coding.
        int width = picWidthInMbs * 16;
        int height = (frameMbsOnly ? 1 : 2) * picHeightInMapUnits * 16;
        if (bits.readBits(1) == 1) { // frame_cropping_flag
            // With separate colour planes ChromaArrayType is 0, and crop offsets then count single
            // luma columns.
            int chromaArrayType = separateColourPlane ? 0 : chromaFormatIdc;
            int cropUnitX = 1;
            int cropUnitY = frameMbsOnly ? 1 : 2;
            if (chromaArrayType != 0) {
                // SubWidthC and SubHeightC of table 6-1: 4:2:0 is 2 by 2, 4:2:2 is 2 by 1, 4:4:4 is 1 by 1.
                cropUnitX = chromaArrayType == 3 ? 1 : 2;
                cropUnitY *= chromaArrayType == 1 ? 2 : 1;
            }
            // The left and right offsets are added, then the top and bottom offsets, and each sum
            // is scaled by its crop unit. For example, frame-only 4:2:0 gives cropUnitY 2, so a
            // bottom offset of 4 trims 8 rows and 1088 becomes 1080.
            width -= (readUnsignedExpGolomb(bits) + readUnsignedExpGolomb(bits)) * cropUnitX;
            height -= (readUnsignedExpGolomb(bits) + readUnsignedExpGolomb(bits)) * cropUnitY;
        }
        float pixelWidthAspectRatio = 1f;
        // vui_parameters_present_flag, then aspect_ratio_info_present_flag
        if (bits.readBits(1) == 1 && bits.readBits(1) == 1) {
            int aspectRatioIdc = bits.readBits(8);
            if (aspectRatioIdc == EXTENDED_SAR) {
                int sarWidth = bits.readBits(16);
                int sarHeight = bits.readBits(16);
                // A zero sar_width or sar_height leaves the ratio at 1 instead of giving 0 or
                // infinity.
                if (sarWidth != 0 && sarHeight != 0) {
                    pixelWidthAspectRatio = (float) sarWidth / sarHeight;
                }
            } else if (aspectRatioIdc < ASPECT_RATIO_IDC_VALUES.length) {
                pixelWidthAspectRatio = ASPECT_RATIO_IDC_VALUES[aspectRatioIdc];
            }
        }
        return new SpsData(width, height, pixelWidthAspectRatio);
    }

    /**
     * The bytes from offset to limit without the emulation_prevention_three_byte of each 0x000003.
     */
    private static byte[] unescape(byte[] data, int offset, int limit) {
        // The array is sized for the case where nothing is removed, and copyOf trims it to the
        // bytes actually kept.
        byte[] rbsp = new byte[limit - offset];
        int length = 0;
        int zeroCount = 0;
        for (int i = offset; i < limit; i++) {
            // A 3 after two or more zeros is dropped and the zero run restarts. So 00 00 03 00 00
            // 03 loses both 3s, while 00 00 03 03 keeps the second 3.
            if (zeroCount >= 2 && data[i] == 3) {
                zeroCount = 0;
                continue;
            }
            rbsp[length++] = data[i];
            zeroCount = data[i] == 0 ? zeroCount + 1 : 0;
        }
        return Arrays.copyOf(rbsp, length);
    }

    private static void skipScalingList(BitArrayReader bits, int size) {
        int lastScale = 8;
        int nextScale = 8;
        for (int j = 0; j < size; j++) {
            // A delta is read only while nextScale is nonzero; once a delta brings it to 0, the
            // remaining entries read no bits. Example: lastScale 8 and delta -8 give (8 - 8 + 256)
            // % 256 = 0.
            if (nextScale != 0) {
                nextScale = (lastScale + readSignedExpGolomb(bits) + 256) % 256;
            }
            lastScale = nextScale == 0 ? lastScale : nextScale;
        }
    }

    /**
     * Counts the zeros before the first 1, then reads that many more bits. Code 00101 has 2 zeros
     * and tail 01, so the value is 3 + 1 = 4; a lone 1 gives 0.
     */
    private static int readUnsignedExpGolomb(BitArrayReader bits) {
        int leadingZeroBits = 0;
        while (bits.readBits(1) == 0) {
            leadingZeroBits++;
        }
        return (1 << leadingZeroBits) - 1 + bits.readBits(leadingZeroBits);
    }

    /**
     * Maps codeNum 0, 1, 2, 3, 4 to 0, 1, -1, 2, -2.
     */
    private static int readSignedExpGolomb(BitArrayReader bits) {
        int codeNum = readUnsignedExpGolomb(bits);
        return (codeNum & 1) == 1 ? (codeNum + 1) / 2 : -(codeNum / 2);
    }
}
