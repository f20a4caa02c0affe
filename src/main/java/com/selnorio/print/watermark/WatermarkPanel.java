package com.selnorio.print.watermark;

import com.selnorio.utils.AtCommonResource;
import com.selnorio.utils.AtComponentUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The base class that will generate an overlay watermark in the form of
 * text or Icon(image)
 * <p>
 */
public abstract class WatermarkPanel extends JPanel {

	/**
	 * default margin from the edge in pixel
	 */
	public static final int DEFAULT_MARGIN = 12;

	/**
	 * The scrollPane associated with this watermark panel
	 */
	protected JScrollPane scrollPane;

	/**
	 * The Shape to draw.
	 */
	protected Shape outline;

	/**
	 * An AffineTransform to center and rotate the shape.
	 */
	protected AffineTransform transform = new AffineTransform();

	protected WatermarkProducer producer;

	protected Dimension initialSize;

	protected Dimension size;

	protected String fontName = "Times New Roman"; //default font

	protected int fontSize = 80;//default font size

	protected int fontStyle = Font.PLAIN; //default font style

	protected Font font;

	protected boolean needsLayout = true; //flag that indicates if update needs to be done

	/*
	 * color settings
	 */
	protected Color normalColor = new Color(0xFFCCCC); //set normal color just as a light red

	protected Color gradientStart = Color.getHSBColor(0.2f, 0.4f, 0.85f);

	protected Color gradientEnd = Color.getHSBColor(0.2f, 0.4f, 0.85f);

	protected boolean antiAliased = true; // default to true

	protected String text = AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_SMART_JPRINT"); //default watermark text

	/*
	 * graphics information regarding the content area
	 */
	protected Graphics2D graphics;

	protected int panelWidth; //current panel width

	protected int panelHeight; //current panel Height

	protected int fontHeight; //current font height

	protected int extraSpace;

	protected String currentPaint; //panel paint

	protected AffineTransform savedTransform;

	protected Stroke savedStroke;

	protected Paint savedPaint;

	/**
	 * initialSize is copied, but size keeps the caller's Dimension, so setPanelSize and
	 * fitSizeToOutline change the caller's object until a subclass assigns a new size.
	 */
	public WatermarkPanel(WatermarkProducer producer, Dimension initialSize, String panelName) {
		this.producer = producer;
		this.initialSize = new Dimension(initialSize.width, initialSize.height);
		size = initialSize;
		text = panelName;
		font = new Font(fontName, Font.PLAIN, fontSize);
		setBackground(Color.white); //set background to white
		// Runs before subclass field initializers, so subclass implementations must not rely on
		// their own fields.
		createScrollPane();
	}

	/*
	 * The following two methods has to be implemented by each watermark panel
	 */
	public abstract void createScrollPane();

	public abstract void updateLayout();

	/**
	 * Sets the name of the font for this watermark.
	 */
	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	/**
	 * Gets the name of the font associated with this watermark
	 */
	public String getFontName() {
		return fontName;
	}

	/**
	 * Returns the font size for this watermark.
	 */
	public int getFontSize() {
		return fontSize;
	}

	/**
	 * Sets the font size for this watermark.
	 */
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * Returns the font style for this watermark.
	 */
	public int getFontStyle() {
		return fontStyle;
	}

