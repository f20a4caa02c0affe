package com.selnorio.print;

import java.awt.Graphics;

/**
 * A page that draws its own page number.
 */
public interface PageNoPainter {

    /**
     * The page decides where its number goes; the caller passes only the Graphics.
     */
    void drawPageNumber(Graphics g);
}
