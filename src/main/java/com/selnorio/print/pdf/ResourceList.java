/*
 * Deduplicates images by equals, keeping the first instance seen.
 */
package com.selnorio.print.pdf;

import java.io.Serializable;
import java.util.Vector;

/**
 * Holds unique image resources.
 */
public class ResourceList implements Serializable {

    private Vector elements;

    public ResourceList() {
        elements = new Vector();
    }

    /**
     * Returns the stored instance when an equal image is already present, so callers should use
     * the returned object rather than their argument.
     */
    public PdfImage addUnique(PdfImage obj) {
        int idx = elements.indexOf(obj);
        if (idx == -1) {
            elements.add(obj);
            return obj;
        }
        return (PdfImage) elements.elementAt(idx);
    }

    public PdfImage getResource(int idx) {
        return (PdfImage) elements.elementAt(idx);
    }

    public int size() {
        return elements.size();
    }
}
