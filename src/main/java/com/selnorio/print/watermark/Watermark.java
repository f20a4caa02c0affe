package com.selnorio.print.watermark;

import com.selnorio.print.AtAbstractPage;
import com.selnorio.print.AtPrintUtil;
import com.selnorio.print.AtStringElement;
import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtComponentUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.Serializable;

import javax.swing.ImageIcon;

/**
 * The class orchestrates the generation of a watermark in the form of text or a icon
 * <p>
 */
public class Watermark implements Serializable {

	/**
	 * The margin from the edge of the page in number of pixels
	 */
	public static final int MARGIN = 6;

	/**
	 * The watermark
	 */
	protected Image watermark;

	protected boolean antiAliased = true;

	/**
	 * Default Constructor
	 */
	public Watermark() {

	}

	/**
	 * Constructor of watermark
	 *
	 * @param watermark Image that will be printed
	 */
	public Watermark(Image watermark) {
		this.watermark = watermark;
	}

	/**
	 * Get the watermark image
	 *
	 * @return Image this watermark represents
	 */
	public Image getWatermark() {
		return watermark;
	}

	/**
	 * Set the image of this watermark
	 *
	 * @param watermark Image that will be printed
	 */
	public void setWatermark(Image watermark) {
		this.watermark = watermark;
	}

	public void setAntiAliased(boolean b) {
		this.antiAliased = b;
	}

	public boolean isAntiAliased() {
		return antiAliased;
	}

	/**
	 * Create a text watermark
	 *
	 * @param stringElement the stringElement containing the text watermark
	 */
	public static final Watermark createTextWatermark(AtStringElement stringElement) {
		Font font = stringElement.getFont();
		Color background = stringElement.getBackground();
		Color foreground = stringElement.getForeground();
		//dry run to figure out the text width
		FontMetrics metrics = AtPrintUtil.getFontMetrics(font);
		// The image is sized from font metrics: full string width by one line height. An empty
		// string gives width 0, and the BufferedImage constructor throws IllegalArgumentException
		// for that.
		int imgWidth = metrics.stringWidth(stringElement.getText());
		int imgHeight = metrics.getHeight();
		//draw the text
		BufferedImage img = new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D drawable = (Graphics2D)img.getGraphics();
		AtComponentUtil.applyAntiAlias(drawable);
		//fill up the background color
		drawable.setColor(background);
		drawable.fillRect(0, 0, img.getWidth(), img.getHeight());
		FontRenderContext frc = drawable.getFontRenderContext();
		TextLayout layout = new TextLayout(stringElement.getText(), font, frc);
		Shape textOutline = layout.getOutline(null);
		Rectangle r = textOutline.getBounds();
		AffineTransform transform = drawable.getTransform();
		// Centers the outline horizontally and puts the baseline at half height plus a quarter of
		// the outline height. Example: image 200x40, outline 180x28 gives a translation of (10,
		// 27).
		transform.translate((imgWidth - r.width) / 2, imgHeight / 2 + r.height / 4);
		drawable.setTransform(transform);
		drawable.setColor(foreground);
		// Only the outline is stroked, so glyph interiors keep the background color.
		drawable.draw(textOutline);
		return new Watermark(img);
	}

	/**
	 * Create an icon watermark
	 *
	 * @param icon the icon providing the watermark. It can either be a
	 *            ImageIcon or a Image
	 * @param background the backgound color of the watermark
	 * @see javax.swing.ImageIcon
	 * @see java.awt.Image
	 */
	public static final Watermark createIconWatermark(Object icon, Color background) {
		int imgWidth = -1;
		int imgHeight = -1;
		Image tempImg = null;
		if(icon == null){
			throw new NullPointerException(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_NULL_IOCN_FOR_WATERMARK"));
		}else if (icon instanceof Image) {
			// Image.getWidth(null) returns -1 while the size is not yet known, and the
			// BufferedImage constructor then throws.
			imgWidth = ((Image)icon).getWidth(null);
			imgHeight = ((Image)icon).getHeight(null);
			tempImg = (Image)icon;
		} else if (icon instanceof ImageIcon) {
			imgWidth = ((ImageIcon)icon).getIconWidth();
			imgHeight = ((ImageIcon)icon).getIconHeight();
			tempImg = ((ImageIcon)icon).getImage();
		} else {
			throw new RuntimeException(
					AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_UNSUPPORTED_IOCN_TYPE_FOR_WATERMARK") +" "+icon.getClass().getName());
		}
		//draw the icon
		BufferedImage img = new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D drawable = (Graphics2D)img.getGraphics();
		AtComponentUtil.applyAntiAlias(drawable);
		//fill up the background color
		drawable.setColor(background);
		drawable.fillRect(0, 0, img.getWidth(), img.getHeight());
		// Drawn at the origin over the filled background; TYPE_INT_RGB has no alpha, so
		// transparent pixels end up as the background color.
		drawable.drawImage(tempImg, 0, 0, null);
		return new Watermark(img);
	}

	/**
	 * Apply watermark to a certain graphics by drawing it's associated watermark
	 * image onto the imageable region of the provided page
	 *
	 * @param g the associated Graphics objects onto which the watermark will be
	 *            applied.
	 * @param page the AtPage object containing the page format information
	 *            used in calculating the center of the current page
	 */
	public void applyWatermark(Graphics g, AtAbstractPage page) {
		// A null page or graphics makes this a no-op; the watermark image itself must already be
		// set.
		if (page == null) return;
		if (g == null) return;
		PageFormat pageFormat = page.getPageFormat();
		int iX = (int)pageFormat.getImageableX();
		int iY = (int)pageFormat.getImageableY();
		int iWidth = (int)pageFormat.getImageableWidth();
		int iHeight = (int)pageFormat.getImageableHeight();
		// Example: imageable x 72, width 468, image width 200 gives centerX 72 + 134 = 206. An
		// image wider than the area gets a smaller x, and the clip trims the overflow.
		int centerX = iX + (iWidth - this.watermark.getWidth(null)) / 2;
		int centerY = iY + (iHeight - this.watermark.getHeight(null)) / 2;

		//Draw the watermark on the imageable area of this page
		Rectangle imageableArea = new Rectangle(iX, iY, iWidth, iHeight);
		// setClip replaces the clip rather than intersecting it; the old clip is restored so later
		// drawing on g is not confined to the imageable area.
		Shape previousClip = g.getClip();
		g.setClip(imageableArea);
		g.drawImage(this.watermark, centerX, centerY, null);
		//reset clip
		g.setClip(previousClip);
	}
}
