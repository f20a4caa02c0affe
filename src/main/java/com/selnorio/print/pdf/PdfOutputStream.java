package com.selnorio.print.pdf;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * A Buffered output stream which keeps track of the current file size.  This
 * is needed when building the XrefTable
 */
public class PdfOutputStream extends BufferedOutputStream implements Serializable {

    /**
     * Counts every byte passed through, which gives the file offsets used by the xref table.
     */
    private long position = 0;

    public PdfOutputStream(OutputStream os) {
        super(os);
    }

    public PdfOutputStream(OutputStream os, int size) {
        super(os, size);
    }

    public long getPosition() {
        return position;
    }

    /**
     * Both write overloads add to the position; bulk writes from the superclass also pass through
     * here.
     */
    public void write(byte b[], int off, int len) throws IOException {
        position += len;
        super.write(b, off, len);
    }

    public void write(int b) throws IOException {
        position++;
        super.write(b);
    }

    /**
     * Uses the string length as the byte count; this only agrees with getBytes() when every
     * character encodes to a single byte.
     */
    public void writeString(String s) throws IOException {
        write(s.getBytes(), 0, s.length());
    }
}
