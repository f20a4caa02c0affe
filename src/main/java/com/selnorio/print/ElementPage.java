/*
 * Draws only the first element of the band on a single line. The element is placed at the band's y
 * offset and aligned leading, centered or trailing within the imageable width. It is then drawn by
 * the shared line renderer according to its value type, and outlined if its border flag is set.
 */
package com.selnorio.print;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;

public class ElementPage extends PrintBand
{
	//------------------------------------------------------------------------------------------
    public ElementPage(PageFormat pf)
    {
        super(pf);
    }

	//------------------------------------------------------------------------------------------
	public void draw(Graphics g)
	{
		Graphics2D g2d = (Graphics2D)g;

		float lineHeight = getLineHeight();
		ElementDescriptor descriptor = null;
		// Only element 0 is read; any further elements in the band are ignored by this draw.
		if (elements.size() > 0)
			descriptor = (ElementDescriptor)elements.get(0);
		// A band without elements draws nothing.
		if (descriptor == null)
		{
			return;
		}
		
		int elementAlignment = descriptor.getAlignment();
		float fontHeight = descriptor.getFontMetrics().getHeight();
		int type = descriptor.getValueType();
		// The baseline y is the band offset plus one line height.
		float y = yOffset + lineHeight;
		float x = imageableX;
		// centered
		if (elementAlignment == ElementDescriptor.CENTER)
		{
			// Centering example: imageableX 72, imageableWidth 468 and an element 200 wide give x
			// = 72 + 134 = 206.
			x = imageableX + (imageableWidth - descriptor.getWidth()) / 2;
		}
		// right aligned
		else if (elementAlignment == ElementDescriptor.TRAILING)
		{
			x = imageableX + imageableWidth - descriptor.getWidth();
		}
		// A centered or trailing element wider than the imageable width would start left of the
		// margin, so it is pinned to the left edge and overflows on the right instead.
		if (x < imageableX)
		{
			x = imageableX;
		}
		if (type == ElementDescriptor.STRING_ELEMENT)
		{
			// Only text is raised, by a quarter of the font height (a 16-unit font moves it up 4);
			// the other types get the unshifted y.
			y -= fontHeight / 4;
			lines.line.drawText(g2d, (TextDescriptor)descriptor, x, y, null);
		}
		else if (type == ElementDescriptor.ICON_ELEMENT)
		{
			lines.line.drawImage(g2d, (ImageDescriptor)descriptor, x, y, lineHeight);
		}
		else if (type == ElementDescriptor.COMPONENT_ELEMENT)
		{
			lines.line.drawComponentElement(g2d, (ComponentDescriptor)descriptor, x, y, lineHeight);
		}
		else if (type == ElementDescriptor.SHAPE_ELEMENT)
		{
			lines.line.drawShape(g2d, (AtShapeElement)descriptor, x, y);
		}
		// The outline is drawn after the content, so it lies on top of it.
		if (descriptor.isDrawBorder())
		{
			g2d.setColor(descriptor.getBorderColor());
			g2d.draw(descriptor.getBounds());
		}
	}
}
