package com.sun.media.jai.codec;

import javax.imageio.stream.ImageInputStream;

/**
 * Stand-in for SeekableStream of Java Advanced Imaging (JAI), which no reachable registry serves:
 * a replacement handing on to javax.imageio. It holds the ImageInputStream that ImageCodec and
 * TIFFDirectory read; nothing else is asked of it.
 */
public abstract class SeekableStream {
    /**
     * Unlike JAI's SeekableStream, this is no InputStream and has no read or seek.
     */
    final ImageInputStream in;

    SeekableStream(ImageInputStream in) {
        this.in = in;
    }
}
