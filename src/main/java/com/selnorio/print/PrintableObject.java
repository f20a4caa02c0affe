package com.selnorio.print;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * Represents an object that provides its own drawing code and can be 
 * regarded as a single, unbreakable unit. To properly print and break up the 
 * drawing of the unit across a page, the unit needs to be regarded as a single 
 * whole and not just a collection or hierarchy of individual elements that can 
 * be treated independently to take best advantage of the space on the page. 
 * Consequently, object providing the right to perform the logical rendering of
 * a single unit of interest to a Printable object.
 *
 */
public interface PrintableObject extends Serializable 
{
	/**A field used for indicating that the object, when printed, should break
	 * up the object at a horizontal line in order to take the best advantage of 
	 * the space on the page.*/
	public static final int HORIZONTAL_BREAK = 1;

	/**A field used for indicating that the object, when printed, should break
	 * up the object at a vertical line in order to take the best advantage of 
	 * the space on the page.*/
	public static final int VERTICAL_BREAK = 2;

	
	/**
	 * Paints this object
	 * @param g Graphics instance for paiting the object
	 */
    public void draw( Graphics g );
    
  /**
   * Tests if the object should be kept by itself on a page or if it is acceptable to 
   * break up the object as needed across pages.
   * @return true if the object should be printed together as a unit, or false if the object should be allowed to be broken up as necessary.
   */
    public boolean isFitToPage();
    
  /**
   * Accessor that returns the height and width of the object
   * @return a Rectangle2D.Double representing the width or height of the object
   */
    public Rectangle2D.Double getBounds();

  /**
   * Accessor for returning the breaking rule that indicates how or where the 
   * object can be broken should a page break be truely necessary.
   * @return HORIZONTAL_BREAK if a horizontal line drawn through the object can be used 
   * as a "chop" point when the object must be broken across a page.
   * @return VERTICAL_BREAK if a vertical line drawn through the object can be used 
   * as a "chop" point when the object must be broken across a page.
   */
    public int getPageBreakRule();
}
