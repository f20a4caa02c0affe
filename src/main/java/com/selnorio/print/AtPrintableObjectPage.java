package com.selnorio.print;

import com.selnorio.utils.AtComponentUtil;
import com.selnorio.utils.AtDebug;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.RepaintManager;

/**
 * Page that draws one PrintableObject, rotating to landscape or scaling down so it fits the
 * printer's imageable area.
 */
public class AtPrintableObjectPage extends AtAbstractPage {

    protected PrintableObject printableObject = null;

    //Holds the PageFormat to be used for page
    private PageFormat driverPageFormat;

    //Rendering hints used for the page
    public static RenderingHints renderingHints = null;

    static {
        //Initialize rendering hints
        renderingHints = new RenderingHints(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        renderingHints.put(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
        renderingHints.put(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        renderingHints.put(RenderingHints.KEY_DITHERING,
                RenderingHints.VALUE_DITHER_ENABLE);
        renderingHints.put(RenderingHints.KEY_COLOR_RENDERING,
                RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }

    public AtPrintableObjectPage(PrintableObject object,
            int pageIndex,
            int pageNumberLocation,
            PageFormat pageFormat,
            PageHeaderFooterListener pageHeaderFooterListener,
            double zoom,
            boolean isAntiAliased) {
        super(pageIndex, pageNumberLocation, pageFormat, pageHeaderFooterListener, zoom, isAntiAliased);
        this.printableObject = object;
    }

    private AtPrintableObjectPage() {
        //Do nothing
    }

    @Override
    public AtAbstractPage newInstance() {
        // The private no-argument constructor skips the superclass setup; copyAttributes below
        // fills in the inherited state.
        AtPrintableObjectPage page = new AtPrintableObjectPage();
        page.printableObject = this.printableObject;
        // Cloned, so the copy and the original never share the format the driver gave print().
        page.driverPageFormat = AtComponentUtil.getClonedPageFormat(this.driverPageFormat);
        super.copyAttributes(page);
        return page;
    }

    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
        // The driver's index is kept only while drawing, so debug output and header/footer code
        // see it, then set back to -1.
        this.pageIndex = pageIndex;
        this.driverPageFormat = pageFormat;
        draw(graphics);
        this.pageIndex = -1; /* Reset */
        // Always reports PAGE_EXISTS; which pages exist is decided by the Book this page is
        // appended to, not here.
        return Printable.PAGE_EXISTS;
    }

    /**
     * Draws the page, including watermark, header, footer and page number, in the format the
     * printer driver gave print(), or else in the page's own format (preview, image export).
     */
    @Override
    public void draw(Graphics graphics) {
        clipPrintableArea(graphics);
        drawObject(graphics, this.driverPageFormat != null ? this.driverPageFormat : getPageFormat(), true);
        drawHeaderFooterPageNumber(graphics);
    }

    /**
     * Draws the printable object on one page.
     * The object is turned when it only fits with width and height swapped,
     * the object is scaled down when it does not fit either way, and it is centered in the printable area.
     *
     * @param pageFormat the PageFormat passed in by the printer driver, only logged
     * @param isFitToPrintableArea only logged
     */
    protected void drawObject(Graphics graphics, PageFormat pageFormat,
                              boolean isFitToPrintableArea) {
        // Throws ClassCastException for a plain Graphics, which the catch below swallows, so
        // nothing is drawn.
        Graphics2D graphics2D = (Graphics2D) graphics;
        try {
            int pageFormatOrientation = PageFormat.PORTRAIT;
            // A copy of the page's format is forced to portrait first, so the fit test always
            // starts from the unrotated imageable area; the passed format is left as it is.
            PageFormat printerPageFormat = getPageFormat();
            printerPageFormat.setOrientation(pageFormatOrientation);

            Rectangle2D.Double objectBbox = printableObject.getBounds();
            // The object's origin is dropped here; only its size matters for the fit test, and the
            // origin is undone by the translate before drawing.
            Rectangle2D.Double newObjectBbox = new Rectangle2D.Double(0, 0,
                                                                      objectBbox.width, objectBbox.height);

            AtDebug.debug("\nPage Index (" + pageIndex + ")");
            AtDebug.debug("objectBbox=" + objectBbox);
            AtDebug.debug("inputPageFormat=(" +
                          pageFormat.getImageableX() + "," +
                          pageFormat.getImageableY() + "," +
                          pageFormat.getImageableWidth() + "," +
                          pageFormat.getImageableHeight() + "), " +
                          "pageWidth=" + pageFormat.getWidth() + ", " +
                          "pageHeight=" + pageFormat.getHeight());

            //Decide whether printable object will fit into printable area with...
            //1)as it is requested OR 2)interchange width & height(can be only of use for LANDSCAPE mode!)
            AtDebug.debug("Argument isFitToPrintableArea=" + isFitToPrintableArea);
            boolean useScale = false;
            double width = newObjectBbox.width;
            double height = newObjectBbox.height;
            boolean isLandscape = false;
            {
                //Compare newObjectBbox with PageFormat when compared with printable area...
                Rectangle2D.Double pf = new Rectangle2D.Double(printerPageFormat.getImageableX(),
                                                               printerPageFormat.getImageableY(),
                                                               printerPageFormat.getImageableWidth(),
                                                               printerPageFormat.getImageableHeight());

                Rectangle2D.Double noInterchangePF =
                        new Rectangle2D.Double(printerPageFormat.getImageableX(),
                                              printerPageFormat.getImageableY(),
                                              width, height);

                // First test: does the object fit as it is? If so, it stays portrait and is drawn
                // unscaled; on a landscape page it stays landscape when it fits that way.
                if (!pf.contains(noInterchangePF) || getPageFormat().getOrientation() != PageFormat.PORTRAIT
                        && pf.contains(new Rectangle2D.Double(pf.x, pf.y, height, width))) {
                    Rectangle2D.Double interchangePF =
                            new Rectangle2D.Double(printerPageFormat.getImageableX(),
                                                  printerPageFormat.getImageableY(),
                                                  height, width);
                    // Second test, with width and height swapped; a fit here means landscape
                    // without scaling.
                    if (!pf.contains(interchangePF)) {
                        //Even with interchanging heights & widths the object bbox does not fit
                        //So use fitting to printable area
                        useScale = true;
                        // For a square object neither branch runs, so isLandscape stays false.
                        if (width > height) {
                            isLandscape = true;
                        }
                        if (width < height) {
                            isLandscape = false;
                        }
                    } else {
                        //Width and Height are interchanged for PageFormat Orientation
                        isLandscape = true;
                    }
                }
            }

            // The orientation is switched on the copy so the imageable width and height read
            // below are the rotated ones, and a portrait page is turned to draw in them; a
            // landscape page is turned back to draw in portrait.
            AffineTransform toObject = new AffineTransform();
            if (isLandscape) {
                //Reverse page
                printerPageFormat.setOrientation(PageFormat.LANDSCAPE);
                if (getPageFormat().getOrientation() == PageFormat.PORTRAIT)
                    toObject = new AffineTransform(printerPageFormat.getMatrix());
            } else if (getPageFormat().getOrientation() != PageFormat.PORTRAIT)
                toObject = new AffineTransform(getPageFormat().getMatrix()).createInverse();

            AtDebug.debug("isLandscape=" + isLandscape + ", " + "useScale=" + useScale);

            double widthResizeFactor = 1;
            double heightResizeFactor = 1;
            if (useScale) {
                // Scale factors are worked out from the rotated area. For example, a 1000x500
                // object on a 468x648 portrait area rotates to 648x468, giving 0.648 and 0.936.
                widthResizeFactor = printerPageFormat.getImageableWidth() / width;
                heightResizeFactor = printerPageFormat.getImageableHeight() / height;
            }
            // The smaller factor keeps the aspect ratio and fits both sides; without scaling both
            // factors are 1, so scale is 1.
            double scale = Math.min(widthResizeFactor, heightResizeFactor);
            AtDebug.debug("widthResizeFactor=" + widthResizeFactor + ", heightResizeFactor=" + heightResizeFactor);
            AtDebug.debug("scaleToUse=" + scale + " (" + Math.round(scale * 100) + "%)");

            //Scaled width and height...
            double w1 = width * scale;
            double h1 = height * scale;
            AtDebug.debug("scaledObjectWidth=" + w1 + ", scaledObjectHeight=" + h1);

            double dx = 0;
            double dy = 0;

            // This is the slack left on each axis. In the example above, the min of 0.648 and
            // 0.936 gives 648x324, so dw is 0 and dh is 144.
            double dw = printerPageFormat.getImageableWidth() - w1;
            double dh = printerPageFormat.getImageableHeight() - h1;

            AtDebug.debug("dw=" + dw + ", dh=" + dh);

            //Offsets for media image start point
            Point2D.Double mediaImageStartPoint = new Point2D.Double(0, 0);

            {
                mediaImageStartPoint.x = printerPageFormat.getImageableX();
                mediaImageStartPoint.y = printerPageFormat.getImageableY();
                // Centering only moves the start right or down. A negative slack (object larger
                // than the area) leaves the start at the imageable origin.
                if (mediaImageStartPoint.x + dw / 2 > printerPageFormat.getImageableX()) {
                    mediaImageStartPoint.x = mediaImageStartPoint.x + dw / 2;
                }
                if (mediaImageStartPoint.y + dh / 2 > printerPageFormat.getImageableY()) {
                    mediaImageStartPoint.y = mediaImageStartPoint.y + dh / 2;
                }
            }

            AtDebug.debug("mediaImageStartPoint=" + mediaImageStartPoint);

            {
                // This clip rectangle is only logged and never applied to the graphics.
                Rectangle2D.Double clipRect =
                        new Rectangle2D.Double(0, 0, printerPageFormat.getWidth(),
                                               printerPageFormat.getHeight());
                if (isLandscape) {
                    clipRect =
                            new Rectangle2D.Double(0, 0, printerPageFormat.getHeight(),
                                                   printerPageFormat.getWidth());
                }
                AtDebug.debug("clipRect=" + clipRect);
            }

            AtDebug.debug("printerPageFormat=(" +
                          printerPageFormat.getImageableX() + "," +
                          printerPageFormat.getImageableY() + "," +
                          printerPageFormat.getImageableWidth() + "," +
                          printerPageFormat.getHeight() + ") " +
                          "pageWidth=" + printerPageFormat.getWidth() + ", " +
                          "pageHeight=" + printerPageFormat.getHeight());

            //Move to the centered start point, then scale, then move the object's origin there
            toObject.translate(mediaImageStartPoint.x, mediaImageStartPoint.y);
            toObject.scale(scale, scale);
            toObject.translate(-objectBbox.getX(),
                               -objectBbox.getY());
            graphics2D.transform(toObject);

            RepaintManager currentManager = RepaintManager.currentManager(null);
            // Swing double buffering is switched off while drawing, so components paint straight
            // into the printer graphics.
            currentManager.setDoubleBufferingEnabled(false);
            graphics2D.setRenderingHints(renderingHints);

            //Draw object...
            printableObject.draw(graphics2D);
            // The transform is undone, so header, footer and page number are drawn in page
            // coordinates.
            graphics2D.transform(toObject.createInverse());

            // This is skipped if draw throws, and double buffering then stays disabled.
            currentManager.setDoubleBufferingEnabled(true);
        } catch (Throwable e) {
            // Every failure, Errors included, is only logged, and the page prints blank or partly
            // drawn.
            AtDebug.debug(e);
        }
    }
}
