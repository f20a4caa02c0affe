package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.ImageReader;

/**
 * Stand-in for ImageDecoder of Java Advanced Imaging (JAI), which no reachable registry serves: a
 * replacement handing on to a javax.imageio ImageReader (see ImageCodec.createImageDecoder).
 */
public class ImageDecoder {
    private final ImageReader reader;

    ImageDecoder(ImageReader reader) {
        this.reader = reader;
    }

    /** Decodes the zero-based page; a page that does not exist throws IOException. */
    public RenderedImage decodeAsRenderedImage(int page) throws IOException {
        try {
            return reader.read(page);
        } catch (IndexOutOfBoundsException e) {
            throw new IOException("Illegal page requested: " + page, e);
        }
    }
}
