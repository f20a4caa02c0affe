/*
 * Draws a solid rectangle on a PDF page, keeping its width and height beside the position, color,
 * clip area and bounds held by ContentObject. toContentStream opens the object in FILL mode
 * through beginObject, then appends an "re" path and an "f" fill operator.
 */
package com.selnorio.print.pdf;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.io.Serializable;

/** Filled rectangle content object */
public class FilledRect extends ContentObject implements Serializable
{
  private int width, height;
  
  public FilledRect(double x,
		    double y,
		    int width,
		    int height,
		    Color color,
		    Area   clipArea,
		    Rectangle bounds,
		    PdfPage page)
  { 
    super(x, y, color, clipArea, bounds, page);
    this.width = width;
    this.height = height;
  }

  public String toContentStream(ContentStream stream, PdfContext context, int objectIdx)
  {
    StringBuffer buffer = beginObject(stream, context, FILL);
    
    // PDF measures y upward from the page bottom, so the lower edge is page height minus y minus
    // height: a page height of 792, y 100 and height 50 give 642.
    buffer.append(formatNumber(positionX)).append(" ").
           append(formatNumber(getPageHeight() - positionY - height)).append(" ").
           append(width).append(" ").
           append(height).append(" re\n").
           append("f\n");
    
    return buffer.toString();
  }
}
