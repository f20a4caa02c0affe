package com.selnorio.print;

import com.selnorio.print.watermark.Watermark;
import com.selnorio.utils.AtComponentUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.Serializable;

/**
 * 
 * An abstract class for printing a page. The subclass must override
 * newInstance() to return its object, call copyAttributes(AtAbstractPage) in
 * its subclass's copyAttributes to enable including abstract attributes into
 * the cloning, and implement draw() to do this page printing.
 * <P>
 * The page can draw a page number, a header and footer element (or let a
 * header footer listener draw them) and a watermark.
 * 
 */
public abstract class AtAbstractPage implements Printable, PageNoPainter, PageHeaderFooterRenderer, Serializable {
	public static final int MARGIN = 6;
	public static final int INSET = 3;

	/** Paper size. */
	protected Dimension size = null;
	/** Page number as text. */
	private String pageNumberText;
	/**
	 * -1 means the total page count was never set.
	 */
	private int totalPageCount = -1;
	private int pageNumberLocation;
	private PageFormat pageFormat;
	private FontMetrics fontMetrics;
	private PrintDecorations decorations = new PrintDecorations();
	private AtHeaderFooterElement header;
	private AtHeaderFooterElement footer;
	private PageHeaderFooterListener headerFooterListener;
	protected double zoom = 1.0;
	protected boolean isAntiAliased = false;
	protected Watermark watermark;
	protected boolean drawWatermark = false;
	int pageIndex = -1;
	private Rectangle headerBBox;
	private Rectangle footerBBox;
	/**
	 * Indicate if this page is rendered using the screen drawing mechanism.
	 */
	protected boolean isViewRendering = false;

	/**
	 * Construct a default page.
	 */
	public AtAbstractPage() {
	}

	/**
	 * Construct a page.
	 * 
	 * @param pageNo
	 *            the page number.
	 * @param pageNoLocation
	 *            the location of the page number.
	 * @param pageFormat
	 *            the page format.
	 * @param headerFooterListener
	 *            the header footer listener.
	 * @param zoom
	 *            the zoom factor.
	 * @param isAntiAliased
	 *            whether it is antialiased or not.
	 */
	public AtAbstractPage(int pageNo, int pageNoLocation, PageFormat pageFormat,
			PageHeaderFooterListener headerFooterListener, double zoom, boolean isAntiAliased) {
		this.pageNumberText = String.valueOf(pageNo);
		this.pageNumberLocation = pageNoLocation;
		this.pageFormat = pageFormat;
		this.zoom = zoom;
		// This requires a non-null pageFormat. The fractional points of the width and height are
		// dropped.
		this.size = new Dimension((int)pageFormat.getWidth(), (int)pageFormat.getHeight());
		this.fontMetrics = AtPrintUtil.getFontMetrics(AtPrintUtil.getDefaultFont());
		this.headerFooterListener = headerFooterListener;
		this.isAntiAliased = isAntiAliased;
		// The overridable createWatermark is called from the constructor, so subclass fields are
		// not yet initialized when it runs.
		this.watermark = createWatermark();
	}

	/**
	 * Get the brand new instance of the subclass without copying anything.
	 * 
	 * @return a new instance.
	 */
	public abstract AtAbstractPage newInstance();

	/**
	 * The subclass must override this method to copy all its abstract parent
	 * attributes into the destinaiton page including this abtract's attributes.
	 * 
	 * @param dest
	 *            the destination page.
	 */
	public void copyAttributes(AtAbstractPage dest) {
		// When the source size is null, the destination keeps its own size.
		if (size != null)
			dest.size = new Dimension(size.width, size.height);
		dest.pageNumberText = this.pageNumberText;
		dest.totalPageCount = this.totalPageCount;
		dest.pageNumberLocation = this.pageNumberLocation;
		// The page format is cloned, but the header, footer, listener, watermark and cached boxes
		// are shared references between the copies.
		dest.pageFormat = AtComponentUtil.getClonedPageFormat(this.pageFormat);
		dest.fontMetrics = this.fontMetrics;
		dest.header = this.header;
		dest.footer = this.footer;
		dest.headerFooterListener = this.headerFooterListener;
		dest.zoom = this.zoom;
		dest.isAntiAliased = this.isAntiAliased;
		dest.watermark = watermark;
		dest.drawWatermark = this.drawWatermark;
		dest.pageIndex = pageIndex;
		dest.headerBBox = headerBBox;
		dest.footerBBox = footerBBox;
	}

