package com.sun.media.jai.codec;

import java.util.Iterator;

/**
 * Stand-in for TIFFEncodeParam of Java Advanced Imaging (JAI), which no reachable registry serves:
 * the settings that ImageEncoder hands on to the javax.imageio TIFF writer. The compression
 * constants are the TIFF 6.0 Compression tag values; the default is 1, no compression.
 */
public class TIFFEncodeParam {
    public static final int COMPRESSION_GROUP3_1D = 2;
    public static final int COMPRESSION_GROUP3_2D = 3;
    public static final int COMPRESSION_GROUP4 = 4;
    public static final int COMPRESSION_LZW = 5;

    int compression = 1;
    Iterator<?> extraImages;
    TIFFField[] extraFields;

    public void setCompression(int compression) {
        this.compression = compression;
    }

    /** RenderedImages written after the one given to ImageEncoder.encode, one IFD each. */
    public void setExtraImages(Iterator<?> extraImages) {
        this.extraImages = extraImages;
    }

    /** Fields added to every IFD, in place of the writer's fields with the same tag. */
    public void setExtraFields(TIFFField[] extraFields) {
        this.extraFields = extraFields;
    }
}
