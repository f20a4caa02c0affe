package com.selnorio.print.pdf;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.awt.print.PageFormat;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * One drawable item on a PdfPage that writes itself as PDF content-stream operators. FILL and
 * STROKE choose whether beginObject sets the fill color (rg) or the stroke color (RG).
 */
public abstract class ContentObject implements Serializable {
	static public final int FILL = 1;
	static public final int STROKE = 2;

	protected double positionX;
	protected double positionY;
	protected Area clip;
	protected Color color;
	/**
	 * Locale.US keeps '.' as the decimal separator whatever the default locale is. PDF numbers
	 * have no exponent, so every number is written as a plain decimal: "0.######" keeps at most six
	 * decimals and drops trailing zeros: 3.0 gives "3", 72.5 gives "72.5", 8.79E-14 gives "0".
	 */
	protected static DecimalFormat numberFormat = new DecimalFormat("0.######", new DecimalFormatSymbols(Locale.US));
	protected Rectangle bounds;
	protected PdfPage page;


	public ContentObject(double positionX, double positionY,
	                     Color color, Area clip, Rectangle bounds, PdfPage page) {
		this.page = page;
		this.positionX = positionX;
		this.positionY = positionY;
		this.color = color;
		this.clip = clip;
		this.bounds = bounds;
	}

	public double getPageWidth() {
		return page.getPageFormat().getWidth();
	}

	public double getPageHeight() {
		return page.getPageFormat().getHeight();
	}

	public PageFormat getPageFormat() {
		return page.getPageFormat();
	}

	protected String formatNumber(double d) {
		return numberFormat.format(d);
	}

	/**
	 * Turns Java2D path segments into PDF path operators, shifting every point by (x, y). Y is
	 * flipped because Java2D y grows downward and PDF y grows upward: with page height 792, y =
	 * 100 becomes 692.
	 */
	protected String buildPath(PdfContext context,
	                           PathIterator pi, double x, double y, String operator) {
		boolean justClosed = false;
		double threePoints[] = new double[6];
		// Holds the last move-to point, already shifted, so a subpath can be reopened after a
		// close.
		double lastDest[] = new double[]{0, 0};
		StringBuffer result = new StringBuffer();

		while (!pi.isDone()) {
			int type = pi.currentSegment(threePoints);
			// All six slots are shifted even when the segment uses fewer points. Only the slots
			// the segment type uses are ever written out.
			threePoints[0] = threePoints[0] + x;
			threePoints[1] = threePoints[1] + y;
			threePoints[2] = threePoints[2] + x;
			threePoints[3] = threePoints[3] + y;
			threePoints[4] = threePoints[4] + x;
			threePoints[5] = threePoints[5] + y;

			// after a close, restart the subpath at the last move-to point
			if (justClosed && (type != PathIterator.SEG_MOVETO)) {
				result.append(formatNumber(lastDest[0]) + " "
						+ formatNumber(getPageHeight() - lastDest[1]) + " m\n");
			}

			justClosed = false;

			switch (type) {
				case PathIterator.SEG_MOVETO:
					result.append(formatNumber(threePoints[0]) + " "
							+ formatNumber(getPageHeight() - threePoints[1]) + " m\n");
					lastDest[0] = threePoints[0];
					lastDest[1] = threePoints[1];
					break;

				case PathIterator.SEG_LINETO:
					result.append(formatNumber(threePoints[0]) + " "
							+ formatNumber(getPageHeight() - threePoints[1]) + " l\n");
					break;

				case PathIterator.SEG_CUBICTO:
					result.append(formatNumber(threePoints[0]) + " "
							+ formatNumber(getPageHeight() - threePoints[1]) + " "
							+ formatNumber(threePoints[2]) + " "
							+ formatNumber(getPageHeight() - threePoints[3]) + " "
							+ formatNumber(threePoints[4]) + " "
							+ formatNumber(getPageHeight() - threePoints[5]) + " c\n");
					break;

				case PathIterator.SEG_QUADTO:
					result.append(formatNumber(threePoints[0]) + " "
							+ formatNumber(getPageHeight() - threePoints[1]) + " "
							+ formatNumber(threePoints[2]) + " "
							+ formatNumber(getPageHeight() - threePoints[3]) + " v\n");
					break;

				case PathIterator.SEG_CLOSE:
					result.append("h\n");
					// A non-move segment after a close must start a new subpath, so an explicit
					// "m" is emitted first.
					justClosed = true;
					break;
			}

			pi.next();
		}

		// The painting operator goes after the whole path, so it applies to every subpath at once.
		result.append(operator + "\n");
		return result.toString();
	}

	protected String buildPath(PdfContext context, PathIterator pi, String operator) {
		return buildPath(context, pi, 0, 0, operator);
	}

	public abstract String toContentStream(ContentStream es, PdfContext context, int target);

	/**
	 * Emits only the state that differs from what the ContentStream last recorded, then updates
	 * that record.
	 */
	public StringBuffer beginObject(ContentStream es, PdfContext c, int mode) {
		StringBuffer result = new StringBuffer();
		boolean stateRestored = false;

		if ((!clip.equals(es.getClipArea()))) {
			// "Q" restores the saved state and "q" saves it again. This resets the clip, and it
			// also resets both colors to the page's starting black.
			result.append("Q\nq\n");
			es.setFillColor(Color.BLACK);
			es.setStrokeColor(Color.BLACK);

			if (clip != null) {
				es.setClipArea(clip);
			}

			stateRestored = true;
		}

		if (color != null) {
			if (mode == FILL) {
				// After a Q the color is always re-sent.
				if (stateRestored || (!color.equals(es.getFillColor()))) {
					// Components are written as fractions of 255, so 255 becomes 1.0 and 0 becomes
					// 0.0. Alpha is not written.
					result.append(color.getRed() / 255. + " " + color.getGreen() / 255.
							+ " " + color.getBlue() / 255. + " rg\n");
					es.setFillColor(color);
				}
			} else {
				if (stateRestored || (!color.equals(es.getStrokeColor()))) {
					result.append(color.getRed() / 255. + " " + color.getGreen() / 255.
							+ " " + color.getBlue() / 255. + " RG\n");
					es.setStrokeColor(color);
				}
			}
		}

		return result;
	}
}