	/**
	 * Set the zoom factor of rendering.
	 * 
	 * @param zoom
	 *            the zoom factor of rendering.
	 */
	public void setZoom(double zoom) {
		this.zoom = zoom;
	}

	/**
	 * Get the zoom factor of rendering.
	 * 
	 * @return the zoom factor of rendering.
	 */
	public double getZoom() {
		return zoom;
	}

	/**
	 * Set to use antialiasing or not.
	 * 
	 * @param isAntiAliased
	 *            true for using antialiasing and false otherwise.
	 */
	public void setAntiAliased(boolean isAntiAliased) {
		this.isAntiAliased = isAntiAliased;
	}

	/**
	 * Return if antialiasing is enabled.
	 * 
	 * @return true if antialiasing is enabled false otherwise.
	 */
	public boolean isAntiAliased() {
		return isAntiAliased;
	}

	/**
	 * Set true for view render or false for printing render.
	 * 
	 * @param is
	 *            true for using view render and false otherwise.
	 */
	public void setViewRendering(boolean is) {
		this.isViewRendering = is;
	}

	/**
	 * Return true if view rendering is used.
	 * 
	 * @return true if view rendering is used. false if printing render is used.
	 */
	public boolean isViewRendering() {
		return isViewRendering;
	}

	protected Watermark createWatermark() {
		return null;
	}

	/**
	 * Draw this page.
	 * 
	 * @param g
	 *            the graphics context to render.
	 */
	public abstract void draw(Graphics g);

	/**
	 * A convenient method to draw the page number and, when a header footer
	 * listener is set, the header and footer elements or the listener's header
	 * and footer where no element is set.
	 */
	public void drawHeaderFooterPageNumber(Graphics g) {
		drawPageNumber(g);
		// Without a listener, only the page number is drawn, even if header or footer elements are
		// set.
		if (getHeaderFooterListener() != null) {
			PageHeaderFooterListener decorator = getHeaderFooterListener();
			// A set element takes precedence over the listener for that slot.
			if (getHeader() != null)
				drawHeader(g);
			else
				decorator.drawHeader(g, getHeaderBBox(), getPageNumber(), getTotalPageCount(),
						getPageNumberLocation(), getPageFormat(), zoom);
			if (getFooter() != null)
				drawFooter(g);
			else
				decorator.drawFooter(g, getFooterBBox(), getPageNumber(), getTotalPageCount(),
						getPageNumberLocation(), getPageFormat(), zoom);
		}
	}

	/**
	 * Is drawing the watermark.
	 * 
	 * @return true for drawing watermark and false for not drawing it.
	 */
	public boolean isDrawWatermark() {
		return drawWatermark;
	}

	/**
	 * Set to draw the watermark or not.
	 * 
	 * @param drawWatermark
	 *            true for drawing watermark and false for-not drawing it.
	 */
	public void setDrawWatermark(boolean drawWatermark) {
		this.drawWatermark = drawWatermark;
	}

	/**
	 * Set the watermark.
	 * 
	 * @param watermark
	 *            the watermark to be used.
	 */
	public void setWatermark(Watermark watermark) {
		this.watermark = watermark;
	}

	/**
	 * Get the current used watermark.
	 * 
	 * @return the current used watermark or null if no watermark is used.
	 */
	public Watermark getWatermark() {
		return watermark;
	}

	/**
	 * Set the total page count.
	 * 
	 * @param totalPageCount
	 *            the total page count.
	 */
	public void setTotalPage(int totalPageCount) {
		this.totalPageCount = totalPageCount;
	}

	/**
	 * Get the total page count.
	 * 
	 * @return the total page count.
	 */
	public int getTotalPageCount() {
		return totalPageCount;
	}

	/**
	 * Get the current HeaderFooterListener.
	 * 
	 * @return the current used HeaderFooterListener or null if no
	 *         HeaderFooterListener is used.
	 */
	public PageHeaderFooterListener getHeaderFooterListener() {
		return headerFooterListener;
	}

	/**
	 * Set a header footer listener.
	 * 
	 * @param headerFooterListener
	 *            a new header footer listener.
	 */
	public void setHeaderFooterListener(PageHeaderFooterListener headerFooterListener) {
		this.headerFooterListener = headerFooterListener;
	}

