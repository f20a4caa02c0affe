package com.selnorio.print;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.JTable;

/**
 * Represents an element that can be drawn by the PrintableTable.
 */
public interface PrintableCell extends Serializable 
{
	/**
	 * Paints the element at the x and y value specified and uses the scale specified 
	 * to adjust the font size so that the text of the element fits in the cell drawn
	 * by the PrintableTable.
	 * @param graphics - the Graphics object used to draw the element.
	 * @param fontScaleRatio - the ratio to use when scaling the font size of the text
	 * directly contained in or nested within the element drawn.
	 */
		public void draw( Graphics graphics, JTable table, Object value, 
																	int row, int column, boolean isSelected, Rectangle r, double fontScaleRatio ); 
	
		
	/**
	 * Returns a AtElement whose content will be printed in the cell drawn by the PrintableTable.
	 * @return an AtElement whose content will be printed in the cell.
	 */
	public AtElement getContent();
	
	  /**
	   * measureHeaderOnly selects whether only the header is measured, so the width can be worked
	   * out for a header cell on its own.
	   */
	  public int getCellWidth( JTable table, int rowIndex, int colIndex, boolean measureHeaderOnly ); 

	  /**
	   * Takes the same arguments as getCellWidth, so one layout pass can measure both dimensions
	   * for the same cell.
	   */
	  public int getCellHeight( JTable table, int rowIndex, int colIndex, boolean measureHeaderOnly ); 
}
