/*
 * Describes a component element tied to a JTable, with an index, a count, a border flag and a
 * scale alongside the inherited fields. Its size comes from the bounding box, and newInstance
 * copies each of these extra fields.
 */
package com.selnorio.print;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.text.AttributeSet;

public class TableDescriptor extends ComponentDescriptor
{
	
	private int index;
	
	private int count;
	
	private boolean bordered;
	
	private JTable table;
	
	private double scale;
	
	public TableDescriptor(Object value, int elementType, Font font, FontMetrics fm, AttributeSet attrSet)
    {
    	super(value, elementType, font, fm, attrSet);
    }

    /**
	 *
	 * @return the #ElementDescriptor cloned of this element descriptor.
	 */	
	public ElementDescriptor newInstance() 
	{
		// Only bbox is cloned for the copy; the table and value are shared with this descriptor.
		TableDescriptor ne = new TableDescriptor(value, elementType, font, fontMetrics, attrSet);
		ne.attrSet = attrSet;
		ne.bbox = (Rectangle)bbox.clone();
		ne.borderColor = borderColor;
		ne.elementType = elementType;
		ne.font = font;
		ne.fontMetrics = fontMetrics;
		ne.value = value;
		ne.isDrawCellBorder = isDrawCellBorder;
		ne.index = index;
		ne.count = count;
		ne.bordered = bordered;
		ne.table = table;
		ne.scale = scale;
		return ne;
	}
	
	public float getWidth()
	{
		// Size comes from bbox rather than from the component's getSize, unlike
		// ComponentDescriptor.
		return (float)bbox.getWidth();
	}
	
	public float getHeight()
	{
		return (float)bbox.getHeight();
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public int getCount()
	{
		return count;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public boolean isBordered()
	{
		return bordered;
	}

	public void setBordered(boolean bordered)
	{
		this.bordered = bordered;
	}

	public JTable getTable()
	{
		return table;
	}

	public void setTable(JTable table)
	{
		this.table = table;
	}

	public double getScale()
	{
		return scale;
	}

	public void setScale(double d)
	{
		// The scale is stored without a check, so zero or negative values pass through; it is 0.0
		// until set.
		this.scale = d;
	}

}