	/**
	 * Set the header element.
	 * 
	 * @param header
	 *            the header element to be set.
	 */
	public void setHeader(AtHeaderFooterElement header) {
		this.header = header;
	}

	/**
	 * Get the current header element.
	 * 
	 * @return the current header element.
	 */
	public AtHeaderFooterElement getHeader() {
		return header;
	}

	/**
	 * Set the footer element.
	 * 
	 * @param footer
	 *            the footer element to be set.
	 */
	public void setFooter(AtHeaderFooterElement footer) {
		this.footer = footer;
	}

	/**
	 * Get the current footer element.
	 * 
	 * @return the current footer element.
	 */
	public AtHeaderFooterElement getFooter() {
		return footer;
	}

	/**
	 * Get current page format. The page format it returned is a copy of the
	 * current page format.
	 * 
	 * @return a copy of the current page format.
	 */
	public PageFormat getPageFormat() {
		// Callers get a clone of the format, so changing it does not affect this page. Use
		// setPageFormat to change the format.
		return AtComponentUtil.getClonedPageFormat(pageFormat);
	}

	/**
	 * Set the page format.
	 * 
	 * @param pageFormat
	 *            the new page format to be set.
	 */
	public void setPageFormat(PageFormat pageFormat) {
		this.pageFormat = pageFormat;
		// The cached header and footer boxes belong to the old format.
		headerBBox = null;
		footerBBox = null;
		if (pageFormat != null)
			size = new Dimension((int)pageFormat.getWidth(), (int)pageFormat.getHeight());
	}

	/**
	 * Return the page number for this page.
	 * 
	 * @return the page number for this page.
	 */
	public int getPageNumber() {
		// This throws NumberFormatException if pageNumberText was never set, as happens with the
		// default constructor.
		return Integer.parseInt(pageNumberText);
	}

	/**
	 * Set the page number for this page.
	 * 
	 * @param pageNo
	 *            the page number to be set.
	 */
	public void setPageNumber(int pageNo) {
		pageNumberText = String.valueOf(pageNo);
	}

	/**
	 * Return the page number location for this page.
	 * 
	 * @return the page number location for this page.
	 */
	public int getPageNumberLocation() {
		return pageNumberLocation;
	}

	/**
	 * Set the page number location for this page.
	 * 
	 * @param pageNoLocation
	 *            the page number location to be set.
	 */
	public void setPageNumbeLocation(int pageNoLocation) {
		this.pageNumberLocation = pageNoLocation;
	}

	/**
	 * Return the page size for this page.
	 * 
	 * @return the page size for this page.
	 */
	public Dimension getSize() {
		return size;
	}

	public Color getBackground() {
		return SystemColor.white;
	}

