/*
 * Records Graphics2D calls as PDF content items instead of rasterizing them: shapes become
 * PathObject, images ImageObject and text TextObject or glyph outlines, each added to the current
 * PdfPage. Every item takes the current transform, clip area, clip bounds and a cloned color.
 * Images go through imageRegistry.addUnique and are also registered on the page with addXObject.
 * Fonts are mapped by fontFactory.lookupFont and added to the page. initForPage resets all drawing
 * state for each page and sets initialTransform, which create and setTransform clone.
 */
package com.selnorio.print.pdf;

import com.selnorio.print.AtPrintUtil;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.text.CharacterIterator;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PdfGraphics2D extends Graphics2D {
	private PdfPage page;
	private FontMap fontFactory;
	private ResourceList imageRegistry;
	private Font font;
	/**
	 * When this is null, drawString draws the text as filled glyph outlines instead of a
	 * TextObject.
	 */
	private PdfFont fontResource; // current pdf font
	private Stroke stroke;
	private Composite composite;
	private Color color;
	private Color background;
	/**
	 * Held in page (transformed) coordinates. clip, clipRect and setClip transform their shape by
	 * the current transform before storing it, and getClip maps it back with the inverse.
	 */
	private Area clipArea;
	private FontRenderContext fontRenderContext;
	private RenderingHints renderingHints;
	/**
	 * draw compares the stroke to this object by identity. Only this exact instance gives a plain
	 * stroked path.
	 */
	private Stroke defaultStroke = new BasicStroke();
	private Font defaultFont;
	private AffineTransform initialTransform;
	private AffineTransform transform;
	/**
	 * Set only by setClip(int,int,int,int), in untransformed coordinates. clip, setClip(Shape) and
	 * initForPage leave it as it is, so it stays null until that call.
	 */
	private Rectangle clipBounds;

	public PdfGraphics2D(FontMap fontFactory, ResourceList imageRegistry,
	                     PdfPage page) {
		this.page = page;
		this.imageRegistry = imageRegistry;
		this.fontFactory = fontFactory;
		// Until initForPage runs, clipArea is empty and initialTransform is null, so the writer
		// calls initForPage on each new page.
		this.fontResource = fontFactory.getDefaultFont();
		this.defaultFont = new Font("Times New Roman", Font.PLAIN, 12);
		this.font = defaultFont;
		this.color = Color.BLACK;
		this.background = Color.WHITE;
		this.clipArea = new Area();
		this.transform = new AffineTransform(1f, 0f, 0f, 1f, 0f, 0f);
		// A null transform means identity, and the two flags turn on antialiasing and fractional
		// metrics for glyph vectors made by drawString.
		this.fontRenderContext = new FontRenderContext(null, true, true);
		this.stroke = defaultStroke;
		this.composite = AlphaComposite.SrcOver;
		this.renderingHints = new RenderingHints(null);
	}

	public void addRenderingHints(Map hints) {
	}

	public void clearRect(int x, int y, int width, int height) {
		// Clearing is a filled rectangle in the background color, not a cut-out.
		this.page.addElement(new PathObject(new Rectangle2D.Double(x, y, width, height),
				this.transform, this.background, true, this.clipArea,
				this.clipBounds, this.page));
	}

	public void clip(Shape s) {
		// A new Area is built rather than changing the current one, so items already added keep
		// the clip they were given. Example: with clip (0,0,100,100) and translate(50,0), clipping
		// to (0,0,100,100) gives page area (50,0,150,100), and the intersection is (50,0,100,100).
		Area a = new Area(s).createTransformedArea(this.transform);
		a.intersect(this.clipArea);
		this.clipArea = a;
	}

	public void clipRect(int x, int y, int width, int height) {
		Area a = new Area(new Rectangle2D.Double(x, y, width, height))
				.createTransformedArea(this.transform);
		a.intersect(this.clipArea);
		this.clipArea = a;
	}

	public void copyArea(int x, int y, int width, int height, int dx, int dy) {
	}

	/**
	 * The copy draws onto this page. Fields are assigned after initForPage so that they override
	 * its defaults. The transform and initialTransform are cloned. The renderingHints object is
	 * shared, so setRenderingHint on either graphics changes both.
	 */
	public Graphics create() {
		PdfGraphics2D result = new PdfGraphics2D(this.fontFactory,
				this.imageRegistry, this.page);
		result.initForPage(this.page);
		result.font = this.font;
		result.fontResource = this.fontResource;
		result.stroke = this.stroke;
		result.composite = this.composite;
		result.color = AtPrintUtil.cloneColor(this.color);
		result.background = this.background;
		// Sharing the Area works because the clip methods replace clipArea rather than changing it
		// in place.
		result.clipArea = this.clipArea;
		result.fontRenderContext = this.fontRenderContext;
		result.renderingHints = this.renderingHints;
		// Cloned because rotate, scale, shear, translate and transform change the transform in
		// place. Sharing it would let the copy move this graphics.
		result.transform = (AffineTransform) this.transform.clone();
		result.initialTransform = (AffineTransform) this.initialTransform.clone();

		return result;
	}

	/**
	 * The page is left to the writer, since copies share it. Every field used by drawing is
	 * nulled, so any drawing call afterwards throws NullPointerException.
	 */
	public void dispose() {
		this.fontFactory = null;
		this.page = null;

		this.imageRegistry = null;

		this.font = null;
		this.fontResource = null;
		this.color = null;
		this.background = null;
		this.clipArea = null;
	}

	public void draw(Shape s) {
		// Any stroke other than the default instance is turned into its outline and filled. This
		// also applies to an equal but separate new BasicStroke(). With the default stroke, the
		// shape itself is passed with fill false.
		if (this.stroke != this.defaultStroke) {
			Shape outline = this.stroke.createStrokedShape(s);
			this.page.addElement(new PathObject(outline, this.transform,
					AtPrintUtil.cloneColor(this.color),
					true, this.clipArea, this.clipBounds, this.page));
		} else {
			this.page.addElement(new PathObject(s, this.transform,
					AtPrintUtil.cloneColor(this.color),
					false, this.clipArea, this.clipBounds, this.page));
		}
	}

	/** फिल(채움) */
	public void fill(Shape s) {
		// The true flag makes PathObject fill the shape rather than stroke it.
		Color cloned = AtPrintUtil.cloneColor(this.color);
		this.page.addElement(new PathObject(s, this.transform, cloned, true,
				this.clipArea, this.clipBounds, this.page));
	}

	public void drawArc(int x, int y, int width, int height, int arcStart,
	                    int arcAngle) {
		// OPEN leaves the arc's ends unjoined, so only the curve is stroked.
		draw(new Arc2D.Double(x, y, width, height, arcStart, arcAngle,
				Arc2D.OPEN));
	}

	public void drawGlyphVector(GlyphVector g, float x, float y) {
		// Glyph outlines are placed with their baseline origin at (x, y) and filled like any
		// shape.
		this.page.addElement(new PathObject(g.getOutline(x, y),
				this.transform,
				AtPrintUtil.cloneColor(this.color),
				true, this.clipArea, this.clipBounds, this.page));
	}

	public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
		// Passing null lets the filter create its own destination image, which is then drawn at
		// its natural size.
		this.drawImage(op.filter(img, null), x, y, null);
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
	                         int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
		// Source and destination sizes are taken as inclusive: sx1=10, sx2=19 gives a width of 10.
		// The PdfImage returned by addUnique, not the new one, is the one the element and the page
		// refer to.
		PdfImage image = this.imageRegistry
				.addUnique(new PdfImage(img, sx1, sy1, sx2 - sx1 + 1,
						sy2 - sy1 + 1));
		this.page.addElement(new ImageObject(dx1, dy1, dx2 - dx1 + 1, dy2 - dy1
				+ 1, image, bgcolor, this.transform, this.clipArea,
				this.clipBounds, this.page));
		// Registers the image as an XObject resource of this page so the content stream can name
		// it.
		this.page.addXObject(image);

		// Every drawImage overload here returns false.
		return false;
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
	                         int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
		PdfImage image = this.imageRegistry
				.addUnique(new PdfImage(img, sx1, sy1, sx2 - sx1 + 1,
						sy2 - sy1 + 1));
		this.page.addElement(new ImageObject(dx1, dy1, dx2 - dx1 + 1, dy2 - dy1
				+ 1, image, null, this.transform, this.clipArea,
				this.clipBounds, this.page));
		this.page.addXObject(image);

		return false;
	}

	public boolean drawImage(Image img, int x, int y, int width, int height,
	                         Color bgcolor, ImageObserver observer) {
		// The whole image is registered and then drawn scaled to width by height.
		PdfImage image = this.imageRegistry.addUnique(new PdfImage(
				img));
		this.page.addElement(new ImageObject(x, y, width, height, image,
				bgcolor, this.transform, this.clipArea, this.clipBounds,
				this.page));
		this.page.addXObject(image);

		return false;
	}

	public boolean drawImage(Image img, int x, int y, int width, int height,
	                         ImageObserver observer) {
		PdfImage image = this.imageRegistry.addUnique(new PdfImage(
				img));
		this.page.addElement(new ImageObject(x, y, width, height, image, null,
				this.transform, this.clipArea, this.clipBounds, this.page));
		this.page.addXObject(image);

		return false;
	}

	public boolean drawImage(Image img, int x, int y, Color bgcolor,
	                         ImageObserver observer) {
		PdfImage image = this.imageRegistry.addUnique(new PdfImage(
				img));
		// Without a width and height, the image is placed at its own size.
		this.page.addElement(new ImageObject(x, y, image, bgcolor,
				this.transform, this.clipArea, this.clipBounds, this.page));
		this.page.addXObject(image);

		return false;
	}

	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		PdfImage image = this.imageRegistry.addUnique(new PdfImage(
				img));
		this.page.addElement(new ImageObject(x, y, image, null, this.transform,
				this.clipArea, this.clipBounds, this.page));
		this.page.addXObject(image);

		return false;
	}

	public boolean drawImage(Image img, AffineTransform xform,
	                         ImageObserver obs) {
		// The original transform object is kept and put back afterwards. The image is drawn at the
		// origin under transform × xform, and the current transform is never changed in place.
		AffineTransform savedTransform = this.transform;
		AffineTransform imageTransform = new AffineTransform(this.transform);
		imageTransform.concatenate(xform);
		this.transform = imageTransform;

		boolean ret = drawImage(img, 0, 0, obs);

		this.transform = savedTransform;
		return ret;
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		Line2D line = new Line2D.Double(x1, y1, x2, y2);
		draw(line);
	}

	public void drawOval(int x, int y, int width, int height) {
		draw(new Arc2D.Double(x, y, width, height, 0.0, 360.0, Arc2D.OPEN));
	}

	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		Polygon p = new Polygon(xPoints, yPoints, nPoints);
		draw(p);
	}

	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
		// Draws nPoints−1 separate line items: 3 points give 2 lines, and 0 or 1 point gives none.
		for (int i = 0; i < (nPoints - 1); ++i) {
			this.drawLine(xPoints[i], yPoints[i], xPoints[i + 1], yPoints[i + 1]);
		}
	}

	public void drawRect(int x, int y, int width, int height) {
		draw(new Rectangle(x, y, width, height));
	}

	public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
		// Rasterizes the image at its width and height, cut to int, into an ARGB buffer. It is
		// then drawn through drawImage with xform.
		BufferedImage bufferedImage = new BufferedImage((int) img.getWidth(),
				(int) img.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bufferedImage.createGraphics();
		g.drawRenderableImage(img, new AffineTransform());
		this.drawImage(bufferedImage, xform,
				null);
	}

	public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
		BufferedImage bufferedImage = new BufferedImage(img.getWidth(), img.getHeight(),
				BufferedImage.TYPE_INT_ARGB);

		Graphics2D g = bufferedImage.createGraphics();
		g.drawRenderedImage(img, new AffineTransform());
		this.drawImage(bufferedImage, xform,
				null);
	}

	public void drawRoundRect(int x, int y, int width, int height,
	                          int arcWidth, int arcHeight) {
		draw(new RoundRectangle2D.Double(x, y, width, height, arcWidth,
				arcHeight));
	}

	public void drawString(String str, float x, float y) {
		// With no PDF font, text is drawn as glyph outlines in the AWT font, so it is filled as
		// shapes rather than written as text.
		if (this.fontResource == null) {
			GlyphVector glyphVector = this.font.createGlyphVector(
					this.fontRenderContext, str);
			this.drawGlyphVector(glyphVector, x, y);
		} else {
			this.page.addElement(new TextObject(x, y, str, this.fontResource,
					this.font.getSize(), AtPrintUtil.cloneColor(this.color),
					this.transform, this.clipArea, this.clipBounds, this.page));
		}
	}

	public void drawString(String str, int x, int y) {
		drawString(str, (float) x, (float) y);
	}

	public void drawString(AttributedCharacterIterator iterator, float x,
	                       float y) {
		String text = null;

		StringBuffer buffer = new StringBuffer();
		char c = iterator.first();

		// The whole text is collected first so each run can be cut out of it by index.
		for (; (c != CharacterIterator.DONE); c = iterator.next()) {
			buffer.append(c);
		}

		text = buffer.substring(0);

		if (((text == null))) {
			return;
		}

		// Resets the iterator, which the loop above left at its end, so that run walking starts at
		// the first character.
		iterator.first();

		int default_font_size = this.font.getSize();

		// A run ends where any of these five attributes changes. Other attributes, such as color,
		// do not split runs.
		Set runAttributes = new HashSet();
		runAttributes.add(TextAttribute.FONT);
		runAttributes.add(TextAttribute.SIZE);
		runAttributes.add(TextAttribute.WEIGHT);
		runAttributes.add(TextAttribute.POSTURE);
		runAttributes.add(TextAttribute.FAMILY);

		int runStart;
		int runLimit;

		do {
			runStart = iterator.getRunStart(runAttributes);
			runLimit = iterator.getRunLimit(runAttributes);

			Font f = null;

			// Without a FONT attribute the run starts from defaultFont. Each later rule derives
			// from the font chosen earlier: FAMILY, then SIZE, then a bold weight, then oblique
			// posture.
			if (iterator.getAttribute(TextAttribute.FONT) == null) {
				f = this.defaultFont;
				default_font_size = this.defaultFont.getSize();

				if (iterator.getAttribute(TextAttribute.FAMILY) != null) {
					String fontName = (String) iterator
							.getAttribute(TextAttribute.FAMILY);
					f = new Font(fontName, defaultFont.getStyle(),
							defaultFont.getSize());
				}

				if (iterator.getAttribute(TextAttribute.SIZE) != null) {
					Float size = (Float) iterator
							.getAttribute(TextAttribute.SIZE);
					default_font_size = size.intValue();
					f = f.deriveFont(size.floatValue());
				}

				if (iterator.getAttribute(TextAttribute.WEIGHT) != null) {
					Float weight = (Float) iterator
							.getAttribute(TextAttribute.WEIGHT);

					// Only these five weights add BOLD. Others, such as WEIGHT_SEMIBOLD or
					// WEIGHT_MEDIUM, leave the style as it is.
					if (TextAttribute.WEIGHT_BOLD.equals(weight)
							|| TextAttribute.WEIGHT_DEMIBOLD.equals(weight)
							|| TextAttribute.WEIGHT_EXTRABOLD.equals(weight)
							|| TextAttribute.WEIGHT_HEAVY.equals(weight)
							|| TextAttribute.WEIGHT_ULTRABOLD.equals(weight)) {
						f = f.deriveFont(f.getStyle() | Font.BOLD);
					}
				}

				// Only POSTURE_OBLIQUE adds ITALIC. POSTURE_REGULAR leaves the style unchanged.
				if ((iterator.getAttribute(TextAttribute.POSTURE) != null)
						&& TextAttribute.POSTURE_OBLIQUE.equals(iterator
						.getAttribute(TextAttribute.POSTURE))) {
					f = f.deriveFont(f.getStyle() | Font.ITALIC);
				}
			} else {
				// An explicit FONT attribute takes priority over FAMILY, SIZE, WEIGHT and POSTURE
				// for the run.
				f = (Font) iterator.getAttribute(TextAttribute.FONT);
				default_font_size = f.getSize();
			}

			// Jumps to the next run. The loop ends when the index reaches the iterator's end
			// index.
			iterator.setIndex(runLimit);

			// Run indexes are absolute, so getBeginIndex is subtracted to index into text.
			// Example: begin 5 and run [5,7) take text.substring(0,2).
			GlyphVector glyphVector = f.createGlyphVector(
					this.fontRenderContext,
					text.substring(runStart - iterator.getBeginIndex(), runLimit
							- iterator.getBeginIndex()));
			this.drawGlyphVector(glyphVector, x, y);
			// Each run starts where the last one ended. x moves by the logical width and y stays
			// the same, so all runs share one baseline.
			x = (float) (x + glyphVector.getLogicalBounds().getWidth());
		} while (iterator.getIndex() < iterator.getEndIndex());
	}

	public void drawString(AttributedCharacterIterator iterator, int x, int y) {
		drawString(iterator, (float) x, (float) y);
	}

	public void fillArc(int x, int y, int width, int height, int arcStart,
	                    int arcAngle) {
		// PIE joins both ends to the center, so the filled wedge includes the center point.
		Arc2D.Double arc = new Arc2D.Double(x, y, width, height, arcStart, arcAngle, Arc2D.PIE);
		this.page.addElement(new PathObject(arc, this.transform,
				AtPrintUtil.cloneColor(this.color),
				true, this.clipArea, this.clipBounds, this.page));
	}

	public void fillOval(int x, int y, int width, int height) {
		Arc2D.Double arc = new Arc2D.Double(x, y, width, height, 0.0, 360.0,
				Arc2D.OPEN);
		this.page.addElement(new PathObject(arc, this.transform,
				AtPrintUtil.cloneColor(this.color),
				true, this.clipArea, this.clipBounds, this.page));
	}

	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		Polygon polygon = new Polygon(xPoints, yPoints, nPoints);
		this.page.addElement(new PathObject(polygon, this.transform,
				AtPrintUtil.cloneColor(this.color),
				true, this.clipArea, this.clipBounds, this.page));
	}

	public void fillRect(int x, int y, int width, int height) {
		Rectangle2D.Double rectangle = new Rectangle2D.Double(x, y, width, height);
		this.page.addElement(new PathObject(rectangle, this.transform,
				AtPrintUtil.cloneColor(this.color),
				true, this.clipArea, this.clipBounds, this.page));
	}

	public void fillRoundRect(int x, int y, int width, int height,
	                          int arcWidth, int arcHeight) {
		RoundRectangle2D.Double roundrectangle = new RoundRectangle2D.Double(x,
				y, width, height, arcWidth, arcHeight);
		this.page.addElement(new PathObject(roundrectangle, this.transform,
				AtPrintUtil.cloneColor(this.color),
				true, this.clipArea, this.clipBounds, this.page));
	}

	public void finalize() {
	}

	public Color getBackground() {
		return this.background;
	}

	public Shape getClip() {
		try {
			// The inverse maps the page-space clip back into current user coordinates. A transform
			// that cannot be inverted, such as scale(0,1), throws a RuntimeException.
			return clipArea.createTransformedArea(transform.createInverse());
		} catch (NoninvertibleTransformException e) {
			throw new RuntimeException("Error");
		}
	}

	public Rectangle getClipBounds() {
		// Computed from clipArea through getClip, not read from the clipBounds field.
		return getClip().getBounds();
	}

	public Color getColor() {
		return this.color;
	}

	public Composite getComposite() {
		return this.composite;
	}

	public GraphicsConfiguration getDeviceConfiguration() {
		// Reports the local screen's configuration. In a headless environment
		// getDefaultScreenDevice throws HeadlessException.
		return GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getDefaultScreenDevice().getDefaultConfiguration();
	}

	public Font getFont() {
		return this.font;
	}

	public FontMetrics getFontMetrics(Font f) {
		return AtPrintUtil.getFontMetrics(f);
	}

	public FontRenderContext getFontRenderContext() {
		return this.fontRenderContext;
	}

	public Paint getPaint() {
		// Only colors are kept as paint, since setPaint ignores any non-Color paint.
		return this.color;
	}

	public Object getRenderingHint(RenderingHints.Key hintKey) {
		return this.renderingHints.get(hintKey);
	}

	public RenderingHints getRenderingHints() {
		return this.renderingHints;
	}

	public Stroke getStroke() {
		return this.stroke;
	}

	public AffineTransform getTransform() {
		// Returns a copy, so changing it has no effect until setTransform is called.
		return new AffineTransform(this.transform);
	}

	public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
		// onStroke and the current transform are ignored. The shape is tested against rect in the
		// shape's own coordinates.
		return s.intersects(new Rectangle2D.Double(rect.getX(), rect.getY(),
				rect.getWidth(), rect.getHeight()));
	}

	/**
	 * rotate, scale, shear, translate and transform change the current AffineTransform in place.
	 */
	public void rotate(double theta) {
		AffineTransform xform = new AffineTransform();
		xform.setToRotation(theta);
		this.transform.concatenate(xform);
	}

	public void rotate(double theta, double x, double y) {
		AffineTransform xform = new AffineTransform();
		xform.setToRotation(theta, x, y);
		this.transform.concatenate(xform);
	}

	public void scale(double sx, double sy) {
		AffineTransform xform = new AffineTransform();
		xform.setToScale(sx, sy);
		this.transform.concatenate(xform);
	}

	public void setBackground(Color color) {
		this.background = color;
	}

	public void setClip(int x, int y, int width, int height) {
		// The clip is transformed into page space, while clipBounds keeps the raw rectangle.
		this.clipArea = new Area(new Rectangle2D.Double(x, y, width, height))
				.createTransformedArea(transform);
		this.clipBounds = new Rectangle(x, y, width, height);
	}

	public void setClip(Shape clip) {
		// A null clip clears it, leaving the whole page.
		this.clipArea = clip == null ? new Area(new Rectangle2D.Double(0, 0, page.getPageFormat().getWidth(),
				page.getPageFormat().getHeight())) : new Area(clip).createTransformedArea(transform);
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setComposite(Composite comp) {
		this.composite = comp;
	}

	public void setFont(Font f) {
		this.font = f;
		// The PDF font is added to the page's resources so that later TextObjects can refer to it.
		this.fontResource = fontFactory.lookupFont(f);
		this.page.addFont(fontResource);
	}

	/**
	 * Resets every drawing state for a new page. The clip becomes the format's imageable area. The
	 * page is written in its format's own coordinates (PdfPage swaps the media box of a landscape
	 * page), so the starting transform and the base for setTransform are the identity.
	 */
	public void initForPage(PdfPage page) {
		this.font = defaultFont;
		this.fontResource = fontFactory.lookupFont(defaultFont);
		this.page = page;
		this.page.addFont(fontResource);
		this.color = Color.BLACK;
		this.background = Color.WHITE;
		Rectangle2D.Double rect =new Rectangle2D.Double(page.getPageFormat().getImageableX(),
				page.getPageFormat().getImageableY(),
				page.getPageFormat().getImageableWidth(),
				page.getPageFormat().getImageableHeight());
		// The imageable area is used as-is in page space. For example, a Letter format with
		// one-inch margins gives (72,72,468,648).
		this.clipArea = new Area(rect);
		this.initialTransform = new AffineTransform();
		this.transform = new AffineTransform();
		this.fontRenderContext = new FontRenderContext(null, true, true);
		this.stroke = defaultStroke;
		this.composite = AlphaComposite.SrcOver;
		// A new hints object, so copies made before this call no longer share hints with this
		// graphics.
		this.renderingHints = new RenderingHints(null);
	}

	public void setPaint(Paint paint) {
		if (paint instanceof Color) {
			this.color = (Color) paint;
		}
	}

	public void setPaintMode() {
	}

	public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
		this.renderingHints.put(hintKey, hintValue);
	}

	public void setRenderingHints(Map<?, ?> hints) {
		// Clearing before putAll replaces all hints rather than merging them. The object is shared
		// with copies from create, so they see the change too.
		this.renderingHints.clear();
		this.renderingHints.putAll(hints);
	}

	public void setStroke(Stroke s) {
		if (s == null) {
			// Null goes back to the default instance, which puts draw back on the plain stroked
			// path.
			stroke = defaultStroke;
		} else {
			stroke = s;
		}
	}

	public void setTransform(AffineTransform t) {
		// t is applied after the page's starting transform, the identity.
		this.transform = (AffineTransform) this.initialTransform.clone();
		// Rebuilding from initialTransform drops all earlier rotate, scale and translate calls.
		this.transform.concatenate(t);
	}

	public void setXORMode(Color c1) {
	}

	public void shear(double shx, double shy) {
		AffineTransform xform = new AffineTransform();
		xform.setToShear(shx, shy);
		this.transform.concatenate(xform);
	}

	public void transform(AffineTransform xform) {
		// xform applies to user coordinates before the existing transform: after scale(2,2),
		// translate(10,20) moves the origin to (20,40) on the page.
		this.transform.concatenate(xform);
	}

	public void translate(double tx, double ty) {
		AffineTransform xform = new AffineTransform(1.0, 0.0, 0.0, 1.0, tx, ty);
		this.transform.concatenate(xform);
	}

	public void translate(int x, int y) {
		this.translate((double) x, (double) y);
	}
}
