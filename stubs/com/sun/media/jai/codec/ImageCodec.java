package com.sun.media.jai.codec;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

/**
 * Stand-in for ImageCodec of Java Advanced Imaging (JAI), which no reachable registry serves: a
 * replacement handing on to javax.imageio. Decoders are the JDK's image readers; the one encoder is
 * the TIFF encoder.
 */
public abstract class ImageCodec {

    /**
     * The lower-case names of the formats whose readers recognise the stream ("tiff", "png",
     * "jpeg", ...), empty when none does. The stream position is kept.
     */
    public static String[] getDecoderNames(SeekableStream src) {
        List<String> names = new ArrayList<>();
        Iterator<ImageReader> readers = ImageIO.getImageReaders(src.in);
        while (readers.hasNext()) {
            String name = readers.next().getOriginatingProvider().getFormatNames()[0].toLowerCase(Locale.ROOT);
            names.add(name.equals("tif") ? "tiff" : name);
        }
        return names.toArray(new String[0]);
    }

    /** A decoder reading from src, or null when no reader knows the format. The param is unused. */
    public static ImageDecoder createImageDecoder(String name, SeekableStream src, Object param) {
        Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName(name);
        if (!readers.hasNext()) {
            return null;
        }
        ImageReader reader = readers.next();
        reader.setInput(src.in, false, true);
        return new ImageDecoder(reader);
    }

    /** A TIFF encoder writing to dst, or null for any other format name. */
    public static ImageEncoder createImageEncoder(String name, OutputStream dst, TIFFEncodeParam param) {
        // Every other format name gives null here, unlike JAI, which also has BMP, JPEG, PNG and
        // PNM encoders.
        return name.equalsIgnoreCase("tiff") ? new ImageEncoder(dst, param) : null;
    }
}
