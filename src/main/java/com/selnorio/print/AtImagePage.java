/*
 * Prints one BufferedImage as a page. The constructor builds a PageFormat whose paper is the image
 * size plus a one-unit border. draw lays the image out on printerPageFormat, which starts as that
 * format and can be swapped for a printer's format. drawPage clears the page to white, can scale
 * the image to fit, centers it and turns wide images onto tall pages. It then restores the
 * Graphics color, font and clip before header, footer and page number are drawn.
 */
package com.selnorio.print;

import com.selnorio.utils.AtComponentUtil;
import com.selnorio.utils.AtDebug;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.SystemColor;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;

public class AtImagePage extends AtAbstractPage {

    protected BufferedImage pageImage;
    protected boolean isFitToPrintableArea = false;
    protected PageFormat printerPageFormat;
    /**
     * Both centering flags start true, and on each axis they only move the image when it is
     * smaller than the imageable area.
     */
    protected boolean verticallyCentered = true;
    protected boolean horizontallyCentered = true;

    /**
     * Used only by newInstance, which sets every field itself and copies inherited state through
     * copyAttributes.
     */
    private AtImagePage() {
    }

    public AtImagePage(BufferedImage img) {
        super(0, 4, createPageFormat(img), null, 1.0, false);
        // Starts as the superclass's page format. draw uses this field, so setPrinterPageFormat
        // changes the layout without touching getPageFormat().
        printerPageFormat = super.getPageFormat();
        pageImage = img;
    }

    /**
     * The copy shares the image but clones the printer format, so a change to one page's format
     * does not reach the other.
     */
    public AtAbstractPage newInstance() {
        AtImagePage inst = new AtImagePage();
        inst.pageImage = pageImage;
        inst.isFitToPrintableArea = isFitToPrintableArea;
        inst.printerPageFormat = AtComponentUtil.getClonedPageFormat(printerPageFormat);
        inst.verticallyCentered = verticallyCentered;
        inst.horizontallyCentered = horizontallyCentered;
        super.copyAttributes(inst);

        return (inst);
    }

    public Rectangle2D.Float getPrintableArea() {
        double x, y, w, h;
        PageFormat pf = getPageFormat();
        x = pf.getImageableX();
        y = pf.getImageableY();
        w = pf.getImageableWidth();
        h = pf.getImageableHeight();
        Rectangle2D.Float printableArea = new Rectangle2D.Float((float) x, (float) y, (float) w, (float) h);

        if (printableArea != null) {
            printableArea.width = printableArea.width - printableArea.x;
            printableArea.height = printableArea.height - printableArea.y;
        }

        return printableArea;
    }

    /**
     * Example: a 300 by 200 image gives paper 302 by 202 with the imageable area at (1,1) sized
     * 300 by 200, so at scale 1 the image exactly fills it. Orientation stays the PageFormat
     * default of portrait.
     */
    private static final PageFormat createPageFormat(BufferedImage img) {
        Dimension imgSize = new Dimension(img.getWidth(), img.getHeight());
        PageFormat pf = new PageFormat();
        Paper paper = new Paper();
        paper.setSize(imgSize.getWidth() + 2.0, imgSize.getHeight() + 2.0);
        paper.setImageableArea(1.0, 1.0, imgSize.getWidth(), imgSize.getHeight());
        pf.setPaper(paper);

        double imgx = pf.getImageableX();
        double imgy = pf.getImageableY();
        double pageWidth = pf.getWidth();
        double pageHeight = pf.getHeight();
        AtDebug.debug("\n---AtImagePage()...imgx=" + imgx + ", imgy=" + imgy + ", pageWidth=" +
                pageWidth + ", pageHeight=" + pageHeight);

        AtDebug.debug("pageFormat...x=" + pf.getImageableX() + ",y=" + pf.getImageableY() + ",imgeableW=" +
                pf.getImageableWidth() + ", imageableH=" + pf.getImageableHeight());
        AtDebug.debug("imageSize=" + imgSize);
        return pf;
    }


    public boolean isHorizontallyCentered() {
        return horizontallyCentered;
    }

    public void setHorizontallyCentered(boolean horizontallyCentered) {
        this.horizontallyCentered = horizontallyCentered;
    }

    public boolean isVerticallyCentered() {
        return verticallyCentered;
    }

    public void setVerticallyCentered(boolean verticallyCentered) {
        this.verticallyCentered = verticallyCentered;
    }

    public void setFitToPage(boolean fitToPrintableArea) {
        isFitToPrintableArea = fitToPrintableArea;
    }

    public boolean isFitToPage() {
        return isFitToPrintableArea;
    }

    public void setPrinterPageFormat(PageFormat pageFormat) {
        printerPageFormat = pageFormat;
    }

    public BufferedImage getContent() {
        return pageImage;
    }

    public PageFormat getPrinterPageFormat() {
        return printerPageFormat;
    }

    public void draw(Graphics g) {
        // Draws with printerPageFormat rather than getPageFormat(), then adds header, footer and
        // page number over the image.
        drawPage(g, getPrinterPageFormat(), pageIndex);
        drawHeaderFooterPageNumber(g);
    }

