package com.selnorio.print;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;

import javax.swing.text.AttributeSet;

/**
 * Describes an AWT Component element; its size is the component's current size.
 */
class ComponentDescriptor extends ElementDescriptor
{
	//------------------------------------------------------------------------------------------
	/**
	 * Create a component descriptor with the specified value.
	 */
    public ComponentDescriptor(Object value, int elementType, Font font, FontMetrics fm, AttributeSet attrSet)
    {
        super(elementType, value, font, fm, attrSet);
    }

	//------------------------------------------------------------------------------------------
	/**
	 *
	 * @return the #ElementDescriptor cloned of this element descriptor.
	 */	
	public ElementDescriptor newInstance() 
	{
		ComponentDescriptor ne = new ComponentDescriptor(value, elementType, font, fontMetrics, attrSet);
		ne.attrSet = attrSet;
		ne.bbox = (Rectangle)bbox.clone();
		ne.borderColor = borderColor;
		ne.elementType = elementType;
		ne.font = font;
		ne.fontMetrics = fontMetrics;
		ne.value = value;
		ne.isDrawCellBorder = isDrawCellBorder;
		return ne;
	}

	//------------------------------------------------------------------------------------------
	/**
	 * Set element's value.
	 */
	public void setValue(Object value)
	{
		// Any Component is accepted, despite the word Form in the message.
		if (!(value instanceof Component))
			throw new RuntimeException(this.getClass().getName() + ": value is not a Form.");

		this.value = value;
	}

	//------------------------------------------------------------------------------------------
	/**
	 * Obtain the width of this element.
	 *
	 * @return the width
	 */	
	public float getWidth()
	{
		// A component that has not been laid out yet reports a size of 0.
		return (float)(((Component)getValue()).getSize().width);
	}
	//------------------------------------------------------------------------------------------
	/**
	 * Obtain the height of this element.
	 *
	 * @return the height
	 */	
	public float getHeight()
	{
		return (float)(((Component)getValue()).getSize().height);
	}
}
