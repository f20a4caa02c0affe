/*
 * Emits the content-stream operators that paint an image XObject, optionally over a filled
 * rectangle of the same size. toContentStream builds one cm matrix that maps PDF's unit image
 * square onto the target rectangle in page space, then invokes the image by name with Do.
 */
package com.selnorio.print.pdf;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.print.PageFormat;
import java.io.Serializable;

/**
 * ContentObject that draws an image, optionally over a filled background.
 */
public class ImageObject extends ContentObject implements Serializable {

    private PdfImage image;
    private FilledRect background;
    private int width;
    private int height;
    /**
     * Copied in the constructor, so later changes to the caller's transform do not move the image.
     */
    private AffineTransform transform;


    public ImageObject(double x, double y, int width, int height, PdfImage image, Color bg, AffineTransform transform, Area clip, Rectangle boundRect, PdfPage page) {
        super(x, y, bg, clip, boundRect, page);
        this.image = image;
        this.width = width;
        this.height = height;
        this.transform = new AffineTransform(transform);
        // The background rectangle exists only when a color is given; otherwise nothing is painted
        // behind the image.
        if (bg != null) {
            background = new FilledRect(x, y, width, height, bg, clip, boundRect, page);
        }
    }

    public ImageObject(double x, double y, PdfImage image, Color bg, AffineTransform transform, Area clip, Rectangle boundRect, PdfPage page) {
        // Uses the image's own pixel size as the drawn size, one unit per pixel.
        this(x, y, image.getWidth(), image.getHeight(), image, bg, transform, clip, boundRect, page);
    }

    public String toContentStream(ContentStream parent, PdfContext context, int objectIdx) {
        StringBuffer sb = beginObject(parent, context, FILL);
        // Saves graphics state so the cm below does not affect later objects; the background is
        // drawn before the cm, in page coordinates.
        sb.append("q\n");
        if (background != null) {
            sb.append(background.toContentStream(parent, context, objectIdx));
        }

        PageFormat pF = getPageFormat();
        // Concatenation applies the last matrix to points first: scale, then offset, then
        // transform, then the flip to PDF's bottom-up space. With an identity transform, unit
        // point (0,1) goes to (0,0), then (x,y), then (x, pageHeight - y), and point (0,0) lands
        // at (x, pageHeight - y - height), so the image's top edge sits at y in top-down
        // coordinates.
        AffineTransform imgMapping = new AffineTransform(1, 0, 0, -1, 0, pF.getHeight());
        imgMapping.concatenate(transform);
        AffineTransform offset = new AffineTransform(1, 0, 0, 1, positionX, positionY);
        imgMapping.concatenate(offset);
        AffineTransform scl = new AffineTransform(width, 0f, 0f, -height, 0f, height);
        imgMapping.concatenate(scl);
        // The six values are the PDF a b c d e f operands, in the order AffineTransform names m00
        // m10 m01 m11 m02 m12.
        double [] matrix = new double[]{
                imgMapping.getScaleX(),
                imgMapping.getShearY(),
                imgMapping.getShearX(),
                imgMapping.getScaleY(),
                imgMapping.getTranslateX(),
                imgMapping.getTranslateY()
        };
        sb.append(formatNumber(matrix[0])).append(" ")
                .append(formatNumber(matrix[1])).append(" ")
                .append(formatNumber(matrix[2])).append(" ")
                .append(formatNumber(matrix[3])).append(" ")
                .append(formatNumber(matrix[4])).append(" ")
                .append(formatNumber(matrix[5])).append(" cm\n");
        sb.append("/").append(image.imageName()).append(" Do\nQ\n");
        return sb.toString();
    }

}
