/*
 * Places one line's content on a page under a float page alignment, which is kept apart from the
 * int alignment inherited from AtElement, and makes zoomed copies through the line content.
 */
package com.selnorio.print;

public class AtPageContent extends AtElement {
    protected AtLineContent lineContent = null;

    /**
     * Defaults to 0.0 when not given and is only read and written through the page-alignment
     * accessors.
     */
    protected float alignment = 0.0F;

    public AtPageContent(AtLineContent lc, float alignment) {
        this.lineContent = lc;
        this.alignment = alignment;
    }

    public float getPageAlignment() {
        return alignment;
    }

    public void setPageAlignment(float alignment) {
        this.alignment = alignment;
    }

    public AtLineContent getLineContent() {
        return lineContent;
    }

    public void setLineContent(AtLineContent lc) {
        this.lineContent = lc;
    }

    /**
     * Returns null when there is no line content or when the line's element type can't be zoomed.
     * Otherwise it returns a new object with the scaled line and the same page alignment.
     */
    public AtPageContent getZoomedContent(double scaling) {
        if (lineContent == null) {
            return null;
        }
        AtLineContent zoomedLC = lineContent.getZoomedContent(scaling);
        if (zoomedLC == null) {
            return null;
        }
        AtPageContent newPageContent = new AtPageContent(zoomedLC, getPageAlignment());
        return newPageContent;
    }
}
