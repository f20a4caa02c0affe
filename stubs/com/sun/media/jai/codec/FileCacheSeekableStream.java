package com.sun.media.jai.codec;

import java.io.IOException;
import java.io.InputStream;

import javax.imageio.stream.FileCacheImageInputStream;

/**
 * Stand-in for FileCacheSeekableStream of Java Advanced Imaging (JAI), which no reachable registry
 * serves: a replacement handing on to javax.imageio's FileCacheImageInputStream, which caches the
 * bytes read from the stream in a temporary file so that they can be read again.
 */
public class FileCacheSeekableStream extends SeekableStream {
    public FileCacheSeekableStream(InputStream stream) throws IOException {
        super(new FileCacheImageInputStream(stream, null));
    }
}
