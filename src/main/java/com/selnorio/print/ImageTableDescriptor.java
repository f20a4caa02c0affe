/*
 * Describes an image element that stands for a JTable. It is always built as scaled and takes its
 * size from the bounding box rather than the image pixels. It carries the table and a ratio, and
 * newInstance copies both.
 */
package com.selnorio.print;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.text.AttributeSet;

public class ImageTableDescriptor extends ImageDescriptor
{
	private JTable table;
	private double ratio;
	
	//------------------------------------------------------------------------------------------
    public ImageTableDescriptor(Object value, int elementType, Font font, FontMetrics fm, AttributeSet attrSet)
    {
    	// The value is cast to Image, so any other non-null type fails here with a
    	// ClassCastException; scaled is fixed to true.
    	super((Image)value, elementType, font, fm, attrSet, true);
    }

	//------------------------------------------------------------------------------------------
	/**
	 *
	 * @return the #ElementDescriptor cloned of this element descriptor.
	 */	
    public ElementDescriptor newInstance() 
    {
        // The copy clones bbox, so resizing it leaves this one unchanged, while the table, value
        // and ratio are shared by reference.
        ImageTableDescriptor ne = new ImageTableDescriptor(value, elementType, font, fontMetrics, attrSet);
        ne.attrSet = attrSet;
        ne.bbox = (Rectangle)bbox.clone();
		ne.borderColor = borderColor;
		ne.elementType = elementType;
		ne.font = font;
		ne.fontMetrics = fontMetrics;
		ne.value = value;
		ne.isDrawCellBorder = isDrawCellBorder;
		ne.table = table;
		ne.ratio = ratio;
        return ne;
    }

	//------------------------------------------------------------------------------------------
	/**
	 * Obtain the width of this element.
	 *
	 * @return the width
	 */	
	public float getWidth()
	{
		// Width and height follow the assigned bounds, not the image's own pixel size as in
		// ImageDescriptor.
		return (float)bbox.getWidth();
	}
	//------------------------------------------------------------------------------------------
	/**
	 * Obtain the height of this element.
	 *
	 * @return the height
	 */	
	public float getHeight()
	{
		return (float)bbox.getHeight();
	}

    public JTable getTable() {
		return table;
	}
	public void setTable(JTable table) {
		this.table = table;
	}
	public double getRatio() {
		return ratio;
	}
	/**
	 * The ratio is stored without a range check and is 0.0 until set.
	 */
	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	
	
}
