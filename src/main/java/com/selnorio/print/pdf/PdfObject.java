package com.selnorio.print.pdf;

import java.io.IOException;
import java.io.Serializable;

/**
 * Superclass of PDF objects that write themselves to the output stream.
 */
public abstract class PdfObject implements Serializable {

    protected int originX;
    protected int originY;

    /**
     * Origin is stored in whole units; subclasses with fractional positions keep their own fields.
     */
    public PdfObject(int x, int y) {
        originX = x;
        originY = y;
    }

    /**
     * objNo is the PDF object number this object must register in the xref and write under.
     */
    abstract public void writeTo(PdfContext context, int objNo, PdfOutputStream pdfStream, boolean compression) throws IOException;
}
