package com.selnorio.print;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.io.Serializable;

/**
 * Decorates pages: it may set a header or footer element on each page once the page total is
 * known, and draws the header or footer of a page that has no element in that slot.
 */
public interface PageHeaderFooterListener extends Serializable {

    /**
     * Called for each page after its total page count is set (AtPrintUtil.notifyForHeaderAndFooter).
     */
    void setPageHeaderAndFooter(AtAbstractPage page);

    /**
     * Called only for a page without a header element; for table pages, pageNumber counts from 1
     * in the order the pages were appended.
     */
    void drawHeader(Graphics g, Rectangle bbox, int pageNumber, int totalPageCount,
            int pageNumberLocation, PageFormat pf, double zoom);

    /**
     * Works like drawHeader, for the footer slot.
     */
    void drawFooter(Graphics g, Rectangle bbox, int pageNumber, int totalPageCount,
            int pageNumberLocation, PageFormat pf, double zoom);
}
