package com.selnorio.print;

import java.awt.Color;

/**
 * A horizontal rule of the given width and thickness. When it fits to width it runs from its
 * position to the right edge of the imageable area, and AtBook starts a new line after it.
 */
public class AtLineElement extends AtElement {

    protected int width;
    protected int thickness;
    protected Color foreground;
    protected boolean fitToWidth;

    /**
     * None of the values is checked. With fitToWidth set, the rule runs to the right edge, so
     * width does not set its drawn length.
     */
    public AtLineElement(int width, int thickness, Color foreground, boolean fitToWidth) {
        this.width = width;
        this.thickness = thickness;
        this.foreground = foreground;
        this.fitToWidth = fitToWidth;
    }

    /**
     * AtShapeElement reports this as the shape's width.
     */
    public int getWidth() {
        return width;
    }

    public int getThickness() {
        return thickness;
    }

    public Color getForeGround() {
        return foreground;
    }

    public boolean isFitToWidth() {
        return fitToWidth;
    }
}
