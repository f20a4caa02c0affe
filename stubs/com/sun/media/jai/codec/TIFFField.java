package com.sun.media.jai.codec;

/**
 * Stand-in for TIFFField of Java Advanced Imaging (JAI), which no reachable registry serves: a
 * TIFF field (tag number, TIFF type, count, data array) that ImageEncoder turns into a
 * javax.imageio.plugins.tiff.TIFFField. The data follows that class's conventions (char[] for
 * SHORT, long[][] of numerator/denominator pairs for RATIONAL).
 */
public class TIFFField {
    public static final int TIFF_SHORT = 3;
    public static final int TIFF_RATIONAL = 5;

    final int tag;
    final int type;
    final int count;
    final Object data;

    public TIFFField(int tag, int type, int count, Object data) {
        this.tag = tag;
        this.type = type;
        this.count = count;
        this.data = data;
    }
}
