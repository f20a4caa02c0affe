package com.selnorio.print;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;

/**
 * Draws only the first element of the band at one line position, offset by alignment, then adds
 * its border if one is requested.
 */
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

		float agrowth = getLineHeight();
		ElementDescriptor descriptor = null;
		if (elements.size() > 0)
			descriptor = (ElementDescriptor)elements.get(0);
		// A band without elements draws nothing.
		if (descriptor == null)
		{
			return;
		}
		
		int elementAlignment = descriptor.getAlignment();
		float agrowth2 = descriptor.getFontMetrics().getHeight();
		int type = descriptor.getValueType();
		// The baseline y is the band offset plus one line height; the names are swapped, cordx
		// holds y and cordy holds x.
		float cordx = yOffset + agrowth;
		float cordy = imageableX;
		// centered
		if (elementAlignment == 11)
		{
			cordy = imageableX + (imageableWidth - descriptor.getWidth()) / 2;
		}
		// right aligned
		else if (elementAlignment == 12)
		{
			cordy = imageableX + imageableWidth - descriptor.getWidth();
		}
		// A descriptor wider than the imageable width would give an x left of the margin, so x is
		// clamped to imageableX.
		if (cordy < imageableX)
		{
			cordy = imageableX;
		}
		if (type == 1)
		{
			// Text is raised by a quarter of its font height, e.g. 4 points for a 16-point high
			// font.
			cordx -= agrowth2 / 4;
			TextDescriptor elementDescriptor = (TextDescriptor)descriptor;
			lines.line.drawText(g2d, elementDescriptor, cordy, cordx, null);
		}
		else if (type == 2)
		{
			lines.line.drawImage(g2d, (ImageDescriptor)descriptor, cordy, cordx, agrowth);
		}
		else if (type == 3)
		{
			lines.line.drawComponentElement(g2d, (ComponentDescriptor)descriptor, cordy, cordx, agrowth);
		}
		else if (type == 4)
		{
			lines.line.drawShape(g2d, (AtShapeElement)descriptor, cordy, cordx);
		}
		if (descriptor.isDrawBorder())
		{
			g2d.setColor(descriptor.getBorderColor());
			g2d.draw(descriptor.getBounds());
		}
	}
}
