/*
 * Holds a base font name together with its PDF object number and a written flag, both set by
 * callers through the setters.
 */
package com.selnorio.print.pdf;

import java.io.Serializable;

/**
 * Place holder for font information to be written later
 */
public class PdfFont implements Serializable {

    private String name;
    /**
     * Stays -1 until setObjectNumber is called; page resources print whatever value is here.
     */
    private int objectNumber = -1;
    private boolean written = false;

    public PdfFont(String n) {
        name = n;
    }

    public String getName() {
        return name;
    }

    public int getObjectNumber() {
        return objectNumber;
    }

    public boolean isWritten() {
        return written;
    }

    public void setWritten(boolean wr) {
        written = wr;
    }

    public void setObjectNumber(int objectNumber) {
        this.objectNumber = objectNumber;
    }

    public String toString() {
        return name;
    }
}