	/**
	 * Sets the font style for this watermark.
	 */
	public void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;
	}

	/**
	 * Gets the normal color associated with this watermark. This property
	 * is used if either Normal Color or Texture Color option is selected
	 *
	 * @return Returns the normal color
	 */
	public Color getNormalColor() {
		return normalColor;
	}

	/**
	 * Sets the normal color associated with this watermark.
	 */
	public void setNormalColor(Color normalColor) {
		this.normalColor = normalColor;
	}

	/**
	 * Gets the gradient start color associated with this watermark. This property
	 * only takes effect when the gradient paint is selected
	 */
	public Color getGradientStart() {
		return gradientStart;
	}

	/**
	 * Sets the gradient start color
	 */
	public void setGradientStart(Color gradientStart) {
		this.gradientStart = gradientStart;
	}

	/**
	 * Gets the gradient end color associated with this watermark. This property
	 * only takes effect when the gradient paint is selected
	 */
	public Color getGradientEnd() {
		return gradientEnd;
	}

	/**
	 * Sets the gradient end color
	 */
	public void setGradientEnd(Color gradientEnd) {
		this.gradientEnd = gradientEnd;
	}

	/**
	 * Gets the watermark text associated with the watermark
	 */
	public String getText() {
		return text;
	}

	/**
	 * Sets the watermark text associated with the watermark
	 */
	public void setText(String text) {
		this.text = text;
	}

	public Dimension getMinimumSize() {
		return size;
	}

	/**
	 * Minimum and preferred size return the same mutable object that the resize methods change.
	 */
	public Dimension getPreferredSize() {
		return size;
	}

	public boolean isAntiAliased() {
		return antiAliased;
	}

	public void setAntiAliased(boolean b) {
		this.antiAliased = b;
	}

	/**
	 * Fits the panel size around the Shape outline.
	 */
	public void fitSizeToOutline() {
		//size contains outline shape, plus some space
		Rectangle r = transform.createTransformedShape(outline).getBounds();
		// Requires a non-null outline. Example: transformed bounds 300x80 give a size of 500x280.
		size.width = r.width + 200;
		size.height = r.height + 200;
	}

	/**
	 * Sets the panel size
	 *
	 * @param size the new panel size
	 */
	public void setPanelSize(Dimension size) {
		this.size.width = size.width;
		this.size.height = size.height;
	}

	public void paint(Graphics g) {
		// Kept so centerOutline and drawOutline can draw on it; it is only meaningful during a
		// paint call.
		graphics = (Graphics2D)g;
		//paint the background and fill it to the color of current background
		if (isAntiAliased()) AtComponentUtil.applyAntiAlias(g);
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());

		/*
		 * set up the stroke and paint
		 */
		panelWidth = getSize().width;
		panelHeight = getSize().height;
		// The transform is centered using the panel size read just above, and only when
		// needsLayout is set; a later resize does not recenter it.
		if (needsLayout) {
			resetTransform();
			needsLayout = false;
		}
		// producer must be non-null; the stroke and paint names come from it on every paint.
		graphics.setStroke(producer.getCurrentStroke());
		FontMetrics metrics = getFontMetrics(font);
		fontHeight = metrics.getHeight();
		//
		currentPaint = producer.getCurrentPaint();
		Color color1 = getGradientStart();
		//
		if (currentPaint.equals(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_Normal"))) {
			//set paint to normal color
			graphics.setPaint(getNormalColor());
		} else if (currentPaint.equals(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_Gradient"))) {
			//set paint to gradient color
			GradientPaint gp = new GradientPaint(0, 0, getGradientStart(), panelWidth, panelHeight,
					getGradientEnd(), false);
			graphics.setPaint(gp);
		} else if (currentPaint.equals(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_Texture"))) {
			//set paint to texture color
			Color color = getNormalColor();
			// Builds a 3x3 tile of the gradient-start color with an oval in the normal color,
			// which TexturePaint repeats every 3 pixels.
			BufferedImage bImg = new BufferedImage(3, 3, BufferedImage.TYPE_INT_RGB);
			Graphics2D gg = bImg.createGraphics();
			gg.setColor(color1);
			gg.fillRect(0, 0, 3, 3);
			gg.setColor(color);
			gg.fillOval(0, 0, 3, 3);
			Rectangle rect = new Rectangle(0, 0, 3, 3);
			graphics.setPaint(new TexturePaint(bImg, rect));
		}
	}

	/**
	 * Center a shape using the AffineTransform selected by the user,
	 * in the center of the panel.
	 */
	public void centerOutline(Shape s) {
		//center around origin
		Rectangle r = s.getBounds();
		//set the provided origin for this graphics
		AffineTransform saveXform = new AffineTransform();
		// The shape is first moved so its center is at the origin, then the user transform is
		// applied; rotation and scaling therefore act about the shape's center.
		saveXform.concatenate(transform);
		saveXform.translate(-(r.x + r.width / 2), -(r.y + r.height / 2));
		// Apply the transform to the Graphics2D.
		graphics.transform(saveXform);
	}

	public void resetTransform() {
		// Discards any rotation, scale or shear applied so far.
		transform.setToIdentity();
		//translate to panel center
		transform.translate(panelWidth / 2, panelHeight / 2);
		//
		if (producer.scroll != null) {
			scrollPane.updateUI();
		}
	}

	/**
	 * Rotation, scaling and shear all compose onto the existing transform, so repeated calls
	 * accumulate.
	 */
	public void rotate(int degrees) {
		transform.rotate(Math.toRadians(degrees));
	}

	public void scaleBy(double sx, double sy) {
		transform.scale(sx, sy);
	}

	public void shearBy(double kx, double ky) {
		transform.shear(kx, ky);
	}

	/**
	 * Draw the outline in the selected render mode and paint.
	 */
	public void drawOutline() {
		// A filling name that matches none of the resource strings draws nothing.
		String currentFilling = producer.getCurrentFilling();
		if (currentFilling.equals(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_Draw"))) {
			graphics.draw(outline);
		} else if (currentFilling.equals(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_Fill"))) {
			graphics.fill(outline);
		} else if (currentFilling.equals(AtCommonResource.MESSAGE_RESOURCE.getText("REPORT_DRAW_AND_FILL"))) {
			graphics.fill(outline);
			// setColor replaces the paint, so the normal color stays in effect for later drawing
			// on graphics.
			graphics.setColor(getNormalColor());//set the color to normal color
			graphics.draw(outline);
		}
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	public Font getTextFont() {
		return font;
	}

	public void setTextFont(Font f) {
		font = f;
	}
}
