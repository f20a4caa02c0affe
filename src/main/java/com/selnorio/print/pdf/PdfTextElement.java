/*
 * Writes a group of TextObjects as one PDF text block. beginObject emits the clip and fill color.
 * Tm is built from the cloned transform with its y axis flipped against the page height, and Td
 * moves to the base point with y flipped. Each element then adds its text operator before ET.
 */
package com.selnorio.print.pdf;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.io.Serializable;
import java.util.Vector;

public class PdfTextElement extends ContentObject implements Serializable {
	private Vector elements = new Vector();

	private AffineTransform transform;

	public PdfTextElement(double baseY, double baseX, Color color,
	                      AffineTransform transform, Area clip, Rectangle bounds, PdfPage page) {
		super(baseX, baseY, color, clip, bounds, page);
		// Cloned because graphics transforms change in place. Example: identity transform, page
		// height 792 and base (72,100) give "1.0 -0.0 -0.0 1.0 0.0 -0.0 Tm" and "72.0 692.0 Td".
		this.transform = (AffineTransform) transform.clone();
	}

	public void addElement(TextObject te) {
		this.elements.addElement(te);
	}

	public String toContentStream(ContentStream es, PdfContext c, int unused) {
		StringBuffer result = beginObject(es, c, FILL);
		result.append("BT\n" + transform.getScaleX() + " " + (-transform.getShearY()) + " " + (-transform.getShearX()) + " "
				+ transform.getScaleY() + " "
				+ (transform.getTranslateX() + (getPageHeight() * transform.getShearX())) + " "
				+ (-transform.getTranslateY() - (getPageHeight() * ((transform.getScaleY()
				- 1)))) + " Tm\n"
				+ positionX + " " + (getPageHeight() - positionY) + " Td\n");

		for (int i = 0; i < elements.size(); ++i) {
			result.append( ((TextObject) elements.elementAt(i)).buildTextOperator());
		}

		result.append("ET\n");
		return result.toString();
	}
}
