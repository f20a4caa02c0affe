package com.sun.media.jai.codec;

import java.io.IOException;
import java.nio.ByteOrder;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.stream.ImageInputStream;

/**
 * Stand-in for TIFFDirectory of Java Advanced Imaging (JAI), which no reachable registry serves: a
 * replacement reading the TIFF header and image file directory (IFD) chain from the
 * javax.imageio stream that the SeekableStream holds.
 */
public class TIFFDirectory {

    /**
     * Counts the IFDs of a TIFF stream; a stream that is not TIFF throws IOException. The stream's
     * position and byte order are restored, so a decoder on the same stream is not disturbed.
     */
    public static int getNumDirectories(SeekableStream stream) throws IOException {
        ImageInputStream in = stream.in;
        long position = in.getStreamPosition();
        ByteOrder order = in.getByteOrder();
        try {
            in.seek(0);
            int b0 = in.read();
            int b1 = in.read();
            if (b0 == 'I' && b1 == 'I') {
                in.setByteOrder(ByteOrder.LITTLE_ENDIAN);
            } else if (b0 == 'M' && b1 == 'M') {
                in.setByteOrder(ByteOrder.BIG_ENDIAN);
            } else {
                throw new IOException("Not a TIFF stream: bad byte order mark");
            }
            if (in.readUnsignedShort() != 42) {
                throw new IOException("Not a TIFF stream: bad magic number");
            }
            Set<Long> seen = new HashSet<>();
            int count = 0;
            // Each IFD: a 2-byte entry count, 12 bytes per entry, then the offset of the next IFD.
            for (long ifd = in.readUnsignedInt(); ifd != 0 && seen.add(ifd); count++) {
                in.seek(ifd);
                int entries = in.readUnsignedShort();
                in.seek(ifd + 2 + 12L * entries);
                ifd = in.readUnsignedInt();
            }
            return count;
        } finally {
            in.setByteOrder(order);
            in.seek(position);
        }
    }
}
