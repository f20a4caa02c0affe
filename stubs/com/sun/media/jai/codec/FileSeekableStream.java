package com.sun.media.jai.codec;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;

/**
 * Stand-in for FileSeekableStream of Java Advanced Imaging (JAI), which no reachable registry
 * serves: a replacement handing on to javax.imageio's FileImageInputStream. A missing file throws
 * FileNotFoundException.
 */
public class FileSeekableStream extends SeekableStream {
    public FileSeekableStream(File file) throws IOException {
        super(new FileImageInputStream(file));
    }
}