    private void drawPage(Graphics g, PageFormat pf, int pageIndex) {
        AtDebug.debug("\nPrint page Number (" + pageIndex + ")-----");
        Graphics2D g2 = (Graphics2D) g;
        Color color = g2.getColor();
        Shape clip = g2.getClip();
        Font font = g2.getFont();
        double imageWidth = 0;
        double imageHeight = 0;
        // A negative pageIndex marks header/footer drawing. No rotation, fitting or centering is
        // applied, and the image goes at the imageable origin at scale 1.
        boolean isHeaderFooterGraphics = pageIndex < 0;

        if (pageImage != null) {
            imageWidth = pageImage.getWidth();
            imageHeight = pageImage.getHeight();
        }

        // Paper size is read before any landscape clone, so the white clear below covers the page
        // in untransformed device coordinates.
        double pw = pf.getWidth();
        double ph = pf.getHeight();
        // A wide image on a tall page is laid out on a landscape copy of the format and drawn
        // turned onto the page, so the passed format stays as it is for later draws.
        AffineTransform toPage = new AffineTransform();
        // Example: an 800 by 600 image with a 468 by 648 imageable area triggers this. The
        // landscape clone reports 648 by 468, and its matrix maps those coordinates back onto the
        // portrait paper. The constructor's own format never triggers it, because its imageable
        // area has the image's proportions.
        if (imageWidth > imageHeight && pf.getImageableWidth() < pf.getImageableHeight() && !isHeaderFooterGraphics) {
            pf = AtComponentUtil.getClonedPageFormat(pf);
            pf.setOrientation(PageFormat.LANDSCAPE);
            toPage = new AffineTransform(pf.getMatrix());
        }
        double imageableWidth = pf.getImageableWidth();
        double imageableHeight = pf.getImageableHeight();
        double imageableX = pf.getImageableX();
        double imageableY = pf.getImageableY();

        double resizeFactor = 1.0;
        double widthResizeFactor;
        double heightResizeFactor;

        if (!isHeaderFooterGraphics) {
            // Fit picks the smaller ratio so the whole image stays inside the area. Example:
            // 648/800 = 0.81 and 468/600 = 0.78, so scale 0.78 gives 624 by 468. Without fit the
            // scale stays 1, even for an image larger than the area.
            if (isFitToPage()) {
                widthResizeFactor = imageableWidth / imageWidth;
                heightResizeFactor = imageableHeight / imageHeight;
                AtDebug.debug("widthResizeFactor=" + widthResizeFactor);
                AtDebug.debug("heightResizeFactor=" + heightResizeFactor);
                resizeFactor = Math.min(widthResizeFactor, heightResizeFactor);
            }
        }

        double scaleToUse = resizeFactor;

        AtDebug.debug("scaleToUse: " + scaleToUse);
        double scaled_imageW = scaleToUse * imageWidth;
        double scaled_imageH = scaleToUse * imageHeight;
        Point2D.Double mediaImageStartPoint = new Point2D.Double(0, 0);
        mediaImageStartPoint.x = pf.getImageableX();
        mediaImageStartPoint.y = pf.getImageableY();

        if (!isHeaderFooterGraphics) {
            double dw = pf.getImageableWidth() - scaled_imageW;
            double dh = pf.getImageableHeight() - scaled_imageH;

            AtDebug.debug("dw=" + dw + ", dh=" + dh + ", curr mediaImageStartPoint=" + mediaImageStartPoint);
            // Example: dw = 648 - 624 = 24 moves x right by 12. When the image is wider than the
            // area, dw is negative, the test fails and the image stays at the left edge of the
            // imageable area.
            if (isHorizontallyCentered()) {
                if ((mediaImageStartPoint.x + (dw / 2)) > pf.getImageableX()) {
                    mediaImageStartPoint.x += (dw / 2);
                }
                if (mediaImageStartPoint.x < imageableX) mediaImageStartPoint.x = imageableX;
            }

            if (isVerticallyCentered()) {
                if ((mediaImageStartPoint.y + (dh / 2)) > pf.getImageableY()) {
                    mediaImageStartPoint.y += (dh / 2);
                }
                if (mediaImageStartPoint.y < imageableY) mediaImageStartPoint.y = imageableY;
            }
        }

        AtDebug.debug("mediaImageStartPoint.x=" + mediaImageStartPoint.x);
        AtDebug.debug("mediaImageStartPoint.y=" + mediaImageStartPoint.y);

        //clear the whole page area
        Rectangle clipRect = new Rectangle(0, 0, (int) pw, (int) ph);
        g2.setClip(clipRect);
        g2.setColor(SystemColor.white);
        g2.fill(clipRect);

        AtDebug.debug("Paper size: (" + pw + "," + ph + ")");
        AtDebug.debug("Clip: " + clipRect);
        AtDebug.debug("imageWidth=" + imageWidth + ", imageHeight=" + imageHeight);
        AtDebug.debug("imageableWidth=" + imageableWidth + ", imageableHeight=" + imageableHeight);
        AtDebug.debug("scaled_imageW=" + scaled_imageW + ", scaled_imageH=" + scaled_imageH);
        AtDebug.debug("imageableX=" + imageableX + ", imageableY=" + imageableY);

        //now draw the image, scaled at the start point.
        toPage.translate(mediaImageStartPoint.x, mediaImageStartPoint.y);
        toPage.scale(scaleToUse, scaleToUse);
        g2.drawImage(pageImage, toPage, null);

        // Restores the caller's color, font and clip so drawHeaderFooterPageNumber draws with the
        // Graphics state it was given.
        g2.setColor(color);
        g2.setFont(font);
        g2.setClip(clip);
    }
}