	/**
	 * Print this page at the specified pageIndex.
	 * 
	 * @param graphics
	 *            the graphic to render.
	 * @return always PAGE_EXISTS.
	 */
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
		// pageIndex is valid only while draw runs inside print, and is reset to -1 afterwards. The
		// pageFormat argument is ignored in favour of the stored format.
		this.pageIndex = pageIndex;
		draw(graphics);
		this.pageIndex = -1;
		// PAGE_EXISTS is returned for any index, so the caller must stop the job itself.
		return PAGE_EXISTS;
	}

	/**
	 * Apply antialiasing (if enabled), clip the printable area, compute the
	 * header and footer bounding boxes and draw the watermark.
	 */
	public void clipPrintableArea(Graphics g) {
		// Call this before drawing the page contents. It fixes the clip and the header and footer
		// boxes, then paints the watermark underneath.
		decorations.painter.setupPrintArea(g);
		paintWatermark(g);
	}

	/**
	 * Print the watermark.
	 */
	void paintWatermark(Graphics g) {
		// The watermark is painted only when one is present and the drawWatermark flag is on.
		if (watermark != null && isDrawWatermark())
			watermark.applyWatermark(g, this);
	}

	/**
	 * Draw the header.
	 * 
	 * @param g
	 *            the graphics context to draw the header.
	 */
	public void drawHeader(Graphics g) {
		if (header != null)
			decorations.painter.drawHeaderElement(g);
	}

	/**
	 * Draw the footer.
	 * 
	 * @param g
	 *            the graphics context to draw the footer.
	 */
	public void drawFooter(Graphics g) {
		if (footer != null)
			decorations.painter.drawFooterElement(g);
	}

	/**
	 * Draw the page number.
	 * 
	 * @param g
	 *            the graphics context to draw the page number.
	 */
	public void drawPageNumber(Graphics g) {
		decorations.painter.paintPageNumberText(g, pageNumberText, pageNumberLocation);
	}

	public Rectangle getHeaderBBox() {
		// The box is cloned so that callers cannot change the cached box. The first call computes
		// the box even if clipPrintableArea has not run yet.
		return (Rectangle)decorations.painter.lazyHeaderBBox().clone();
	}

	public Rectangle getFooterBBox() {
		return (Rectangle)decorations.painter.lazyFooterBBox().clone();
	}

	class PrintDecorations implements Serializable {
		HeaderFooterPainter painter = new HeaderFooterPainter();

		class HeaderFooterPainter implements Serializable {
			void setupPrintArea(Graphics g) {
				Color origCr = g.getColor();
				Font origFont = g.getFont();
				if (isAntiAliased) {
					AtComponentUtil.applyAntiAlias(g);
				}
				((Graphics2D)g).setClip(defaultClipBounds());
				// The boxes are cached once and then reused until setPageFormat changes the
				// format.
				headerBBox = lazyHeaderBBox();
				footerBBox = lazyFooterBBox();
				// The caller's color and font are restored after antialiasing and clipping. The
				// clip itself is left in place for the drawing that follows.
				g.setColor(origCr);
				g.setFont(origFont);
			}

			Rectangle lazyHeaderBBox() {
				if (headerBBox == null)
					headerBBox = defaultHeaderBBox();
				return headerBBox;
			}

			Rectangle lazyFooterBBox() {
				if (footerBBox == null)
					footerBBox = defaultFooterBBox();
				return footerBBox;
			}

			Rectangle defaultHeaderBBox() {
				int x = MARGIN;
				int y = MARGIN;
				int adjustX = MARGIN * 2;
				// The header box spans from MARGIN below the top edge to MARGIN above the
				// imageable area. With imageableY 72, the height is 72 - 6 - 6 = 60. A top margin
				// under 2 * MARGIN gives a negative height.
				int adjustY = (int)pageFormat.getImageableY() - y - MARGIN;
				return new Rectangle(x, y, (int)pageFormat.getWidth() - adjustX, adjustY);
			}

			Rectangle defaultFooterBBox() {
				int x = MARGIN;
				// The footer box starts MARGIN below the imageable area and stops MARGIN above the
				// bottom edge. With height 792 and imageable bottom 720, y = 726 and the height is
				// 60.
				int y = (int)(pageFormat.getImageableY() + pageFormat.getImageableHeight() + MARGIN);
				int adjustX = MARGIN * 2;
				int adjustY = (int)(pageFormat.getHeight() - y - MARGIN);
				return new Rectangle(x, y, (int)pageFormat.getWidth() - adjustX, adjustY);
			}

			Rectangle defaultClipBounds() {
				int x = MARGIN - 1;
				int y = MARGIN - 1;
				// clip one pixel outside the margin on every side
				int adjust = MARGIN * 2 - 2;
				// For a width of 612, the clip covers x 5 to 607, i.e. 612 - 10 = 602 pixels wide.
				return new Rectangle(x, y, (int)pageFormat.getWidth() - adjust, (int)pageFormat.getHeight() - adjust);
			}

			void paintPageNumberText(Graphics g, String pageNoTxt, int pageNoLocation) {
				// location 4 draws a blank text at the bottom center
				if (pageNoLocation == 4) {
					pageNoTxt = " ";
					pageNoLocation = 0;
				}
				Graphics2D g2 = (Graphics2D)g;
				double x = 0.0;
				double y = 0.0;
				double height = fontMetrics.getHeight();
				double width = fontMetrics.stringWidth(pageNoTxt);
				if (pageNoLocation == 0) {
					// bottom center
					x = (pageFormat.getWidth() - width) / 2.0;
					// The baseline sits halfway down the bottom margin. For a page height of 792
					// with the imageable area ending at 720, y = 792 - 72/2 = 756, and the text is
					// then drawn MARGIN higher.
					y = (int)pageFormat.getHeight()
							- (pageFormat.getHeight() - (pageFormat.getImageableY() + pageFormat.getImageableHeight())) / 2.0;
				} else if (pageNoLocation == 1) {
					// bottom right
					x = pageFormat.getImageableX() + pageFormat.getImageableWidth() - width;
					y = (int)pageFormat.getHeight()
							- (pageFormat.getHeight() - (pageFormat.getImageableY() + pageFormat.getImageableHeight())) / 2.0;
				} else if (pageNoLocation == 2) {
					// top center
					double top = pageFormat.getImageableY();
					x = (pageFormat.getWidth() - width) / 2.0;
					// The baseline sits halfway down the top margin, pushed down by three quarters
					// of the font height. getHeight() / 4 is integer division, so a height of 15
					// adds 9, not 11.25.
					y = top / 2.0 + (fontMetrics.getHeight() / 4) * 3;
				} else if (pageNoLocation == 3) {
					// top right
					double top = pageFormat.getImageableY();
					x = pageFormat.getImageableX() + pageFormat.getImageableWidth() - width;
					y = top / 2.0 + (fontMetrics.getHeight() / 4) * 3;
				}
				Color origCr = g2.getColor();
				Font origFont = g2.getFont();
				// The font is scaled by zoom when drawing, but the width that positions x comes
				// from the unscaled fontMetrics. At zooms other than 1, centered or right-aligned
				// numbers therefore shift.
				g2.setFont(AtPrintUtil.getFont(fontMetrics.getFont(), zoom));
				g2.setPaint(Color.black);
				// Every location is lifted by MARGIN. For the top locations this counteracts part
				// of the font-height offset.
				g2.drawString(pageNoTxt, (int)x, (int)y - MARGIN);

				g2.setFont(origFont);
				g2.setColor(origCr);
			}

			void drawHeaderElement(Graphics g) {
				if (header == null)
					return;
				if (header instanceof AtHeaderFooterElement) {
					AtHeaderFooterElement ele = header;
					String headerTxt = ele.getText();
					if (headerTxt == null)
						return;
					Font elementFont = AtPrintUtil.getFont(ele.getFont(), zoom);
					FontMetrics metrics = AtElement.getFontMetrics(elementFont);
					double width = metrics.stringWidth(headerTxt);
					// Centering is the default. An alignment other than 10, 11 or 12 still centers
					// the text.
					double x = (pageFormat.getWidth() - width) / 2.0;
					// The header baseline is placed above the imageable area by the descent plus a
					// quarter of the line height, so descenders stay clear of the body.
					double y = pageFormat.getImageableY() - metrics.getDescent() - metrics.getHeight() / 4;
					// alignment 10 = center, 11 = left, 12 = right
					if (ele.getAlignment() == 10)
						x = (pageFormat.getWidth() - width) / 2.0;
					else if (ele.getAlignment() == 11)
						x = pageFormat.getImageableX();
					else if (ele.getAlignment() == 12)
						x = pageFormat.getImageableX() + pageFormat.getImageableWidth() - width;

					g.setFont(elementFont);
					g.setColor(ele.getForeground());
					g.drawString(headerTxt, (int)x, (int)y);
					if (ele.isUnderlined())
						g.drawLine((int)x, (int)(y + 1), (int)(x + width), (int)(y + 1));
				}
			}

			void drawFooterElement(Graphics g) {
				if (footer == null)
					return;
				if (footer instanceof AtHeaderFooterElement) {
					AtHeaderFooterElement ele = footer;
					String str = ele.getStr();
					if (str == null)
						return;
					Font elementFont = AtPrintUtil.getFont(ele.getFont(), zoom);
					FontMetrics metrics = AtElement.getFontMetrics(elementFont);
					double width = metrics.stringWidth(str);
					double x = (pageFormat.getWidth() - width) / 2.0;
					// The footer baseline is one full line height below the imageable area.
					double y = pageFormat.getImageableY() + pageFormat.getImageableHeight() + metrics.getHeight();
					// alignment 10 = center, 11 = left, 12 = right
					if (ele.getAlignment() == 10)
						x = (pageFormat.getWidth() - width) / 2.0;
					else if (ele.getAlignment() == 11)
						x = pageFormat.getImageableX();
					else if (ele.getAlignment() == 12)
						x = pageFormat.getImageableX() + pageFormat.getImageableWidth() - width;

					g.setFont(elementFont);
					g.setColor(ele.getForeground());
					g.drawString(str, (int)x, (int)y);
					if (ele.isUnderlined())
						g.drawLine((int)x, (int)(y + 1), (int)(x + width), (int)(y + 1));
				}
			}
		}
	}
}
