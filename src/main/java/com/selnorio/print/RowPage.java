/*
 * Prints a page whose content is one row: draw clips to the printable area, lets the row lay out
 * and draw its bands, then paints the header, footer and page number on top.
 */
package com.selnorio.print;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.Serializable;

/**
 * 一页只有一个 ElementRow。
 */

class RowPage extends AtAbstractPage implements Printable,
      PageNoPainter, Serializable {
   protected ElementRow layout = null;

   private RowPage() {}

   public RowPage(ElementRow layout, int pageNo ,int totalPageCount,PageFormat pf, PageHeaderFooterListener listener,
                  double zoomFactor, boolean isDrawHeaderFooter) {
      super( pageNo,totalPageCount,pf, listener, zoomFactor, isDrawHeaderFooter);
      this.layout = layout;
   }

   public AtAbstractPage newInstance() {
      RowPage rp = new RowPage();
      // The row copy shares its bands with this page's row; copyAttributes then copies the page
      // settings onto rp.
      rp.layout = this.layout.copy();
      super.copyAttributes(rp);
      return rp;
   }

   int getLayoutHeight() {
      return this.layout.getLayoutHeight();
   }

   public void draw(Graphics g) {
      this.clipPrintableArea(g);
      this.layout.layout(g);
      this.drawHeaderFooterPageNumber(g);

   }

}
