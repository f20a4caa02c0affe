package com.selnorio.print;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.text.AttributeSet;

/**
 * Describes an image element; value is an Image or Icon and size is read from it.
 */
class ImageDescriptor extends ElementDescriptor
{
	protected boolean scaled = true;

	//------------------------------------------------------------------------------------------
    public ImageDescriptor(Image value, int elementType, Font font, FontMetrics fm, AttributeSet attrSet, boolean scaled)
    {
        super(elementType, value, font, fm, attrSet);
        this.scaled = scaled;
    }

	//------------------------------------------------------------------------------------------
	/**
	 *
	 * @return the #ElementDescriptor cloned of this element descriptor.
	 */	
	public ElementDescriptor newInstance() 
	{
		// The bounding box is cloned so the copy can move independently; the image itself is
		// shared.
		ImageDescriptor ne = new ImageDescriptor((Image)value, elementType, font, fontMetrics, attrSet, scaled);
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
	 * Set the image value of this element.
	 *
	 * @param value the ImageIcon value
	 */	
	public void setValue(Object value)
	{
		// Only ImageIcon is accepted here; its Image is kept, as the constructor, newInstance
		// and drawing take an Image.
		if (!(value instanceof ImageIcon))
				throw new RuntimeException(this.getClass().getName() + ": value is not an ImageIcon.");

		this.value = ((ImageIcon)value).getImage();
	}

	//------------------------------------------------------------------------------------------
	/**
	 * Obtain the width of this element.
	 *
	 * @return the width
	 */	
	public float getWidth()
	{
		Object value = getValue();
		// -1 means the value is neither an Icon nor an Image; an Image whose size is not yet known
		// also reports -1.
		float width = -1;
		if (value instanceof Icon)
			width = ((Icon)value).getIconWidth();
		else if (value instanceof Image)
			width = ((Image)value).getWidth(null);

		return width;
	}
	//------------------------------------------------------------------------------------------
	/**
	 * Obtain the height of this element.
	 *
	 * @return the height
	 */	
	public float getHeight()
	{
		Object value = getValue();
		float height = -1;
		if (value instanceof Icon)
			height = ((Icon)value).getIconHeight();
		else if (value instanceof Image)
			height = ((Image)value).getHeight(null);

		return height;
	}

	//------------------------------------------------------------------------------------------
	/**
	 * Inquire whether this image is scaled.
	 *
	 * @return whether this image is scaled
	 */	
	public boolean isScaled()
	{
		return scaled;
	}
	//------------------------------------------------------------------------------------------
	/**
	 * Set the scaled flag, which indicates whether this image is scaled or not.
	 *
	 * @param arg the scaled flag to set, true if scale is needed
	 */	
	public void setScaled(boolean arg)
	{
		scaled = arg;
	}
}
