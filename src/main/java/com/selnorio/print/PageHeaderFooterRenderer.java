package com.selnorio.print;

import java.awt.Graphics;

/**
 * A page that draws its header, footer and page number.
 */
public interface PageHeaderFooterRenderer {

    void drawHeader(Graphics g);

    void drawFooter(Graphics g);

    /**
     * Draws the header, the footer and the page number in one call.
     */
    void drawHeaderFooterPageNumber(Graphics g);
}
